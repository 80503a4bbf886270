/*
 * Clickable, focusable compound view that inflates the elc_cooker_button layout and controls its
 * image and text label. Only the two-argument constructor inflates and looks up both children, so
 * the one-argument constructor leaves both null.
 */
package com.android.apollo.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.apollo.R;

public class elc_cooker extends RelativeLayout{
	
	private ImageView imgView;
	
	private TextView textView;

	public elc_cooker(Context context){
		
		super(context,null);
		
	}	
	
	public elc_cooker(Context context, AttributeSet attrs){
		
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.elc_cooker_button, this,true);
		imgView = (ImageView) findViewById(R.id.elc_cookerimg);
		textView = (TextView) findViewById(R.id.textview_elc_cooker);
		
		setClickable(true);
		setFocusable(true);
	
	}
	
	public void setImgResource(int id){
		
		imgView.setImageResource(id);
		
	}
	
	/**
	 * The text, color and size setters all forward to the label.
	 */
	public void setText(String text){
		
		textView.setText(text);
		
	}
	
	public void setTextColor(int color){
		
		textView.setTextColor(color);
		
	}
	
	/**
	 * The size goes through TextView's default unit, scaled pixels.
	 */
	public void setTextSize(float size){
		
		textView.setTextSize(size);
		
	}
	
	/**
	 * Sets the level of the drawable currently shown, which level-aware drawables use to pick
	 * their look.
	 */
	public void setImg(int level){
		
		imgView.getDrawable().setLevel(level);
		
	}
	
}
