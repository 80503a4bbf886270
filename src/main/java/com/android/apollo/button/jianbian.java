/*
 * Clickable, focusable compound view that inflates the jianbian layout into itself and controls
 * its image. The one-argument constructor does not inflate, so its image view stays null.
 */
package com.android.apollo.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.apollo.R;

public class jianbian extends RelativeLayout{
	
	private ImageView imgView;

	public jianbian(Context context){
		
		super(context,null);
		
	}	
	
	public jianbian(Context context, AttributeSet attrs){
		
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.jianbian, this,true);
		imgView = (ImageView) findViewById(R.id.jianbian);
		setClickable(true);
		setFocusable(true);
	
	}
	
	public void setImgResource(int id){
		
		imgView.setImageResource(id);
		
	}
	
	/**
	 * Adjusts the shown drawable's level instead of swapping the resource.
	 */
	public void setImg(int level){
		
		imgView.getDrawable().setLevel(level);
		
	}
	
}
