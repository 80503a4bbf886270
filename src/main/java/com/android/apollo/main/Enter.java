/*
 * Runs the home screen of the LED gateway app. It shows how many lights are on and how many there
 * are in total, and it opens the LED and settings screens. A refresh sends a chain of requests
 * through DataCenter, and each reply handler in onChange sends the next request. The chain first
 * pages through the node IDs and then the group IDs. Next it asks for each group's members, and
 * last it asks for the state of each top-level entry. All results go into ledsOutlines, a list
 * taken from ApplicationUtil that this activity clears and fills. refresh() recounts that list
 * after every step. The broadcast receiver and the reply listener are only registered between
 * onResume and onPause.
 */
package com.android.apollo.main;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.apollo.R;
import com.android.apollo.app.ApplicationActivity;
import com.android.apollo.app.ApplicationUtil;
import com.android.apollo.app.HandlerListener;
import com.android.apollo.button.elc_cooker;
import com.android.apollo.button.led_button;
import com.android.apollo.ledcontrol.LedControlActivity03;
import com.android.apollo.tcp.DataCenter;
import com.android.apollo.tcp.HandleMsg;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Protocol replies arrive through onChange, and only while applicationUtil.regist(this) is in
 * effect, which onResume sets up.
 */
public class Enter extends ApplicationActivity implements HandlerListener {

	private Bitmap mBgBitmap = null;
	private InputStream is;
	private led_button ledcontrol;
	private elc_cooker int_fanControl, int_socketControl, int_curtainControl,
			elc_cookerControl, humidifierControl, air_purControl;
	private TextView ledCountDis;
	private ImageView setimg, freshimg;
	private int currentLightStateIndex = 0;
	/**
	 * ledsCount and groupCount are incremented while the ID pages are read. refresh() later
	 * recomputes ledsCount from the leaf entries, while groupCount stays the bound that ends the
	 * group-member loop.
	 */
	private int ledsCount = 0, ledsOnCount, groupCount = 0;

	/**
	 * Holds the entries that have no parent, in the order their state requests are sent.
	 * currentLightStateIndex points at the next one to query.
	 */
	private ArrayList<NodeElement> NodeStateList;

	/**
	 * Holds only the level-0 entries of ledsOutlines. refresh() rebuilds it each time.
	 */
	private ArrayList<NodeElement> ledsOutlinesCount;
	private ArrayList<NodeElement> ledsOutlines;
	protected boolean isSocketConnect = false;
	private ToastWindow toastWindow;
	private DataCenter dataCenter;
	private BroadcastReceiver broadcastReceiver;
	private IntentFilter intentFilter;

	private ArrayList<NodeElement> groupIDs;
	private int currentGroupIndex = 0;
	/**
	 * _currentNodeIndex is the page number sent with getNode or getGroup. It starts at 1 for nodes
	 * and is set to 0x81 for groups. _currentGroupNodeIndex is the member page within the current
	 * group.
	 */
	private byte _currentNodeIndex = 1, _currentGroupNodeIndex = 1;

	private ApplicationUtil applicationUtil;
	/**
	 * Set only by refresh(). It is true when at least one leaf light is on, and it gates the tap
	 * into the LED screen.
	 */
	private boolean isEnter = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bg_main);
		is = getResources().openRawResource(R.drawable.phonebg2);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		// A sample size of 2 halves both dimensions, so a 1080x1920 image decodes to 540x960 and
		// uses a quarter of the memory.
		options.inSampleSize = 2;
		mBgBitmap = BitmapFactory.decodeStream(is, null, options);
		// closeStream closes the shared field is, so it must run after decodeStream has read the
		// stream.
		closeStream();
		getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));

		applicationUtil = (ApplicationUtil) getApplication();
		dataCenter = applicationUtil.getDataCenter();

		ledsOutlinesCount = applicationUtil.getLedsOutlinesCount();
		ledsOutlines = applicationUtil.getLedsOutlines();
		// LedUpdate reads this flag to choose between querying now and reconnecting first.
		isSocketConnect = dataCenter.isConn();
		// 灯光控件
		LedWork();
		// 设置界面

		SetWork();
		// 更新状态

		FreshWork();

		intentFilter = new IntentFilter();
		intentFilter.addAction("update");
		// Any "update" broadcast runs the same refresh as the refresh icon. Nothing is received
		// until onResume registers the receiver.
		broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				update();
			}
		};
	}

	protected void onStop() {
		super.onStop();
		Log.i("Enter", "onstop");
	}

	// 监听键盘
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the connection and ends the process, so super is never called for Back.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dataCenter.stopConn();
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The process exits only when stopConn returns true. Otherwise the dialog closes and the app
	 * stays open.
	 */
	private void creatDialog() {
		new AlertDialog.Builder(this)
				.setMessage("确定退出app?")
				.setPositiveButton(R.string.ok_text,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 关闭所有的长连接
								if (dataCenter != null) {
									if (dataCenter.stopConn()) {
										System.exit(0);
									}
								}
							}
						})
				.setNegativeButton(R.string.cancel_text,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	protected void onRestart() {
		Log.i("Enter", "onRestart");
		super.onRestart();
	}

	protected void onStart() {
		super.onStart();
		// decodeStream yields null if decoding fails. The bitmap is also nulled after onDestroy
		// recycles it, and only in those cases is the background decoded again.
		if (mBgBitmap == null) {
			is = getResources().openRawResource(R.drawable.phonebg2);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			options.inSampleSize = 2;
			mBgBitmap = BitmapFactory.decodeStream(is, null, options);
			closeStream();
			getWindow().setBackgroundDrawable(new BitmapDrawable(mBgBitmap));
		}
		Log.i("Enter", "onStart");
	}

	private void closeStream() {
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void onResume() {
		super.onResume();
		// Registered while in the foreground, as onPause unregisters.
		registerReceiver(broadcastReceiver, intentFilter);
		applicationUtil.regist(this);
		Log.i("Enter", "resume");
	}

	protected void onDestroy() {
		super.onDestroy();
		dataCenter.stopConn();
		// The isRecycled check stops a second recycle. Nulling the field is what lets onStart
		// decode it again.
		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
			System.gc();
		}
		Log.i("Enter", "ondestory");
	}

	@Override
	protected void onPause() {
		Log.i("Enter", "onPause");
		super.onPause();
		unregisterReceiver(broadcastReceiver);
		applicationUtil.unRegist(this);
	}

	private void LedWork() {
		ledcontrol = (led_button) findViewById(R.id.led);
		ledcontrol.setText("led光源");
		ledcontrol.setTextColor(Color.rgb(10, 10, 10));

		ledCountDis = (TextView) findViewById(R.id.TextView_led_count);
		ledCountDis.setText("0/0");

		ledcontrol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 进入有灯的界面
				if (isEnter) {
					Intent intent = new Intent();
					intent.setClass(Enter.this, LedControlActivity03.class);
					intent.putExtra("", "");
					startActivity(intent);
				}

			}

		});
	}

	private void SetWork() {
		setimg = (ImageView) findViewById(R.id.set);
		setimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(Enter.this, Set_Config.class);
				intent.putExtra("", "");
				startActivity(intent);

			}

		});
	}

	private void FreshWork() {
		freshimg = (ImageView) findViewById(R.id.fresh);
		freshimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				update();
			}

		});
	}

	/**
	 * Reads the gateway address from the "setingInfo" preferences, falling back to the literal
	 * defaults. It connects off the UI thread. A stored port such as "80a" throws
	 * NumberFormatException and counts as not connected.
	 */
	private void initialSocket() {
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences perference = getSharedPreferences(
						"setingInfo", Context.MODE_PRIVATE);
				String sip = perference.getString("ip", "192.168.1.1"); // 网关ip
				String sport = perference.getString("port", "8080"); // 网关端口
				try {
					isSocketConnect = dataCenter.startConn(sip,
							Integer.parseInt(sport));
				} catch (NumberFormatException e) {
					isSocketConnect = false;
				}
				// The result is taken on the UI thread once the connect has ended.
				runOnUiThread(new Runnable() {
					public void run() {
						reconnected();
					}
				});
			}
		}).start();
	}

	private void update() {
		LedUpdate();
	}

	/**
	 * Resets every cursor, counter and list before a new search, so the old results never mix with
	 * the new ones. The search starts with getNode(1). The toast kept in toastWindow is dismissed
	 * later by initLedsNodes or reciveOneLEDStateResult.
	 */
	private void LedUpdate() {
		currentGroupIndex = 0;
		_currentNodeIndex = 1;
		_currentGroupNodeIndex = 1;
		ledsCount = 0;
		groupCount = 0;
		ledCountDis.setText("0/0");
		ledsOutlinesCount.clear();
		ledsOutlines.clear();
		Log.i("LedUpdate", isSocketConnect + "");
		if (isSocketConnect) {
			toastWindow = new ToastWindow(this, R.string.socket_refresh);
			toastWindow.show(getWindow(), 0);
			dataCenter.getNode(_currentNodeIndex);
		} else {

			initialSocket();// 尝试重连
		}
	}

	/**
	 * Called on the UI thread once initialSocket's connect attempt has ended. On success it starts
	 * the same getNode chain as LedUpdate. On failure it shows the failure toast and redraws the
	 * now-empty counts.
	 */
	private void reconnected() {
		if (isSocketConnect) {
			// 重连成功，并所有请求状态
			toastWindow = new ToastWindow(this, R.string.socket_refresh);
			toastWindow.show(getWindow(), 0);
			dataCenter.getNode(_currentNodeIndex);
		} else {
			// 提示连接失败
			toastWindow = new ToastWindow(this, R.string.socket_failure);
			toastWindow.show(getWindow(), 0);
			toastWindow.dismissDelayed(1000);
			refresh();
		}
	}

	// 查找节点
	public void reciveSearchNodeMoreResult(byte[] data) {
		// Reply layout used here: data[6] is the payload length, data[7] is the page index, and
		// the entries start at data[8].
		if (data == null || data.length < 8) {
			return;
		}
		int datalenght = data[6] & 0xFF; // 字节长度
		int pageIndex = data[7] & 0xFF;
		// Takes bit 7 of the page index. For example, 0x81 (129) gives 129 % 256 / 128 = 1, a
		// group page, while 0x05 gives 0, a node page.
		int groupPage = pageIndex % 256 / 128; // 判断是节点还是分组

		byte[] t;
		byte[] emptyId = new byte[9];

		if (datalenght == 0) {

		} else {
			// Each entry is 10 bytes, and its ID sits in bytes 1 to 8. For example, a length of 20
			// gives i = 8 and 18, so the IDs come from data[9..16] and data[19..26]. The i + 9
			// bound stops the loop before it reads past a short array.
			for (int i = 8; i < datalenght + 8 && i + 9 <= data.length; i += 10) {
				t = new byte[9];
				for (int j = 0; j < 8; j++) {
					t[j] = data[i + j + 1];
				}
				// Every ID string in this class is built the same way, as 9 chars ending in a zero
				// char. This is why equals() across the handlers matches.
				t[8] = 0;

				try {
					String ID = new String(t, "UTF-8");
					Log.i("Enter", ID + "moregroupPage" + ":: " + groupPage);
					boolean found = false;

					// IDs that are already listed are skipped, so a page that comes again adds
					// nothing.
					for (int m = 0; m < ledsOutlines.size(); m++) {
						if (ledsOutlines.get(m).getId().equals(ID)) {
							found = true;
						}
					}

					if (!(ID.equals(new String(emptyId, "utf-8"))) && !found) {
						// Group pages add entries whose fourth constructor argument is true, and
						// node pages add entries where it is false. Each kind is counted in
						// groupCount or ledsCount.
						if (groupPage == 1) {
							ledsOutlines.add(new NodeElement(ID, ID, false,
									true, "00", 0, false, false));
							groupCount++;
						} else {
							ledsOutlines.add(new NodeElement(ID, ID, false,
									false, "00", 0, false, false));
							ledsCount++;
						}
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			refresh();
			// After a "more" page, the next page of the same kind is requested. The ID walk goes
			// on until an end reply (0x2004) arrives.
			if (groupPage == 0) {
				_currentNodeIndex++;
				dataCenter.getNode(_currentNodeIndex);
			}
			if (groupPage == 1) {
				_currentNodeIndex++;
				dataCenter.getGroup(_currentNodeIndex);
			}
		}
	}

	// 查找最后分组节点
	public void reciveSearchNodeEndResult(byte[] data) {
		if (data == null || data.length < 8) {
			return;
		}
		int datalenght = data[6] & 0xFF; // 字节长度
		int pageIndex = data[7] & 0xFF;
		int groupPage = pageIndex % 256 / 128; // 判断是节点还是分组

		if (datalenght == 0) {

		} else {
			for (int i = 8; i < datalenght + 8 && i + 9 <= data.length; i += 10) {
				byte[] t = new byte[9];
				byte[] emptyId = new byte[9];
				for (int j = 0; j < 8; j++) {
					t[j] = data[i + j + 1];
				}
				t[8] = 0;

				try {
					String ID = new String(t, "utf-8");
					Log.i("Enter", ID + "endgroupPage" + ":: " + groupPage);
					boolean found = false;

					for (int m = 0; m < ledsOutlines.size(); m++) {
						if (ledsOutlines.get(m).getId().equals(ID)) {
							found = true;
						}
					}

					if (!(ID.equals(new String(emptyId, "utf-8"))) && !found) {
						if (groupPage == 1) {
							ledsOutlines.add(new NodeElement(ID, ID, false,
									true, "00", 0, false, false));
							groupCount++;
						} else {
							ledsOutlines.add(new NodeElement(ID, ID, false,
									false, "00", 0, false, false));
							ledsCount++;
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		// An end page with no entry ends its list too.
		refresh();
		if (groupPage == 0) {
			// The node list is finished, so the group listing starts at 0x81. This page number has
			// bit 7 set, the same bit that groupPage reads.
			_currentNodeIndex = (byte) 0x81;
			dataCenter.getGroup(_currentNodeIndex);
		} else {
			int zushu = 0;
			groupIDs = new ArrayList<NodeElement>();
			// Groups are picked out by isMhasChild, and zushu counts them. Member queries begin
			// with page 1 of the first group. With no groups, the code skips straight to the state
			// queries.
			for (int i = 0; i < ledsOutlines.size(); i++) {
				if (ledsOutlines.get(i).isMhasChild()) {
					zushu++;
					groupIDs.add(ledsOutlines.get(i));
				}
			}
			if (zushu > 0) {
				currentGroupIndex = 0;
				_currentGroupNodeIndex = 1;
				dataCenter.getGroupNode(groupIDs.get(currentGroupIndex)
						.getId().getBytes(), _currentGroupNodeIndex);
			} else {
				initLedsNodes();
			}
		}
	}

	/**
	 * Queues one state request for each entry that has no parent. The worker sleeps (k + 1) * 200
	 * ms before each request, so three entries are sent at about 200, 600 and 1200 ms. When the
	 * list is empty, the refresh toast is simply dismissed.
	 */
	private void initLedsNodes() {
		NodeStateList = new ArrayList<NodeElement>();
		NodeStateList.clear();
		for (NodeElement i : ledsOutlines) {
			if (!i.isMhasParent()) {
				NodeStateList.add(i);
			}
		}
		currentLightStateIndex = 0;
		if (NodeStateList.size() <= 0) {
			toastWindow.dismissDelayed(500);
		} else {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					for (int k = 0; k < NodeStateList.size(); k++) {
						try {
							Thread.sleep((k + 1) * 200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						endGetLedState();
					}
				}
			};
			new Thread(runnable).start();
		}
	}

	// 更新灯光状态
	protected synchronized void endGetLedState() {
		Log.i("Enterss",
				"currentLightStateIDss"
						+ NodeStateList.get(currentLightStateIndex).getId());
		byte[] ledsID = NodeStateList.get(currentLightStateIndex).getId()
				.getBytes();
		if (NodeStateList.get(currentLightStateIndex).isMhasChild()) {
			dataCenter.getOneLEDState(ledsID, 128);
		} else {
			dataCenter.getOneLEDState(ledsID, 0);
		}
		currentLightStateIndex++;
	}

	// 更新分组灯光ID（至少有1个分组节点）
	protected void reciveGroupNodeMore(byte[] data) {
		byte[] t;
		String ID;
		t = new byte[9];
		for (int j = 0; j < 8; j++) {
			t[j] = data[j + 7 + 1];
		}
		t[8] = 0;
		try {
			ID = new String(t, "utf-8");
			Log.i("Enter", ID);
			for (int i = 0; i < ledsOutlines.size(); i++) {
				String temp = ledsOutlines.get(i).getId();
				Log.i("Enter", temp);
				if (temp.equals(ID)) {
					Log.i("Enter", temp);
					byte[] d = new byte[9];
					for (int j = 0; j < 8; j++) {
						d[j] = data[j + 7 + 8 + 1];
					}
					d[8] = 0;
					String memberId = new String(d, "utf-8");
					for (int m = 0; m < ledsOutlines.size(); m++) {
						if (ledsOutlines.get(m).getId().equals(memberId)
								&& ledsOutlines.get(m).isMhasParent() == false) {
							ledsOutlines.remove(m);
						}
						if (ledsOutlines.get(m).getId().equals(ID)) {
							ledsOutlines.get(m).setMhasChild(true);
						}
					}
					// 分组ID
					ledsOutlines.add(new NodeElement(memberId, memberId, true, false,
							temp, 1, false, false));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		refresh();
		// Asks for the next member page of the same group. Only an end reply (0x2005) moves on to
		// the next group.
		_currentGroupNodeIndex++;
		dataCenter.getGroupNode(groupIDs.get(currentGroupIndex).getId()
				.getBytes(), _currentGroupNodeIndex);
	}

	// 更新分组灯光ID（最后1个分组节点）
	protected void reciveGroupNodeEnd(byte[] data) {
		byte[] t;
		String ID;
		t = new byte[9];
		for (int j = 0; j < 8; j++) {
			t[j] = data[j + 7 + 1];
		}
		t[8] = 0;
		try {
			ID = new String(t, "utf-8");

			Log.i("Enter", ID);
			for (int i = 0; i < ledsOutlines.size(); i++) {
				String temp = ledsOutlines.get(i).getId();
				Log.i("Enter", temp);
				if (temp.equals(ID)) {
					Log.i("Enter", temp);
					byte[] d = new byte[9];
					for (int j = 0; j < 8; j++) {
						d[j] = data[j + 7 + 8 + 1];
					}
					d[8] = 0;
					String memberId = new String(d, "utf-8");
					for (int m = 0; m < ledsOutlines.size(); m++) {
						if (ledsOutlines.get(m).getId().equals(memberId)
								&& ledsOutlines.get(m).isMhasParent() == false) {
							ledsOutlines.remove(m);
						}
						if (ledsOutlines.get(m).getId().equals(ID)) {
							ledsOutlines.get(m).setMhasChild(true);
						}
					}
					// 分组ID
					ledsOutlines.add(new NodeElement(memberId, memberId, true, false,
							temp, 1, false, false));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		refresh();
		// Moves to the next group and restarts its member paging at 1. For example, with
		// groupCount 2, the first end reply requests group 2 and the second starts the state
		// queries.
		_currentGroupNodeIndex = 1;
		currentGroupIndex++;
		if (currentGroupIndex >= groupCount) {
			initLedsNodes();
		} else {
			dataCenter.getGroupNode(groupIDs.get(currentGroupIndex).getId()
					.getBytes(), _currentGroupNodeIndex);
		}
	}

	// 更新灯光状态
	protected synchronized void reciveOneLEDStateResult(byte[] data) {
		byte[] t = new byte[9];
		String ledID;
		// Status byte. The 8-byte ID follows it at data[9..16].
		int xx = data[8] & 0xFF;
		for (int j = 0; j < 8; j++) {
			t[j] = data[j + 9];
		}
		t[8] = 0;

		try {
			ledID = new String(t, "utf-8");
			boolean found = false;
			for (int i = 0; i < ledsOutlines.size(); i++) {
				Log.i("Enter", "xxx" + i + ledsOutlines.get(i).getId());

				if (ledsOutlines.get(i).getId().equals(ledID)) {
					Log.i("Enter", "ledsOutlines:"
							+ ledsOutlines.get(i).getId()
							+ ledsOutlines.get(i).isMhasChild()
							+ "ledsOutlines:" + ledsOutlines.get(i).getParent());
					found = true;

					// 原始状态
					int bit5 = xx % 64 / 32;
					int bit4 = xx % 32 / 16;
					int bit3 = xx % 16 / 8;
					int bit2 = xx % 8 / 4;
					int bit1 = xx % 4 / 2;
					int bit0 = xx % 2;
					// 灯类型状态
					int lightstate = 0xff & (bit0 + bit1 * 2 + bit2 * 4 + bit3
							* 8 + bit4 * 16);

					// 类型转化
					int ledstate;
					// Maps 0, 1, 2, 3 and 4 to 0, 1, 4, 5 and 6, and anything else to 0. Only the
					// result 1 goes on to parse the describe bytes, so other types leave the entry
					// unchanged.
					switch (lightstate) {
					case 0:
						ledstate = 0;
						break;
					case 1:
						ledstate = 1;
						break;
					case 2:
						ledstate = 4;
						break;
					case 3:
						ledstate = 5;
						break;
					case 4:
						ledstate = 6;
						break;
					default:
						ledstate = 0;
						break;
					}
					if (ledstate == 1) {
						int sum = 0;
						// RGB
						int bit6 = xx % 128 / 64;
						// For the example 0x61, bit5 + bit6 * 2 = 3, which is the three-colour
						// case that sums all six describe bytes.
						int r_g_b = bit5 + bit6 * 2;
						int[] describe = new int[6];
						// describe follows the 8 ID bytes (data[9..16]), from data[17].
						for (int j = 0; j < 6; j++) {
							describe[j] = data[j + 9 + 8] & 0xFF;
						}
						switch (r_g_b) {
						case 0:
							// 单色
							ledstate = 0;
							break;
						case 1:
							// 调光
							ledstate = 1;
							sum = describe[0];
							break;
						case 2:
							// 双色
							ledstate = 2;
							sum = describe[0] + describe[1] + describe[2];
							Log.i("Enter-led", "双色");
							break;
						case 3:
							// 三色+亮度
							ledstate = 3;
							sum = describe[0] + describe[1] + describe[2]
									+ describe[3] + describe[4] + describe[5];
							Log.i("Enter-led", "三色");
							break;
						default:
							ledstate = 0;
							break;
						}
						// On or off is decided from the summed describe bytes. A dimmer whose
						// describe[0] is 0 counts as off, and so does the single-colour case,
						// whose sum stays 0.
						if (sum == 0) {
							ToastWindow toastWindow = new ToastWindow(this,
									R.string.led_close_text);
							toastWindow.show(getWindow(), 1000).dismissDelayed(
									500);
							ledsOutlines.get(i).setState(false);
						} else {
							ledsOutlines.get(i).setState(true);
						}
						Log.i("Enter", "ledsOutlines:xx"
								+ ledsOutlines.get(i).getId()
								+ ledsOutlines.get(i).isMhasChild()
								+ "ledsOutlines:"
								+ ledsOutlines.get(i).getParent());
						// For a group, its on/off state, describe bytes and type are copied to
						// every entry whose parent equals the group ID. The group entry itself
						// gets only the state.
						if (ledsOutlines.get(i).isMhasChild()) {
							for (int j1 = 0; j1 < ledsOutlines.size(); j1++) {
								Log.i("Enter", "ledsOutlines:yy"
										+ ledsOutlines.get(j1).getId()
										+ "ledsOutlines:"
										+ ledsOutlines.get(j1).getParent());
								if (ledsOutlines.get(i).getId()
										.equals(ledsOutlines.get(j1).getParent())) {
									// 更新自己的状态
									ledsOutlines.get(j1).setState(
											ledsOutlines.get(i).isState());
									ledsOutlines.get(j1).setDescribe(describe);
									ledsOutlines.get(j1).setType(ledstate);
								}
							}
						} else {
							// 更新自己的状态
							ledsOutlines.get(i).setDescribe(describe);
							ledsOutlines.get(i).setType(ledstate);
						}
					}
					// Stops at the first entry with this ID.
					break;
				}
			}
			if (!found) {
				Toast.makeText(this, "找不到该灯ID" + ledID, 200).show();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} finally {
			// currentLightStateIndex counts requests sent, not replies. Once all requests have
			// gone out, each later reply schedules the toast to be dismissed.
			if (currentLightStateIndex >= NodeStateList.size()) {
				toastWindow.dismissDelayed(500);
			}
			refresh();
		}
	}

	@Override
	public void onChange(Message msg) {
		super.onChange(msg);
		if (dataCenter != null) {

			// Every reply carries its bytes under the key "data". Each branch that reads it sends
			// the next request, which keeps the refresh chain moving.
			byte[] data = msg.getData().getByteArray("data");
			Log.i("Enter-onchagne", "" + data);
			if (msg.what == 0) {
				isSocketConnect = false;
			}
			if (msg.what == HandleMsg.TIMEOUT_WHAT) {
				new ToastWindow(this, R.string.setingfail).show(getWindow(),
						1000).dismissDelayed(500);
				// NodeStateList stays null until the first initLedsNodes call, and this check
				// guards that case.
				if (NodeStateList != null
						&& currentLightStateIndex >= NodeStateList.size()) {
					toastWindow.dismissDelayed(1000);
				}
			}
			if (msg.what == 0x3004) {
				Log.i("Enter", "0x3004");
				reciveSearchNodeMoreResult(data);
			}
			if (msg.what == 0x2004) {
				Log.i("Enter", "0x2004");
				reciveSearchNodeEndResult(data);
			}

			if (msg.what == 0x3005) {
				Log.i("Enter", "0x3005");
				reciveGroupNodeMore(data);
			}
			if (msg.what == 0x2005) {
				Log.i("Enter", "0x2005");
				reciveGroupNodeEnd(data);

			}
			if (msg.what == 0x2100) {
				Log.i("Enter", "0x2100");
				reciveOneLEDStateResult(data);
			}

		}
	}

	// 获取开启的LED灯数
	private void refresh() {
		ledsOnCount = 0;
		ledsCount = 0;
		ledsOutlinesCount.clear();
		for (int i = 0; i < ledsOutlines.size(); i++) {
			if (ledsOutlines.get(i).getLevel() == 0) {
				ledsOutlinesCount.add(ledsOutlines.get(i));
			}
		}
		for (int i = 0; i < ledsOutlines.size(); i++) {
			if (!ledsOutlines.get(i).isMhasChild()) {
				ledsCount++;
				if (ledsOutlines.get(i).isState()) {
					ledsOnCount++;
				}
			}
		}
		ledCountDis.setText(ledsOnCount + "/" + ledsCount);
		if (ledsOnCount == 0) {
			ledcontrol.setImg(0);
			ledCountDis.setText(ledsOnCount + "/" + ledsCount);
			ledCountDis.setTextColor(Color.rgb(255, 255, 255));
			isEnter = false;
		} else {
			isEnter = true;
			ledcontrol.setImg(1);
			ledCountDis.setText(ledsOnCount + "/" + ledsCount);
			ledCountDis.setTextColor(Color.rgb(250, 200, 0));
		}
	}
}
