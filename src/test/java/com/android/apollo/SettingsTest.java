/*
 * Tests the Set_Config screen: its menu pages, the network page's saved address, and the devices
 * page. The devices page's search, release, rename, delete and group actions travel over TCP to a
 * LampGateway and are checked both on the list and in the gateway's table. Most tests reach the
 * screen through login and Enter first. The network and parser tests build Set_Config alone; the
 * parser test also seeds the application's shared outline lists and hands answer frames straight
 * to the screen.
 */
package com.android.apollo;

import static com.android.apollo.Screens.cat;
import static com.android.apollo.Screens.deliver;
import static com.android.apollo.Screens.frame;
import static com.android.apollo.Screens.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.apollo.app.ApplicationUtil;
import com.android.apollo.main.Enter;
import com.android.apollo.main.NodeElement;
import com.android.apollo.main.Set_Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.LampGateway;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Null in tests that build Set_Config alone; Screens.stop accepts that.
	 */
	private LampGateway gateway;

	@After
	public void stop() throws Exception {
		Screens.stop(gateway);
	}

	/** Set_Config as Enter's set icon opens it, after a walk of the stand-in's table. */
	private Set_Config settings() throws Exception {
		// Each call starts a new gateway that reads the same table afresh, so every test begins
		// from the file's state, not from an earlier test's changes.
		gateway = Screens.gateway();
		ActivityController<Enter> enter = Screens.enter(gateway);
		Screens.click(enter.get().findViewById(R.id.set));
		Set_Config settings = Screens.next(enter, Set_Config.class).get();
		Screens.pump(() -> true);
		return settings;
	}

	private static void menu(Set_Config settings, int row) {
		ListView menu = (ListView) settings.findViewById(R.id.menu_list);
		// performItemClick needs a row view, so a new one is built from the adapter; the listener
		// gets row as both position and id.
		menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
		Screens.pump(() -> true);
	}

	private static ListView devices(Set_Config settings) {
		return (ListView) settings.findViewById(R.id.device_frament_listview);
	}

	private static View row(Set_Config settings, int row) {
		ListView list = devices(settings);
		return list.getAdapter().getView(row, null, list);
	}

	private static List<String> rows(Set_Config settings) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < devices(settings).getAdapter().getCount(); i++) {
			// trim also drops the zero byte that ends each list ID, as in node, so rows compare as
			// plain eight-letter IDs.
			rows.add(((TextView) row(settings, i).findViewById(R.id.text)).getText().toString().trim());
		}
		return rows;
	}

	private static void tap(Set_Config settings, int row) {
		devices(settings).performItemClick(row(settings, row), row, row);
		Screens.pump(() -> true);
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Types text into the rename or group popup shown last and presses OK. */
	private static PopupWindow enter(String text) {
		PopupWindow popup = popup();
		View view = popup.getContentView();
		((EditText) view.findViewById(R.id.new_id_edittext)).setText(text);
		Screens.click(view.findViewById(R.id.ok_button));
		return popup;
	}

	private static int image(Set_Config settings, int row) {
		ListView menu = (ListView) settings.findViewById(R.id.menu_list);
		ImageView image = (ImageView) menu.getAdapter().getView(row, null, menu).findViewById(R.id.text01);
		// The resource the menu icon was made from, which tells a chosen row's down image from an
		// up one.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theMenuOpensItsPages() throws Exception {
		Set_Config settings = settings();
		assertEquals(4, ((ListView) settings.findViewById(R.id.menu_list)).getAdapter().getCount());
		assertTrue(settings.findViewById(R.id.serverip_edittext) != null);
		menu(settings, 2);
		assertEquals(R.drawable.set03down_s1, image(settings, 2));
		assertEquals(R.drawable.set01up_s1, image(settings, 0));
		assertTrue(devices(settings) != null);
		menu(settings, 3);
		assertEquals(R.drawable.set03up_s1, image(settings, 2));
		TextView about = (TextView) settings.findViewById(R.id.details_layout).findViewById(R.id.textview);
		assertEquals(settings.getString(R.string.about_text), about.getText().toString());
		Screens.click(settings.findViewById(R.id.set_config_home));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void theNetworkPageShowsAndSavesTheGatewayAddress() {
		// The prefs are written before the activity is built so that creating it fills the fields
		// from them.
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("setingInfo", Context.MODE_PRIVATE);
		prefs.edit().putString("ip", "127.0.0.1").putString("port", "5055").commit();
		Set_Config settings = Robolectric.buildActivity(Set_Config.class).setup().get();
		Screens.pump(() -> true);
		EditText ip = (EditText) settings.findViewById(R.id.serverip_edittext);
		assertEquals("127.0.0.1", ip.getText().toString());
		assertEquals("5055", Screens.text(settings, R.id.serverport_edittext));
		// A last part of 256 is refused: the fail popup shows and the saved address stays
		// 127.0.0.1.
		ip.setText("127.0.0.256");
		Screens.click(settings.findViewById(R.id.ok_button));
		assertEquals(settings.getString(R.string.setingfail), Screens.popupText());
		assertEquals("127.0.0.1", prefs.getString("ip", null));
		ip.setText("127.0.0.2");
		Screens.click(settings.findViewById(R.id.ok_button));
		assertEquals(settings.getString(R.string.setingsuccess), Screens.popupText());
		assertEquals("127.0.0.2", prefs.getString("ip", null));
		Screens.click(settings.findViewById(R.id.cancel_button));
		assertEquals("192.168.1.1", ip.getText().toString());
		assertEquals("8080", prefs.getString("port", null));
	}

	@Test
	public void theDevicesPageExpandsSearchesAndReleases() throws Exception {
		Set_Config settings = settings();
		menu(settings, 2);
		// At first GROUP001's members are hidden; tapping the group lists them after it, and
		// tapping again hides them.
		assertEquals(List.of("LAMP0003", "LAMP0004", "GROUP001"), rows(settings));
		tap(settings, 2);
		assertEquals(List.of("LAMP0003", "LAMP0004", "GROUP001", "LAMP0001", "LAMP0002"), rows(settings));
		tap(settings, 2);
		assertEquals(3, rows(settings).size());
		// The first search adds LAMP0005 to the list; the second, with no device left waiting in
		// the gateway, still ends in the success popup.
		Screens.click(settings.findViewById(R.id.device_frament_button01));
		assertTrue(Screens.pump(() -> rows(settings).contains("LAMP0005")));
		Screens.click(settings.findViewById(R.id.device_frament_button01));
		assertTrue(Screens.pump(() -> settings.getString(R.string.setingsuccess).equals(Screens.popupText())));
		Screens.click(settings.findViewById(R.id.device_frament_button02));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.device_frament_release_text), shadowOf(dialog).getMessage().toString());
		// The list empties as soon as OK is clicked; the gateway sends no reply to a release, so
		// it is polled until its group is gone.
		Screens.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(0, rows(settings).size());
		assertTrue(Screens.pump(() -> gateway.row("GROUP001") == null));
	}

	@Test
	public void aDeviceIsRenamedThenDeleted() throws Exception {
		Set_Config settings = settings();
		menu(settings, 2);
		Screens.click(row(settings, 0).findViewById(R.id.icon02));
		assertEquals("LAMP0003", ((TextView) popup().getContentView().findViewById(R.id.new_id_edittext)).getText().toString());
		// The popup closes at once on OK, while the list changes only once the gateway's answer is
		// handled.
		assertFalse(enter("LAMP0009").isShowing());
		assertTrue(Screens.pump(() -> rows(settings).get(0).equals("LAMP0009")));
		assertTrue(gateway.row("LAMP0009") != null);
		Screens.click(row(settings, 0).findViewById(R.id.icon02));
		// Empty text deletes the device, both from the list and from the gateway's table.
		enter("");
		assertTrue(Screens.pump(() -> rows(settings).equals(List.of("LAMP0004", "GROUP001"))));
		assertNull(gateway.row("LAMP0009"));
	}

	@Test
	public void aLampJoinsThenLeavesAGroup() throws Exception {
		Set_Config settings = settings();
		menu(settings, 2);
		tap(settings, 1); // LAMP0004
		PopupWindow popup = enter("GROUP001"); // open until the gateway's answer
		assertTrue(Screens.pump(() -> rows(settings).equals(List.of("LAMP0003", "GROUP001"))));
		assertFalse(popup.isShowing());
		assertEquals("GROUP001", gateway.row("LAMP0004").group);
		// Tapping GROUP001, now row 1, lists LAMP0004 ahead of LAMP0001 and LAMP0002.
		tap(settings, 1);
		assertEquals(List.of("LAMP0003", "GROUP001", "LAMP0004", "LAMP0001", "LAMP0002"), rows(settings));
		tap(settings, 2);
		enter("");
		assertTrue(Screens.pump(() -> rows(settings).equals(List.of("LAMP0003", "LAMP0004", "GROUP001"))));
		assertNull(gateway.row("LAMP0004").group);
	}

	private static NodeElement node(String id, String parent, int level, boolean hasChild) {
		// IDs get a trailing zero byte, making nine characters like those given to addIDs; the
		// third argument is true only at level 1.
		String listId = id + "\0";
		return new NodeElement(listId, listId, level == 1, hasChild, parent, level, false, true);
	}

	/** The answers to search, rename or delete, and group, on the shared lists. */
	@Test
	public void theAnswerParsers() {
		ApplicationUtil app = (ApplicationUtil) RuntimeEnvironment.getApplication();
		NodeElement group = node("GROUPAAA", "00", 0, true), leaf = node("LAMPAAAA", "00", 0, false);
		group.setExpanded(true);
		// The lists are seeded by hand: an expanded group with LAMPBBBB under it, then a loose
		// lamp, and the count list holds the same three.
		app.getLedsOutlines().addAll(List.of(group, node("LAMPBBBB", group.getId(), 1, false), leaf));
		app.getLedsOutlinesCount().addAll(app.getLedsOutlines());
		Set_Config settings = Robolectric.buildActivity(Set_Config.class).setup().get();
		Screens.pump(() -> true);
		menu(settings, 2);

		// This search answer shows the fail popup and leaves the count list at three.
		deliver(settings, 0x2003, frame(9, cat(new int[] { 0x41 }, new int[8])));
		assertEquals(settings.getString(R.string.setingfail), Screens.popupText());
		assertEquals(3, app.getLedsOutlinesCount().size());

		// a rename answer rebuilds the tree: leaves first, then each group with its members
		settings.addIDs("LAMPCCCC\0", leaf.getId());
		// addIDs records the new and old IDs first; an answer of 1, 1 renames leaf in place, the
		// count list leaves out the group's member, and the group comes back collapsed.
		deliver(settings, 0xA004, frame(1, 1, 1));
		assertEquals("LAMPCCCC\0", leaf.getId());
		assertEquals(List.of(leaf, group, app.getLedsOutlines().get(2)), app.getLedsOutlines());
		assertEquals(List.of(leaf, group), app.getLedsOutlinesCount());
		assertFalse(group.isExpanded());

		// A second byte of 0, which the gateway sends for a delete, takes the lamp out of the
		// count list.
		settings.addIDs("\0\0\0\0\0\0\0\0\0", leaf.getId());
		deliver(settings, 0xA004, frame(1, 1, 0));
		assertEquals(List.of(group), app.getLedsOutlinesCount());

		// a group taken out of the group list: its members go to the top
		settings.addIDs("\0\0\0\0\0\0\0\0\0", group.getId());
		// Only LAMPBBBB is left, moved to level 0 with its parent flag cleared; trim drops its
		// zero byte.
		deliver(settings, 0xA006, frame(2, 1, 0));
		assertEquals(1, app.getLedsOutlines().size());
		NodeElement member = app.getLedsOutlines().get(0);
		assertEquals("LAMPBBBB", member.getId().trim());
		assertEquals(0, member.getLevel());
		assertFalse(member.isMhasParent());
	}
}
