/*
 * Lets the user pick an LED node and set its brightness and two channel values, which are sent to
 * the gateway through DataCenter. getLedControl fills the shared displayed list from the
 * application's full node list before the adapter is attached. A row click, the colour picker, the
 * light button and the seek bar all act on currentNode, and every send goes through
 * changeLEDState, which keeps the sent values in describeResult. The node's own description is
 * updated only when onChange gets a 0xA100 reply with its success bit set. Replies are received
 * only between onResume and onPause, and onResume resets the selection to the first node.
 */
package com.android.apollo.ledcontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.apollo.R;
import com.android.apollo.app.ApplicationActivity;
import com.android.apollo.app.ApplicationUtil;
import com.android.apollo.app.HandlerListener;
import com.android.apollo.button.ap_client;
import com.android.apollo.button.be_big_small;
import com.android.apollo.button.jianbian;
import com.android.apollo.button.led_on_off;
import com.android.apollo.main.NodeElement;
import com.android.apollo.tcp.DataCenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LedControlActivity02 extends ApplicationActivity implements
		View.OnClickListener, HandlerListener{

    private ApplicationUtil applicationUtil;
    private DataCenter dataCenter;

    /**
     * Background image decoded in onCreate and set as the window background.
     */
    private Bitmap mBgBitmap = null;
    private NodeElement currentNode;

    private ListView listview;
    private ColorPickView02 colorPickView;
    private SeekBar seekBar;
    private ap_client ap_client;
    private ImageView back;
    private ImageView colorchange;
    private InputStream is;
     
    private be_big_small be_big_small;
    private led_on_off led_on_off;
    private jianbian jianbian;
    
    private LedsViewAdapter ledsAdapter = null;
    /**
     * Last values passed to changeLEDState: brightness, two channel values, then three zeros;
     * copied into currentNode when the gateway confirms.
     */
    private int[]  describeResult =  new int[6];
    /**
     * Nodes shown in the list view, rebuilt by getLedControl; the application hands out this list,
     * so other screens see the same contents.
     */
    private ArrayList<NodeElement> ledsOutlinesCount;
    private ArrayList<NodeElement> ledsOutlines  ;
    /**
     * Row currently highlighted, so the highlight can be cleared when another row is chosen.
     */
    private View oldChoiceView;
   
    /**
     * Toggle state of be_big_small, flipped on each click.
     */
    private boolean change ;
    /**
     * Tracks what led_on_off shows: image 0 when lit, image 1 when off.
     */
    private boolean ledlight = true;//true ==亮
    /**
     * When true, changeLEDState sends with setOneLEDStateChange instead of setOneLEDState.
     */
    private boolean jianbian_led = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ledcontrol_activity);
        back = (ImageView)findViewById(R.id.icon_back_s1);
       back.setOnClickListener(new View.OnClickListener(){
    	   @Override
    	public void onClick(View arg0) {
    		finish();
    		
    	}
       });
        is = getResources().openRawResource(R.drawable.phonebg3);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Halves each dimension of the decoded image, so it uses about a quarter of the memory of
        // a full-size decode.
        options.inSampleSize = 2;
        mBgBitmap = BitmapFactory.decodeStream(is,null,options);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));  
        applicationUtil = (ApplicationUtil) getApplication();
		dataCenter = applicationUtil.getDataCenter();
		ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
		ledsOutlines = applicationUtil.getLedsOutlines();
		// Must run before the adapter is built, because it fills ledsOutlinesCount and picks the
		// first currentNode.
		getLedControl();
 	
        listview = (ListView) findViewById(R.id.led_set_choice);
        ledsAdapter = new LedsViewAdapter(this, R.layout.yellow_led_item, ledsOutlinesCount);
        listview.setAdapter(ledsAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
				if(oldChoiceView != null) {
                   oldChoiceView.setBackgroundResource(0) ;
               }
            view.setBackgroundResource(R.drawable.itembutton_off);
             oldChoiceView = view;
             currentNode = ledsOutlinesCount.get(position);
        	int[] temp = currentNode.getDescribe();
        	// Maps the stored brightness 0..254 onto the bar's 0..100 scale, e.g. 254 gives 100
        	// and 184 gives 72.
        	seekBar.setProgress((int)(temp[0]*100.0f/ 254.0f));
			// A stored brightness of 0 shows the light button as off; any other value shows it as
			// lit.
			if(temp[0] == 0)
			{
				ledlight = false;
				led_on_off.setImg(1);
			}
			else
			{
				ledlight = true;
				led_on_off.setImg(0);
			}
            }
        });
    
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(new SeekChangeListener());
        colorPickView = (ColorPickView02) findViewById(R.id.color_picker_view);
        colorPickView.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {
            @Override
            public void onColorChange(int color) {
            	if (currentNode == null) return;
            	int[] temp = currentNode.getDescribe();   		
                // map the picked colour to the values of the two colour channels
            	 switch (color) {
                 case 0xffffcc00:
                    temp[1] = 0;
                    temp[2] = 254;
                     break;
                 case 0xffffd942:
                     temp[1] = 60;
                    temp[2] = 194;
                     break;
                 case 0xffffff00:
                     temp[1] = 100;
                     temp[2] = 154;
                     break;
                 case 0xffffff33:
                    temp[1] = 110;
                     temp[2] = 144;
                     break;
                 case 0xffffff66:
                     temp[1] = 126;
                     temp[2] = 128;
                    break;
                case 0xffffff99:
                temp[1] = 150;
                temp[2] = 104;
                break;
            case 0xffffffcc:
                temp[1] = 190;
                temp[2] = 64;
                break;
            case 0xffffffff:
                temp[1] = 254;
                temp[2] = 0;
                break;
                 }
            	changeLEDState(temp);
            }
        });
        
        
        
        be_big_small = (be_big_small)findViewById(R.id.be_big_small01);
        be_big_small.setOnClickListener(new View.OnClickListener(){
      	   @Override
      	public void onClick(View arg0) {
     		// Switching on shows image 1 and calls actionAlertDialog; switching off only restores
     		// image 0.
     		if(!change)
    		{
    			be_big_small.setImg(1);
    			change = !change;
    			actionAlertDialog();
    		}
    		else if(change){
    			be_big_small.setImg(0);
    			change = !change;
    		}
      		
      	}
      }); 
        led_on_off = (led_on_off)findViewById(R.id.icon_light_s1);
        led_on_off.setOnClickListener(new View.OnClickListener(){
        	   @Override
        	public void onClick(View arg0) {
       		if (currentNode == null) return;
       		// Turning on sends full brightness 254, turning off sends 0; the other two values keep
       		// what the node holds.
       		if(!ledlight)
      		{
      			led_on_off.setImg(0);
      			ledlight = !ledlight;
      			int[] temp = currentNode.getDescribe();
      			temp[0] = 254;
      			changeLEDState(temp);
      		}
      		else if(ledlight){
      			led_on_off.setImg(1);
      			ledlight = !ledlight;
      			int[] temp = currentNode.getDescribe();
      			temp[0] = 0;
      			changeLEDState(temp);
      		}
        	}
        }); 
        
        jianbian = (jianbian)findViewById(R.id.jianbian01);
        jianbian.setOnClickListener(new View.OnClickListener(){
        	   @Override
        	public void onClick(View arg0) {
       		// Only flips the flag and image; the choice between plain and changing sends is made
       		// later, in changeLEDState.
       		if(!jianbian_led)
      		{
      			jianbian.setImg(1);
      			jianbian_led = !jianbian_led;
      		}
      		else if(jianbian_led){
      			jianbian.setImg(0);
      			jianbian_led = !jianbian_led;
      		}
        	}
        }); 
        
        colorchange = (ImageView)findViewById(R.id.color_change) ;
        colorchange.setOnClickListener(new View.OnClickListener(){
        	   @Override
        	public void onClick(View arg0) {
        		Intent intent = new Intent();
            	intent.setClass(LedControlActivity02.this, LedControlActivity03.class);
        		intent.putExtra("", "");
        		startActivity(intent);
        		// The three-colour screen takes this one's place: both fill the one shared list.
        		finish();
        	}
        }); 
        
        
        
        
        // currentNode is set here only if getLedControl found at least one node; this syncs the
        // seek bar and light button with its stored brightness.
        if(currentNode != null)
        {
        int[] temp = currentNode.getDescribe();
    	seekBar.setProgress((int)(temp[0]*100.0f/ 254.0f));
		if(temp[0] == 0)
		{
			ledlight = false;
			led_on_off.setImg(1);
		}
		else
		{
			ledlight = true;
			led_on_off.setImg(0);
		}
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        Log.i("LedControlActivity02","ondestory");
    }
    
    @Override
    protected void onPause() {
    	System.gc();
    	applicationUtil.unRegist(this);
        super.onPause();
    }
    
    @Override
    protected void onResume() {
     // Registering makes onChange receive gateway replies; onPause unregisters.
     applicationUtil.regist(this);
     // Resets the selection to the first node each time the screen returns, whatever row was
     // chosen before.
     if(ledsOutlinesCount.size() != 0)
         currentNode = ledsOutlinesCount.get(0);
	 super.onResume();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	System.gc();
    }
    
    
    
    @Override
    public void onClick(View arg0) {
    	
    }


/**
 * Shows each node's id in a row; rows are reused, and the TextView is cached in the row's tag to
 * avoid repeated lookups.
 */
private class LedsViewAdapter extends ArrayAdapter {
    private LayoutInflater mInflater;
    private List<NodeElement> mfilelist;
    public LedsViewAdapter(Context context, int textViewResourceId,
            List objects) {
        super(context, textViewResourceId, objects);
        mInflater = LayoutInflater.from(context);
        // Keeps the list given by the activity, so changes to ledsOutlinesCount show after the
        // list is redrawn.
        mfilelist = objects;
    }

    @Override
    public int getCount() {
        return mfilelist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.yellow_led_item, null);
            TextView text = (TextView) convertView
                    .findViewById(R.id.text);
            convertView.setTag(text);
            }
        ((TextView) convertView.getTag()).setText(mfilelist.get(position).getId());
        return convertView;
    }
}

    protected void actionAlertDialog() {
        		
    }
    
    /**
     * Returns the first node of type 2 in the full list, or null if there is none.
     */
    private NodeElement findTwoColourNode(){
		for (int i = 0; i < ledsOutlines.size(); i++) {
			if (ledsOutlines.get(i).getType() == 2) {
				return ledsOutlines.get(i);
			}
		}
		return null;
	}    
    
    
    /**
     * Called from the colour picker, light button and seek bar; the node must not be null, and
     * nothing is sent unless the node reports isState.
     */
    private void changeLEDState(int[] describeTemp) {	    
    	Log.i("RGBLedActivity", describeTemp.toString());
    	describeResult[0] = describeTemp[0];
    	describeResult[1] = describeTemp[1];
    	describeResult[2] = describeTemp[2];
		describeResult[3] = 0;
		describeResult[4] = 0;
		describeResult[5] = 0;
    if(currentNode.isState()){
		byte[] temp = new byte[6];
		for (int i = 0; i < temp.length; i++) {
			// Each value keeps only its low 8 bits, so 254 becomes the byte 0xFE.
			temp[i] = (byte) (describeResult[i] & 0xff);
		}
		byte[] ID = currentNode.getOutlineTitle().getBytes();
        // Both branches pass command 65; the last argument is 128 for a node with children and 0
        // for one without.
        if(!jianbian_led) {
			if (!currentNode.isMhasChild()) {
				dataCenter.setOneLEDState(ID,
						65, temp,
						0);
			}
			if (currentNode.isMhasChild()) {
				dataCenter.setOneLEDState(ID,
						65, temp,
						128);
			} 
        }
       if(jianbian_led) {
    	   if (!currentNode.isMhasChild()) {
   			dataCenter.setOneLEDStateChange(ID,
   					65, temp,
   					0);
   		}
   		if (currentNode.isMhasChild()) {
   			dataCenter.setOneLEDStateChange(ID,
   					65, temp,
   					128);
   		} 
       }
       }
	    }
   
    @Override
    public void onChange(Message msg) {
	    // Handles only 0xA100 replies; the byte array is read before the code is checked.
	    byte[] data = msg.getData().getByteArray("data");
        if(msg.what == 0xA100){
            reciveOneLEDStateResult(data);
         }
    }
    
    private void reciveOneLEDStateResult(byte[] data) {
		// Byte 7's lowest bit marks success; the reply needs at least 8 bytes. On success the node
		// takes a copy of describeResult, so a later send cannot change what the node stores.
		if((data[7]&0x01)==0x01){
			currentNode.setDescribe(Arrays.copyOf(describeResult, describeResult.length));
		}
	}
    
    
	/**
	 * Moving the bar only prepares values and updates the light button; the send happens when the
	 * touch ends.
	 */
	class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
		private int[] temp;
		@Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
        	 if (currentNode == null) return;
        	 // A copy: the node keeps its brightness until the gateway accepts the new one.
        	 temp = Arrays.copyOf(currentNode.getDescribe(), 6);
			// Scales progress 0..100 onto brightness 114..254, e.g. 50 gives 114 + 70 = 184.
			temp[0] = 114+ (int)(progress*(254.0f-114.0f)/ 100.0f);
			Log.i("temp[0]", ""+temp[0]);
			if(temp[0] == 0)
			{
				ledlight = false;
				led_on_off.setImg(1);
			}
			else
			{
				ledlight = true;
				led_on_off.setImg(0);
			}
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        	// Sends the array captured by the last onProgressChanged call, so a touch without any
        	// movement sends nothing.
        	if (temp != null) changeLEDState(temp);
        }
    }
    
    private void getLedControl()
    {
    	// Clears the list first, so repeated calls rebuild it rather than add to it.
    	ledsOutlinesCount.clear();
    	boolean flag = false;
    	//发现子节点，同时父节点计数
		for(int i = 0; i < ledsOutlines.size(); i++)
		{
			if(ledsOutlines.get(i).getLevel() == 0)    //父节点
			{
				// A type-2 node at level 0 is added directly; a type-0 group is added only when at
				// least one level-1 type-2 node names it as its parent.
				if(ledsOutlines.get(i).getType() == 2)    //IO指令为0x02
					ledsOutlinesCount.add(ledsOutlines.get(i));
				else if(ledsOutlines.get(i).getType() == 0)//IO指令为灯组
				{
					for(int j = 0; j < ledsOutlines.size(); j++)
					{
						if(ledsOutlines.get(j).getLevel() == 1 && ledsOutlines.get(j).getType() == 2)//IO指令为0x02
						{
							if(ledsOutlines.get(j).getParent() == ledsOutlines.get(i).getId()) //指定ID
							{
								//判断是否和父节点重复，控制child节点
								flag = false;
								// Several children of the same group would each try to add it;
								// matching on id and level keeps the group in the list once, e.g.
								// group 5 with two children appears one time.
								for(int z = 0; z < ledsOutlinesCount.size();z++)
								{
									if(ledsOutlinesCount.get(z).getId() == ledsOutlines.get(i).getId() && ledsOutlinesCount.get(z).getLevel()== ledsOutlines.get(i).getLevel())
									{
										flag = true;
										break;
									}
								}
								if(flag == false)    //如果不重复，那么就+1
									ledsOutlinesCount.add(ledsOutlines.get(i));
							}
						}
					}
				}
			}
		}
		// Picks the first node as the default selection; with an empty list currentNode stays as
		// it was.
		if(ledsOutlinesCount.size() != 0)
			currentNode = ledsOutlinesCount.get(0);
    }
}
