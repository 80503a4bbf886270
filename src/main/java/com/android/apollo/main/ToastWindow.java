/*
 * Shows a short message in a PopupWindow built from the toast_window layout and used as a toast
 * that closes itself. A constructor inflates the view and sets the text, show centres the popup on
 * a window's decor view, and dismissDelayed closes it later. Because show returns the instance,
 * the calls can be chained.
 */
package com.android.apollo.main;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.apollo.R;

public class ToastWindow extends PopupWindow {
	private View mMenuView;
	private Context context;
	private TextView textView;
	
	public ToastWindow(Context context ,int resid) {
		super(context);
		this.context = context;
		init();
		textView.setText(resid);
	}
	
	public ToastWindow(Context context ,String toast) {
		super(context);
		this.context = context;
		init();
		textView.setText(toast);
	}
	
	public ToastWindow(Context context) {
		super(context);
		this.context = context;
		init();
	}
		
	private void init(){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.toast_window, null);
		textView = (TextView)mMenuView.findViewById(R.id.toast_window_textview);
		this.setContentView(mMenuView);
		// A fully transparent background leaves only the inflated layout visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		this.setWidth(LayoutParams.WRAP_CONTENT);  
		this.setHeight(LayoutParams.WRAP_CONTENT);  
	}
	
	public ToastWindow show(Window window, int yOffset){
		// A zero offset stretches the popup to fill the window; any other offset keeps the
		// wrap-content size set in init.
		if(yOffset == 0){
			this.setWidth(LayoutParams.MATCH_PARENT);  
			this.setHeight(LayoutParams.MATCH_PARENT);  
		}
		showAtLocation(window.getDecorView(), Gravity.CENTER, 0, yOffset);  
		return this;
	}
	
	public void setText(int resId){
		textView.setText(resId);
	}
	
	public void setText(CharSequence cs){
		textView.setText(cs);
	}
	
	public void dismissDelayed(int time){
		// The Handler binds to the Looper of the calling thread, so this must be called on a
		// thread that has one, such as the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, time);
	}
}
