/*
 * Reuses the rename popup's layout and buttons, but starts with an empty field and sends a group
 * request instead of an ID change. Its send does not dismiss.
 */
package com.android.apollo.set;

import android.app.Activity;

/**
 * Puts a lamp in a group: OK sends setGroup with the typed group ID, or with an empty field
 * takes the lamp out of its group. It stays open until the gateway's answer or Cancel closes it.
 */
public class PopupWindow02 extends PopupWindow01 {

	public PopupWindow02(Activity activity, MyListener01 listener, String id) {
		super(activity, listener, id);
	}

	@Override
	protected String initialText() {
		return "";
	}

	@Override
	protected void send(String groupID) {
		dataCenter.setGroup(id.getBytes(), groupID.getBytes());
	}
}
