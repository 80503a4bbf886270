/*
 * Application-wide holder that lazily builds one DataCenter around a HandleMsg whose handleMessage
 * passes each message to every registered HandlerListener. It also keeps two NodeElement lists
 * that screens read and replace through the getters and setters. getHandler returns null until
 * getDataCenter has run once, because the handler is created only there.
 */
package com.android.apollo.app;

import android.app.Application;
import android.os.Message;
import android.util.Log;

import com.android.apollo.main.NodeElement;
import com.android.apollo.tcp.DataCenter;
import com.android.apollo.tcp.HandleMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * 整个应用的单例工具类
 *
 */
public class ApplicationUtil extends Application {
	private HandleMsg hMsg;
	private DataCenter dataCenter;
	private ArrayList<NodeElement> ledsOutlinesCount = new ArrayList<NodeElement>();
	private ArrayList<NodeElement> ledsOutlines = new ArrayList<NodeElement>();
	private List<HandlerListener> listeners = new ArrayList<HandlerListener>();
	public DataCenter getDataCenter() {
		if (dataCenter == null) {
			// The handler and data center are built together, once; later calls reuse both.
			hMsg = new HandleMsg() {
				
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Log.i("ApplicationUtil", msg.what+"");
					
					// Listeners are logged and then notified in registration order.
					for(HandlerListener l:listeners){
						Log.i("ApplicationUtil", l.toString());
					}
					for(HandlerListener l:listeners){
						
						l.onChange(msg);
					}
				}
			};
			dataCenter = new DataCenter(hMsg);
			
		}
		return dataCenter;
	}

	public ArrayList<NodeElement> getLedsOutlinesCount() {
		return ledsOutlinesCount;
	}

	public void setLedsOutlinesCount(ArrayList<NodeElement> ls) {
		this.ledsOutlinesCount = ls;
	}

	public ArrayList<NodeElement> getLedsOutlines() {
		return ledsOutlines;
	}

	public void setLedsOutlines(ArrayList<NodeElement> ls) {
		this.ledsOutlines = ls;
	}
	
	/**
	 * The contains check keeps each listener registered at most once, so no listener is notified
	 * twice for one message.
	 */
	public void regist(HandlerListener handlerListener)
	{
		if(!listeners.contains(handlerListener))
		{
			listeners.add(handlerListener);
		}
		
	}
	public void unRegist(HandlerListener handlerListener)
	{
		if(listeners.contains(handlerListener))
		{
			listeners.remove(handlerListener);
			
		}
	}
	public HandleMsg getHandler()
	{
		return hMsg;
	}
}
