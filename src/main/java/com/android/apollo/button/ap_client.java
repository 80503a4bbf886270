/*
 * Clickable, focusable compound view that inflates the ap_client layout into itself and controls
 * its image. Only the two-argument constructor inflates, so the one-argument one leaves the image
 * view null.
 */
package com.android.apollo.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.apollo.R;

public class ap_client extends RelativeLayout{
	
	private ImageView imgView;

	public ap_client(Context context){
		
		super(context,null);
		
	}	
	
	public ap_client(Context context, AttributeSet attrs){
		
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.ap_client, this,true);
		imgView = (ImageView) findViewById(R.id.ap_client);
		setClickable(true);
		setFocusable(true);
	
	}
	
	public void setImgResource(int id){
		
		imgView.setImageResource(id);
		
	}
	
	/**
	 * Sets the level on whatever drawable is shown, for level-aware drawables.
	 */
	public void setImg(int level){
		
		imgView.getDrawable().setLevel(level);
		
	}
	
}
