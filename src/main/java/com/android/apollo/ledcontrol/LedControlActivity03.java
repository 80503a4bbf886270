/*
 * Lets the user set the brightness and colour of one LED node or group at a time, picked from a
 * list built out of the application's shared node outlines. onCreate filters the outlines into
 * ledsOutlinesCount and takes the first entry as currentNode. It then wires the list, seek bar,
 * colour picker and on/off switch so each one edits a six-int describe array for currentNode.
 * changeLEDState packs that array into bytes, hands it to the DataCenter and keeps the pending
 * values in describeResult. Replies reach onChange only between onResume and onPause, and a
 * confirmed reply copies describeResult into currentNode.
 */
package com.android.apollo.ledcontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.android.apollo.button.led_on_off;
import com.android.apollo.main.NodeElement;
import com.android.apollo.tcp.DataCenter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LedControlActivity03 extends ApplicationActivity implements
		View.OnClickListener, HandlerListener {
	private ImageView back;
	/**
	 * Used only while decoding the background, and closed right after the decode.
	 */
	private InputStream is;
	private Bitmap mBgBitmap = null;
	private ListView listview;
	private DataCenter dataCenter;
	/**
	 * Last values sent: index 0 is brightness, 1 and 2 are zero, 3 to 5 are red, green and blue.
	 * They stay here until a confirmation reply copies them into the node.
	 */
	private int describeResult[] = new int[6];
	/**
	 * Toggled by the be_big_small button and picks which of its two images is shown.
	 */
	private boolean change;

	private SeekBar seekBar;
	private be_big_small be_big_small;
	private led_on_off led_on_off;
	/**
	 * Row highlighted last, so a new selection can clear its background.
	 */
	private View oldChoiceView;
	private ImageView colorchange;
	private ApplicationUtil applicationUtil;
	private NodeElement currentNode;
	private ArrayList<NodeElement> ledsOutlines;
	private ArrayList<NodeElement> ledsOutlinesCount;
	private ColorPickView colorPickView;
	private LedsViewAdapter ledsAdapter = null;
	/**
	 * Whether the current node is lit. The list, seek bar and switch handlers keep it in step with
	 * the switch image, where 0 means lit and 1 means off.
	 */
	private boolean ledlight = true;

	
	private ap_client ap_client;
	private ImageView icon_back_s1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ledcontrol_activity03);

		// finish当前页面
		back = (ImageView) findViewById(R.id.icon_back_s1);
		back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				finish();
			}
		});

		is = this.getResources().openRawResource(R.drawable.phonebg3);

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = false;
		// Decodes at half width and half height, which is a quarter of the pixels.
		options.inSampleSize = 2;

		mBgBitmap = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// 背景图片显示
		getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		
		
		applicationUtil = (ApplicationUtil) getApplication();
		dataCenter = applicationUtil.getDataCenter();
		// Both lists come from the application object, so the filtered list built next is the same
		// object other code gets from getLedsOutlinesCount.
		ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
		ledsOutlines = applicationUtil.getLedsOutlines();
		// Must run before the adapter is built, because it fills ledsOutlinesCount and sets
		// currentNode, and the initial sync below reads both.
		getLedControl();
		listview = (ListView) findViewById(R.id.led_set_choice);

		ledsAdapter = new LedsViewAdapter(this, R.layout.yellow_led_item,
				ledsOutlinesCount);
		listview.setAdapter(ledsAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (oldChoiceView != null) {
					oldChoiceView.setBackgroundResource(0);
				}
				view.setBackgroundResource(R.drawable.itembutton_off);
				oldChoiceView = view;
				currentNode = ledsOutlinesCount.get(position);
				int temp[] = currentNode.getDescribe();
				// Brightness 0..254 is shown as a truncated percent, so 254 gives 100 and 127
				// gives 50. Since the seek listener does not check fromUser, this call also
				// refreshes its pending values.
				seekBar.setProgress((int) (temp[0] * 100f / 254));
				if (temp[0] == 0) {
					
					ledlight = false;
					led_on_off.setImg(1);
				} else {
					
					ledlight = true;
					led_on_off.setImg(0);
				}
			}
		});

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekChangeListener());
		colorPickView = (ColorPickView) findViewById(R.id.color_picker_view);

		colorPickView.setOnColorChangedListener(new ColorPickView.OnColorChangedListener() {

			@Override
			public void onColorChange(int color) {

				if (currentNode == null) return;
				Log.i("LedControlActivity02", color + "");
				// A fresh array, so indices 1 and 2 stay zero. A colour that matches no case below
				// also leaves red, green and blue at zero while keeping the node's brightness.
				int temp[] = new int[6];
				
				int tp[] = currentNode.getDescribe();
				int red = Color.red(color);
				int green = Color.green(color);
				int blue = Color.blue(color);
				Log.i("LedControlActivity02-red", red + "");
				Log.i("LedControlActivity02-green", green + "");
				Log.i("LedControlActivity02-blue", blue + "");
				temp[0] = tp[0];
				// Only these exact ARGB values are mapped, each to its own channel values with
				// full intensity sent as 0xFE. For example, 0xFFFF0000 becomes 0xFE, 0x00, 0x00.
				switch (color) {

				case 0xFFFF0000:

					temp[3] = 0xFE;
					temp[4] = 0x00;
					temp[5] = 0x00;
					break;
				case 0xFFFF0066:

					temp[3] = 0xFE;
					temp[4] = 0x00;
					temp[5] = 0x66;
					break;
				case 0xFFFF3399:

					temp[3] = 0xFE;
					temp[4] = 0x33;
					temp[5] = 0x99;
					break;
				case 0xFFFF6600:
					temp[3] = 0xFE;
					temp[4] = 0x66;
					temp[5] = 0x00;
					break;
				case 0xFFFF9900:

					temp[3] = 0xFE;
					temp[4] = 0x96;
					temp[5] = 0x00;
					break;
				case 0xFFFFCC00:
					temp[3] = 0xFE;
					temp[4] = 0xCC;
					temp[5] = 0x00;
					break;
				case 0xFFFFDF00:
					temp[3] = 0xFE;
					temp[4] = 0xDF;
					temp[5] = 0x00;
					break;
				case 0xFFFFEC00:
					temp[3] = 0xFE;
					temp[4] = 0xEC;
					temp[5] = 0x00;
					break;
				case 0xFFFFFF33:

					temp[3] = 0xFE;
					temp[4] = 0xFE;
					temp[5] = 0x33;
					break;
				case 0xFFFFFF99:
					temp[3] = 0xFE;
					temp[4] = 0xFE;
					temp[5] = 0x99;
					break;
				case 0xFFFFFFCC:
					temp[3] = 0xFE;
					temp[4] = 0xFE;
					temp[5] = 0xCC;
					break;
				case 0xFFFFFFFF:
					temp[3] = 0xFE;
					temp[4] = 0xFE;
					temp[5] = 0xFE;
					break;
				case 0xFF66CC8C:
					temp[3] = 0x00;
					temp[4] = 0xFE;
					temp[5] = 0x00;
					break;
				case 0xFF00CCCC:
					temp[3] = 0x00;
					temp[4] = 0xCC;
					temp[5] = 0xCC;
					break;
				case 0xFF0099FF:
					temp[3] = 0x00;
					temp[4] = 0x99;
					temp[5] = 0xFE;
					break;
				case 0xFF0033CC:
					temp[3] = 0x00;
					temp[4] = 0x00;
					temp[5] = 0xFE;
					break;
				case 0xFF0066CC:
					temp[3] = 0x00;
					temp[4] = 0x4B;
					temp[5] = 0xFE;
					break;
				case 0xFF66CCCC:
					temp[3] = 0x66;
					temp[4] = 0xCC;
					temp[5] = 0xCC;
					break;
				case 0xFF990099:
					temp[3] = 0x99;
					temp[4] = 0x00;
					temp[5] = 0x99;
					break;
				case 0xFF7F1F7C:
					temp[3] = 0x7F;
					temp[4] = 0x00;
					temp[5] = 0x7F;
					break;
				case 0xFFCC3399:
					temp[3] = 0xCC;
					temp[4] = 0x33;
					temp[5] = 0x99;
					break;
				case 0xFF88F501:
					temp[3] = 0x88;
					temp[4] = 0xFE;
					temp[5] = 0x01;
					break;
				case 0xFF71E100:
					temp[3] = 0x64;
					temp[4] = 0xFE;
					temp[5] = 0x00;
					break;
				case 0xFFA7F700:
					temp[3] = 0xA6;
					temp[4] = 0xFE;
					temp[5] = 0x01;
					break;
				case 0xFFCCFF00:
					temp[3] = 0xC4;
					temp[4] = 0xFE;
					temp[5] = 0x01;
					break;

				}

				changeLEDState(temp);

			}

		});

		be_big_small = (be_big_small) findViewById(R.id.be_big_small01);
		be_big_small.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Turning the flag on also calls actionAlertDialog, while turning it off only
				// swaps the image back.
				if (!change) {
					
					be_big_small.setImg(1);
					change = !change;
					actionAlertDialog();
				} else if (change) {
					be_big_small.setImg(0);
					change = !change;
				}

			}
		});
		led_on_off = (led_on_off) findViewById(R.id.icon_light_s1);
		led_on_off.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With nothing selected there is no node to switch.
				if (currentNode == null) return;
				if (!ledlight) {
					
					led_on_off.setImg(0);
					ledlight = !ledlight;
					// Switching on sets brightness to the maximum of 254 and switching off sets it
					// to 0. The colour entries stay as the node's array holds them.
					int temp[] = currentNode.getDescribe();
					temp[0] = 254;
					changeLEDState(temp);
				} else if (ledlight == true) {
					
					led_on_off.setImg(1);
					ledlight = !ledlight;
					int temp[] = currentNode.getDescribe();
					temp[0] = 0;
					changeLEDState(temp);
				}

			}
		});
		colorchange = (ImageView) findViewById(R.id.color_change);
		colorchange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LedControlActivity03.this,
						LedControlActivity02.class);
				// Passes an empty key and value.
				intent.putExtra("", "");
				startActivity(intent);
				// The two-colour screen takes this one's place: both fill the one shared list.
				finish();
			}
		});

		// Brings the bar and the switch in line with the first node picked by getLedControl. When
		// the list is empty they keep their layout defaults.
		if (currentNode != null) {
			int temp[] = currentNode.getDescribe();
			seekBar.setProgress((int) (temp[0] * 100f / 254));
			if (temp[0] == 0) {
		
				ledlight = false;
				led_on_off.setImg(1);
			} else {
		
				ledlight = true;
				led_on_off.setImg(0);
			}
		}

	}

	protected void actionAlertDialog() {
		}

	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("LedControlActivity03", "onDestroy");
	}
	
	/**
	 * Unregistering here pairs with the register call in onResume.
	 */
	@Override
	protected void onPause() {
		applicationUtil.unRegist(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Registering as the HandlerListener lets onChange receive replies while the screen is in
		// the foreground.
		applicationUtil.regist(this);
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Splits a drag into a preview and a send. Each progress change updates temp and the switch
	 * image, and only lifting the finger sends temp, so one drag issues one command.
	 */
	class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
		/**
		 * Pending describe values for the next send, null until the first progress change.
		 */
		int temp[] ;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Also runs for setProgress calls from code, since fromUser is not checked.
			if (currentNode == null) return;
			// A copy: the node keeps its brightness until the gateway accepts the new one.
			temp = Arrays.copyOf(currentNode.getDescribe(), 6);
			// The bar's 0..100 back to brightness 0..254, as setProgress maps it.
			temp[0] = (int) (progress * 254f / 100);

			Log.i("temp", temp[0] + "");
			// Brightness 0 counts as off and anything else as on, the same rule the list handler
			// uses.
			if (temp[0] == 0) {
	
				ledlight = false;
				led_on_off.setImg(1);
			} else {

				ledlight = true;
				led_on_off.setImg(0);
			}
}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// temp is null until the bar has moved: nothing to send.
			if (temp != null) changeLEDState(temp);

						}
				
		}

	/**
	 * Takes brightness from index 0 and colour from indices 3 to 5 of the given array, and zeroes
	 * 1 and 2. The node keeps its old values until reciveOneLEDStateResult confirms. Throws if
	 * currentNode is null, so every caller checks it first.
	 */
	private void changeLEDState(int[] describeTemp) {
		
		describeResult[0] = describeTemp[0];
		describeResult[1] = 0;
		describeResult[2] = 0;
		describeResult[3] = describeTemp[3];
		describeResult[4] = describeTemp[4];
		describeResult[5] = describeTemp[5];
		
		// When isState() is false nothing is sent, but describeResult has already been
		// overwritten.
		if (currentNode.isState()) {
			
			
			byte[] temp = new byte[6];
			
				for(int i=0;i<6;i++){
					
					// Each value is cut to its low byte, so 254 becomes 0xFE, stored as the signed
					// byte -2.
					temp[i] =(byte)(describeResult[i]&(0xFF));
				}
			// The node's title text, encoded in the platform's default charset, is passed as the
			// target ID.
			byte[] ID = currentNode.getOutlineTitle().getBytes();
			// The last argument is 0x80 for a node with children and 0x00 otherwise, and command
			// 0x61 is used in both cases.
			if (!currentNode.isMhasChild()) {
				
				dataCenter.setOneLEDState(ID, 0x61, temp, 0x00);
			}
			if (currentNode.isMhasChild()) {

				dataCenter.setOneLEDState(ID, 0x61, temp, 0x80);

			}
		}
	}
	@Override
	public void onChange(Message msg) {
		byte[] data = msg.getData().getByteArray("data");
		// Other message types are ignored.
		if (msg.what == 0xA100) {// 获取 一个灯状态

			reciveOneLEDStateResult(data);
			}
	}
	
	private void reciveOneLEDStateResult(byte[] data) {
		
		// Bit 0 of byte 7 marks success. The copy goes to whichever node is current when the reply
		// arrives, which is not the node the command was sent for if the selection changed in
		// between. Data shorter than eight bytes throws.
		if ((data[7] & 0x01) == 1) {
			currentNode
					.setDescribe(Arrays.copyOf(
							describeResult,
									describeResult.length));
		}
	}
	
	@SuppressWarnings("null")
	private void getLedControl(){
		
		// Rebuilds the shared list in place, so the adapter, which holds this same list, sees the
		// result.
		ledsOutlinesCount.clear();
		boolean flag = false;
			for (int i = 0; i < ledsOutlines.size(); i++) {
				
				// Level-0 type-3 nodes are listed directly. Level-0 type-0 nodes are listed only
				// if some level-1 type-3 node names them as parent, and other levels and types are
				// skipped. For example, a type-0 node with id 5 and two type-3 children with
				// parent 5 is added once.
				if (ledsOutlines.get(i).getLevel() == 0) {

					if (ledsOutlines.get(i).getType() == 3) {

						ledsOutlinesCount.add(ledsOutlines.get(i));

					} else if (ledsOutlines.get(i).getType() == 0) {

						for (int j = 0; j < ledsOutlines.size(); j++) {

							if (ledsOutlines.get(j).getLevel() == 1
									&& ledsOutlines.get(j).getType() == 3) {

								if (ledsOutlines.get(j).getParent() == ledsOutlines
										.get(i).getId()) {

									// skip groups that are already listed
									flag = false;
									// Each matching child would add the parent again, so it is
									// added only if no entry with the same id and level is
									// present.
									for (int z = 0; z < ledsOutlinesCount
											.size(); z++) {

										if (ledsOutlinesCount.get(z).getId() == ledsOutlines
												.get(i).getId()
												&& ledsOutlinesCount.get(z)
														.getLevel() == ledsOutlines
														.get(i).getLevel()) {

											flag = true;
											break;
										}

									}

									if (!flag) {
										ledsOutlinesCount.add(ledsOutlines
												.get(i));
									}

								}
							}
						}

					}

				}
			}
			// The first entry becomes the initial selection. With an empty list, currentNode is
			// left unchanged.
			if(ledsOutlinesCount.size()!=0){
				currentNode  = ledsOutlinesCount.get(0);
			}
	}

	/**
	 * Shows each node's id in one row. getItem returns the position rather than the node, so the
	 * click handler reads nodes from ledsOutlinesCount directly.
	 */
	private class LedsViewAdapter extends ArrayAdapter {
		private LayoutInflater mInflater;
		private List<NodeElement> mfilelist;

		public LedsViewAdapter(Context context, int m, List objects) {
			super(context, m, objects);
			mInflater = LayoutInflater.from(context);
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
			// Inflates a new row on every call and does not reuse convertView.
			View view = mInflater.inflate(R.layout.yellow_led_item, null);
			TextView text = (TextView) view.findViewById(R.id.text);			
			view.setTag(text);
			text.setText(mfilelist.get(position).getId());

			return view;
		}

	}

}
