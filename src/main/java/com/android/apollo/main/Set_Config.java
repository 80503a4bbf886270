/*
 * Runs a configuration screen that reacts to device replies delivered through onChange and edits
 * the node lists held by the application object. The attached fragment stores the IDs for the next
 * request through addIDs. Each reply handler reads those IDs, updates ledsOutlines or
 * ledsOutlinesCount, shows a short ToastWindow and calls back into the fragment through
 * OnMainListener. Replies arrive only between onResume and onPause, while the activity is
 * registered with applicationUtil, and destroying the screen broadcasts an "update" intent.
 */
package com.android.apollo.main;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.apollo.R;
import com.android.apollo.app.ApplicationActivity;
import com.android.apollo.app.ApplicationUtil;
import com.android.apollo.app.HandlerListener;
import com.android.apollo.set.MyListener01;
import com.android.apollo.tcp.DataCenter;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class Set_Config extends ApplicationActivity implements HandlerListener,MyListener01{

	private ImageView back;
	private InputStream is;
	private Bitmap mBgBitmap = null;
	
	private ApplicationUtil applicationUtil;
	private DataCenter dataCenter;
	/**
	 * Taken from applicationUtil in onCreate; the search-result handler appends newly reported
	 * devices to it.
	 */
	private ArrayList<NodeElement> ledsOutlinesCount;
	/**
	 * Taken from applicationUtil; the set-group and change-ID handlers find entries here by ID and
	 * change their parent, level, ID or presence.
	 */
	private ArrayList<NodeElement> ledsOutlines;
	private Intent intent_update;
	/**
	 * newID and oldID hold the last pair passed to addIDs, so a reply that arrives after a newer
	 * addIDs call acts on the newer pair.
	 */
	private String newID;
	private String oldID;
	private ToastWindow toastWindow;
	
	/**
	 * Set in onAttachFragment to the most recently attached fragment, which the result handlers
	 * call to refresh, dismiss or report changes.
	 */
	private OnMainListener mainListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_config);
		back = (ImageView)findViewById(R.id.set_config_home);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		is = getResources().openRawResource(R.drawable.set_config02);
		BitmapFactory.Options options=new BitmapFactory.Options();    
		options.inJustDecodeBounds = false;
		// BitmapFactory treats a sample size of 0 like 1, so the image is decoded at full size.
		options.inSampleSize = 0;
		mBgBitmap = BitmapFactory.decodeStream(is,null,options); 
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The decoded image becomes the window background and is kept in mBgBitmap so that
		// onDestroy can recycle it.
		getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		applicationUtil = (ApplicationUtil)getApplication();
		dataCenter = applicationUtil.getDataCenter();
		
		//参与联动的id集合
		ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
		ledsOutlines = applicationUtil.getLedsOutlines();
	}
	
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		// The cast throws ClassCastException if an attached fragment does not implement
		// OnMainListener.
		mainListener = (OnMainListener)fragment;
	};

	@Override
	protected void onDestroy() {
		// Every destruction sends one "update" broadcast before the background bitmap is released.
		intent_update = new Intent("update");
		sendBroadcast(intent_update);
		Log.i("set-config", "onDestroy");
		// The recycled check keeps recycle from running twice, and the null lets onResume decode a
		// fresh image if the screen is shown again.
		if (mBgBitmap != null && !mBgBitmap.isRecycled())
		{
			mBgBitmap.recycle();
			mBgBitmap = null;
			System.gc();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i("set-config", "onPause");
		// Unregistering here, matched by regist in onResume, limits delivery of onChange to the
		// span in which the screen is in the foreground.
		applicationUtil.unRegist(this);
	}
	
	@Override
	protected void onResume() {
		// The background is decoded again only when it was released (null); otherwise the bitmap
		// from onCreate is reused.
		if(mBgBitmap == null)
		{
			mBgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.set_config02);
			getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		}
		super.onResume();
		applicationUtil.regist(this);
		Log.i("set-config", "onResume");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("set-config", "onStart");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.i("set-config", "onStop");
	}
	/*****************************************************************************/
	@Override
	public void onChange(Message msg) {
		// The payload is the byte array stored under the key "data"; it may be null, and each
		// handler checks for that.
		byte[] data = msg.getData().getByteArray("data");
		// The what values are tested in separate ifs but are all different, so each message
		// reaches at most one handler; two of the codes share the search-result handler.
		if(msg.what == 0X2003){
			Log.i("Set_Config", "0x2003");
			//添加新设备结果
			recivesearchNewDeviceResult(data);
		}
		if(msg.what == 0XA004){
			Log.i("Set_Config", "0xa004");
			//更改ID号
			reciveChangeIDResult(data);
		}
		if(msg.what == 0XA006){
			Log.i("Set_Config", "0xa006");
			// result of setGroup
			reciveSetGroupResult(data);
		}
		if(msg.what == 0XA00A){
			Log.i("Set_Config", "0xa00a");
			recivesearchNewDeviceResult(data);
		}
	}

	//DeviceFragment中数据回调
	@Override
	public void addIDs(String newID, String oldID) {
		// Nothing is sent from here; the pair is only stored, so the fragment must call this
		// before the request whose reply should use these IDs.
		this.newID = newID;
		this.oldID = oldID;
		Log.i("Set_Config", "newID::"+newID+"oldID::"+oldID);
	}

	/**
	 * 添加新设备结果
	 * data[6]: datalenght, data[7]: deviceType, data[8]-data[15]: id
	 */
	private void recivesearchNewDeviceResult(byte[] data){
		// Sixteen bytes are required because the reads reach data[15].
		if(data == null || data.length < 16){
			return;
		}
		int datalenght = data[6] & 0xff;
		Log.i("datalenght", ""+datalenght);
		if(datalenght >= 0){
			int deviceType = data[7] & 0xff;
			Log.i("deviceType", ""+deviceType);
			// The eight ID bytes are copied into a nine-byte buffer whose last byte stays zero,
			// and all nine bytes are decoded as UTF-8.
			byte[] temp = new byte[9];
			for (int i = 0; i < 8; i++) {
				temp[i] = data[i+8];
			}
			temp[8] = 0;
			// For types 0x41 and 0x61, a zero first ID byte counts as a failure; otherwise an
			// entry for the decoded ID is appended and the fragment redraws. Type 0x01 only shows
			// the success toast, and any other type does nothing.
			if((deviceType == 0X41) || (deviceType == 0X61)){
				if(temp[0] == 0){
					toastWindow = new ToastWindow(this, R.string.setingfail);
					toastWindow.show(getWindow(), 0);
					toastWindow.dismissDelayed(500);
					return;
				}
				String ID = null;
				try {
					ID = new String(temp, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ledsOutlinesCount.add(new NodeElement(ID, ID, false, false, "00", 0, false, false));
				mainListener.reflesh();
			}else if(deviceType == 0x01){
				toastWindow = new ToastWindow(this, R.string.setingsuccess);
				toastWindow.show(getWindow(), 0);
				toastWindow.dismissDelayed(500);
			}
		}
	}
	
	//自定义toast
	protected void showToast(String string){
		View layout = getLayoutInflater().inflate(R.layout.toast_window, null);
		TextView textView = (TextView)layout.findViewById(R.id.toast_window_textview);
		textView.setText("收到一盏灯：" + string);
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * Result of setGroup
	 * data[6]: datalenght, 之后每个字节作为result，其后8字节为D1-D8
	 */
	private void reciveSetGroupResult(byte[] data){
		// Seven bytes are enough to read data[6]; the loop condition keeps each eight-byte read
		// inside the array.
		if(data == null || data.length < 7){
			return;
		}
		int datalenght = data[6] & 0xff;
		if(datalenght >= 0){
			// Each byte after data[6] is read in turn as result, followed by the 8 bytes after
			// it. With datalenght 3 and a 20-byte frame, i takes only 7 and 8, because i must stay
			// below datalenght+6 and below length-8.
			for (int i = 7; i < datalenght+7-1 && i+8 < data.length; i++) {
				int result = data[i];
				byte[] temp = new byte[9];
				for (int j = 0; j < 8; j++) {
					temp[j] = data[i+j+1];
				}
				temp[8] = 0;
				
				// Results other than 0x01 and 0x00 are skipped without a toast.
				if(result == 0x01){
					//成功标记位判断
					toastWindow = new ToastWindow(this, R.string.setingsuccess);
					toastWindow.show(getWindow(), 0);
					toastWindow.dismissDelayed(500);
					
					// A zero flag detaches oldID. If it has children, each node whose parent is
					// oldID moves to the top level (parent "00", level 0) and oldID itself is
					// removed. Otherwise oldID alone moves to the top level and is kept.
					if(temp[0] == 0x00){
						NodeElement currentNode = null;
						boolean found = false;
						for (int n = 0; n < ledsOutlines.size(); n++) {
							if(ledsOutlines.get(n).getId().equals(oldID)){
								currentNode = ledsOutlines.get(n);
								if(currentNode.isMhasChild()){
									found = true;
									for (int m = 0; m < ledsOutlines.size(); m++) {
										if(ledsOutlines.get(m).getParent().equals(oldID)){
											ledsOutlines.get(m).setParent("00");
											ledsOutlines.get(m).setMhasParent(false);
											ledsOutlines.get(m).setLevel(0);
											ledsOutlines.get(m).setExpanded(false);
										}
									}
								}else {
									currentNode.setMhasParent(false);
									currentNode.setExpanded(false);
									currentNode.setMhasChild(false);
									currentNode.setParent("00");
									currentNode.setLevel(0);
									found = true;
								}
								break;
							}
						}
						// The removal happens after the loop, so the list is never changed while
						// it is being walked.
						if(found && (currentNode != null) && currentNode.isMhasChild()){
							ledsOutlines.remove(currentNode);
						}
					}else if(temp[0] == 0X01){
						//设置当前设备的父节点
						boolean found = false;
						// Flag 0x01 makes oldID a level-1 child of newID, then appends an entry
						// for newID only when no entry has that ID, so repeated replies add no
						// duplicates.
						for (int n = 0; n < ledsOutlines.size(); n++) {
							if(ledsOutlines.get(n).getId().equals(oldID)){
								ledsOutlines.get(n).setMhasParent(true);
								ledsOutlines.get(n).setParent(newID);
								ledsOutlines.get(n).setLevel(1);
								break;
							}
						}
						//节点加入菜单
						for (int n = 0; n < ledsOutlines.size(); n++) {
							if(ledsOutlines.get(n).getId().equals(newID)){
								found = true;
								break;
							}
						}
						if(!found){
							ledsOutlines.add(new NodeElement(newID, newID, false, true, "00", 0, false, false));
						}
						mainListener.dismiss(2);
					}
				}else if(result == 0x00){
					toastWindow = new ToastWindow(this, R.string.setingfail);
					toastWindow.show(getWindow(), 0);
					toastWindow.dismissDelayed(500);
				}
			}
			// Runs once per reply after all entries are handled, whether or not any result
			// succeeded.
			mainListener.onMainAction();
		}
	}
	
	/**
	 * 更改ID号
	 * data[6]: datalenght, 之后每个字节作为result，其后8字节为D1-D8
	 */
	private void reciveChangeIDResult(byte[] data){
		if(data == null || data.length < 7){
			return;
		}
		int datalenght = data[6] & 0xff;
		if(datalenght >= 0){
			// Here i may reach datalenght+6: with datalenght 2 and a 20-byte frame, i takes 7 and
			// 8, and each pass reads its eight bytes starting at i+1.
			for (int i = 7; i < datalenght+7 && i+8 < data.length; i++) {
				int result = data[i];
				byte[] temp = new byte[9];
				for (int j = 0; j < 8; j++) {
					temp[j] = data[i+j+1];
				}
				temp[8] = 0;
				if(result == 0x01){
					toastWindow = new ToastWindow(this, R.string.setingsuccess);
					toastWindow.show(getWindow(), 0);
					toastWindow.dismissDelayed(500);
					
					// Flag 0x01 renames the first oldID entry (both its ID and its title) to
					// newID, and flag 0x00 removes that entry.
					if(temp[0] == 0X01){
						for (int n = 0; n < ledsOutlines.size(); n++) {
							if(ledsOutlines.get(n).getId().equals(oldID)){
								ledsOutlines.get(n).setId(newID);
								ledsOutlines.get(n).setOutlineTitle(newID);
								break;
							}
						}
					}else if(temp[0] == 0X00){
						for (int n = 0; n < ledsOutlines.size(); n++) {
							if(ledsOutlines.get(n).getId().equals(oldID)){
								ledsOutlines.remove(n);
								break;
							}
						}
					}
					// This handler calls it once per successful result, whereas the set-group
					// handler calls it once per reply.
					mainListener.onMainAction();
				}else if(result == 0x00){
					toastWindow = new ToastWindow(this, R.string.setingfail);
					toastWindow.show(getWindow(), 0);
					// This failure toast closes after 200 ms; the other toasts close after 500 ms.
					toastWindow.dismissDelayed(200);
				}
			}
		}
	}
	
	/**
	 * The fragment attached in onAttachFragment implements this. reflesh follows an added device,
	 * dismiss(2) follows setting a parent, and onMainAction follows group or ID changes.
	 */
	public interface OnMainListener{
		public void onMainAction();
		public void reflesh();
		public void dismiss(int index);
	}
}
