/*
 * Base activity that reacts to forwarded handler messages: a message whose what code is 0 shows
 * the socket failure toast window, then asks it to dismiss after 1000.
 */
package com.android.apollo.app;

import android.app.Activity;
import android.os.Message;

import com.android.apollo.R;
import com.android.apollo.main.ToastWindow;

public class ApplicationActivity extends Activity implements HandlerListener {
	private ToastWindow toastWindow;
	public void onChange(Message msg) {
		msg.getData().getByteArray("data");
		if(msg.what ==0)
		{
			toastWindow = new ToastWindow(this, R.string.socket_failure);
			toastWindow.show(this.getWindow(), 0);
			toastWindow.dismissDelayed(1000);
			
			
		}
	}
	
}
