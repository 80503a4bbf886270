/*
 * Builds a centred popup from a layout showing the device's ID, an edit field and OK and Cancel
 * buttons. OK pads the text to the lists' ID form, tells the listener, then calls send, which
 * subclasses override to pick the request and whether to close; Cancel only closes. The gateway
 * link comes from the application object, so the activity's application must be ApplicationUtil.
 */
package com.android.apollo.set;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.apollo.R;
import com.android.apollo.app.ApplicationUtil;
import com.android.apollo.tcp.DataCenter;

import java.util.Arrays;

/**
 * Renames a device: OK sends changeID with the typed ID, or with an empty field deletes the
 * device, and closes the popup.
 */
public class PopupWindow01 extends PopupWindow {
	protected final MyListener01 listener;
	protected final String id;
	protected final DataCenter dataCenter;
	protected final EditText editText;

	public PopupWindow01(Activity activity, MyListener01 listener, String id) {
		super(activity);
		this.listener = listener;
		this.id = id;
		dataCenter = ((ApplicationUtil) activity.getApplication()).getDataCenter();
		View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow01_listview, null);
		((TextView) view.findViewById(R.id.textview01)).setText(id.trim());
		editText = (EditText) view.findViewById(R.id.new_id_edittext);
		// initialText is called from this constructor, so an override runs before any field of the
		// subclass is set; PopupWindow02's returns a constant.
		editText.setText(initialText());
		view.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field becomes nine '\0' characters, which DataCenter cuts to eight zero
				// bytes, the same bytes it sends for an empty ID.
				String newID = toListId(editText.getText().toString());
				PopupWindow01.this.listener.addIDs(newID, PopupWindow01.this.id);
				send(newID);
			}
		});
		view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable so the edit field can take keyboard input.
		setFocusable(true);
	}

	protected String initialText() {
		return id.trim();
	}

	protected void send(String newID) {
		// Both IDs go out as bytes in the default charset; dismissing straight after means no
		// answer is awaited here.
		dataCenter.changeID(id.getBytes(), newID.getBytes());
		dismiss();
	}

	public PopupWindow01 show(Window window, int yOffset) {
		showAtLocation(window.getDecorView(), Gravity.CENTER, 0, yOffset);
		return this;
	}

	/** The lists' form of an ID: its 8 characters, zero-filled, then '\0'. */
	static String toListId(String text) {
		// Example: "ab" becomes a, b and six zero bytes, then a ninth zero; text of more than
		// eight bytes keeps only its first eight.
		return new String(Arrays.copyOf(Arrays.copyOf(text.getBytes(), 8), 9));
	}
}
