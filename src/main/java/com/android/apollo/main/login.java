/*
 * Runs the connection screen, where the user edits the address, port and code fields. The login
 * button saves these to preferences and opens a connection on a background thread, and a
 * successful connection sends a node request. The first qualifying reply delivered through
 * onChange opens the Enter screen, and onChange runs only while the activity is registered with
 * applicationUtil, between onResume and onPause. Back asks for confirmation before ending the
 * process, and destroying the screen closes the connection.
 */
package com.android.apollo.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.apollo.R;
import com.android.apollo.app.ApplicationActivity;
import com.android.apollo.app.ApplicationUtil;
import com.android.apollo.app.HandlerListener;
import com.android.apollo.tcp.DataCenter;
import com.android.apollo.tcp.HandleMsg;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class login extends ApplicationActivity implements HandlerListener{
	private InputStream is;
	private Bitmap mBgBitmap = null;
	
	private ImageView icon_ip_s1;
	private ImageView icon_port_s1;
	private ImageView icon_pass_s1;
	private ImageView icon_set_s1;
	private ImageView login_s1;
	private ImageView reset_s1;
	private EditText pass_edittext;
	private EditText port_edittext;
	private EditText ip_edittext;
	
	private String pass;
	private String sport;
	private String sip;
	
	private ApplicationUtil applicationUtil;
	private DataCenter dataCenter;
	/**
	 * Written by startConn on the worker thread and by stopConn on reset, and read only inside
	 * initialSocket.
	 */
	private boolean isSocketConnect = false;
	/**
	 * Makes sure Enter is started at most once for this activity instance; nothing ever sets it
	 * back to true.
	 */
	private boolean come = true;
	private Intent intent_update;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.login);
		super.onCreate(savedInstanceState);

		is = getResources().openRawResource(R.drawable.phonebg1);
		BitmapFactory.Options options=new BitmapFactory.Options();    
		options.inJustDecodeBounds = false;
		// A sample size of 0 acts like 1, so the image is decoded at full size.
		options.inSampleSize = 0;
		mBgBitmap = BitmapFactory.decodeStream(is,null,options); 
		closeStream();
		getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		applicationUtil = (ApplicationUtil)getApplication();

		dataCenter = applicationUtil.getDataCenter();
		
		//IP
		ip_edittext = (EditText)findViewById(R.id.ip_edittext);
		ip_edittext.setText("192.168.2.3");
		icon_ip_s1 = (ImageView)findViewById(R.id.icon_ip_s1);
		icon_ip_s1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ip_edittext.setText("");
			}
		});
		
		//PORT
		port_edittext = (EditText)findViewById(R.id.port_edittext);
		port_edittext.setText("5000");
		icon_port_s1 = (ImageView)findViewById(R.id.icon_port_s1);
		icon_port_s1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				port_edittext.setText("");
			}
		});
		
		//PASS
		pass_edittext = (EditText)findViewById(R.id.pass_edittext);
		pass_edittext.setText("8888");
		icon_pass_s1 = (ImageView)findViewById(R.id.icon_pass_s1);
		icon_pass_s1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pass_edittext.setText("");
			}
		});
		
		//重置
		reset_s1 = (ImageView)findViewById(R.id.reset_s1);
		reset_s1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ip_edittext.setText("192.168.2.3");
				port_edittext.setText("5000");
				pass_edittext.setText("8888");
				// Reset restores the default field values and closes the connection;
				// isSocketConnect becomes false when stopConn reports success.
				isSocketConnect = !dataCenter.stopConn();
			}
		});
		
		//登陆
		login_s1 = (ImageView)findViewById(R.id.login_s1);
		login_s1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//保存数据：SharedPreference
				saveConfigePreference();
				// Preferences are saved only when the IP is valid, but the connection is attempted
				// either way using the current field text.
				initialSocket();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			creatDialog();
			// Back is taken here: the dialog decides whether the app ends.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 返回结束进程退出APP
	 */
	private void creatDialog() {
		new AlertDialog.Builder(this)
				.setMessage("确定退出app?")
				.setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The process exits only when stopConn returns true; otherwise the dialog
						// closes and the app stays open.
						if(dataCenter != null){
							if(dataCenter.stopConn()){
								System.exit(0);
							}
						}
					}
				})
				.setNegativeButton(R.string.cancel_text,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
	}
	
	@Override
	protected void onDestroy() {
		Log.i("login", "onDestroy");
		super.onDestroy();
		// The connection is closed after the superclass teardown, and the background bitmap is
		// released after that.
		dataCenter.stopConn();
		if (mBgBitmap != null && !mBgBitmap.isRecycled()){
			mBgBitmap.recycle();
			mBgBitmap = null;
			System.gc();
		}
	}
	
	@Override
	protected void onPause() {
		Log.i("login", "onPause");
		// Unregistering here, matched by regist in onResume, keeps onChange from reaching this
		// screen while it is out of the foreground.
		applicationUtil.unRegist(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		Log.i("login", "onResume");
		if(mBgBitmap == null){
			is = getResources().openRawResource(R.drawable.phonebg1);
			BitmapFactory.Options options=new BitmapFactory.Options();    
			options.inJustDecodeBounds = false;
			options.inSampleSize = 0;
			mBgBitmap = BitmapFactory.decodeStream(is,null,options); 
			closeStream();
			getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		}
		applicationUtil.regist(this);
		super.onResume();
	}
	
	/**
	 * Closes whichever stream is currently held in is; each decode path replaces it before calling
	 * this.
	 */
	private void closeStream(){
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart() {
		Log.i("login", "onStart");
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		// Every stop sends an "update" broadcast, including the one that happens when Enter covers
		// this screen.
		intent_update = new Intent("update");
		sendBroadcast(intent_update);
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		Log.i("login", "onRestart");
		super.onRestart();
	}
	
	/**
	 * 保存配置信息
	 */
	private void saveConfigePreference(){
		// Values go to the private "setingInfo" file, and commit writes them synchronously. The
		// toast reports whether the IP check passed.
		SharedPreferences perference = getSharedPreferences("setingInfo", MODE_PRIVATE);
		SharedPreferences.Editor editor = perference.edit();
		//判断IP的合理性
		if(isIP(ip_edittext.getText().toString())){
			editor.putString("ip", ip_edittext.getText().toString());
			editor.putString("port", port_edittext.getText().toString());
			editor.putString("pass", pass_edittext.getText().toString());
			editor.commit();
			new ToastWindow(this, R.string.setingsuccess).show(getWindow(), 0).dismissDelayed(500);	
		}else {
			new ToastWindow(this, R.string.setingfail).show(getWindow(), 0).dismissDelayed(500);	
		}
	}

	/**
	 * 判断IP合理性
	 */
	private boolean isIP(String ipAddress){
		String ptn = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";
		Pattern pattern = Pattern.compile(ptn); 
		Matcher matcher= pattern.matcher(ipAddress); 
		return matcher.matches(); 
	}
	
	/**
	 * SOCKET
	 */
	private void initialSocket(){
		// The connection runs on a new thread so that startConn does not block the UI thread; the
		// field text is read on that thread when it starts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				sip = ip_edittext.getText().toString();
				sport = port_edittext.getText().toString();
				pass = pass_edittext.getText().toString();
				// The code is passed to dataCenter before startConn is called.
				dataCenter.dataCenterSetCode(pass);
				// sport must be a decimal integer; empty or other text fails the connection.
				try {
					isSocketConnect = dataCenter.startConn(sip, Integer.parseInt(sport));
				} catch (NumberFormatException e) {
					isSocketConnect = false;
				}
				Log.i("initialSocket", ""+isSocketConnect);
				if(isSocketConnect){
					dataCenter.getNode((byte)0X01);
				}
			}
		}).start();
	}
	
	/**
	 * 跳转页面
	 * @param msg
	 */
	@Override
	public void onChange(Message msg) {
		if(dataCenter != null){
			byte[] data = msg.getData().getByteArray("data");
			Log.i("login-onchagne", ""+data);
			// Messages with no data, or with what 0, 4 or TIMEOUT_WHAT, never open the next screen.
			if(data != null && msg.what != 4 && msg.what != HandleMsg.TIMEOUT_WHAT && msg.what != 0){
				// The first qualifying message clears come and starts Enter; later messages are
				// ignored.
				if(come){
					come = false;
					Intent intent = new Intent();
					intent.setClass(login.this, Enter.class);
					intent.putExtra("", "");
					startActivity(intent);
				}
			}
		}
	}
}
