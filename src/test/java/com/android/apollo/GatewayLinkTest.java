/*
 * Drives the login and main screens under Robolectric against a LampGateway started before and
 * stopped after each test, checking saved settings, lamp counts and which screen opens. Other
 * tests stand in for the gateway with a bare ServerSocket to control every frame, or hand frames
 * straight to the screens with Screens.deliver, to pin down how answers are paged, split into
 * messages, mapped to codes and filed into the NodeElement tree. Settings live in the setingInfo
 * preferences, which tests read and edit directly.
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

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.android.apollo.app.ApplicationUtil;
import com.android.apollo.ledcontrol.LedControlActivity03;
import com.android.apollo.main.Enter;
import com.android.apollo.main.NodeElement;
import com.android.apollo.main.Set_Config;
import com.android.apollo.main.login;
import com.android.apollo.tcp.HandleMsg;
import com.android.apollo.tcp.ReadThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.LampGateway;

@RunWith(RobolectricTestRunner.class)
public class GatewayLinkTest {
	private LampGateway gateway;

	@Before
	public void startGateway() throws Exception {
		gateway = Screens.gateway();
	}

	@After
	public void stop() throws Exception {
		Screens.stop(gateway);
	}

	private static SharedPreferences prefs() {
		// The file where login stores ip, port and pass as strings, which the main screen's
		// refresh reads back.
		return RuntimeEnvironment.getApplication().getSharedPreferences("setingInfo", Context.MODE_PRIVATE);
	}

	@Test
	public void logInSavesTheSettingsAndOpensTheMainScreen() {
		ActivityController<login> login = Screens.logIn("127.0.0.1", gateway.port(), Screens.CODE);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setingsuccess), Screens.popupText());
		assertEquals("127.0.0.1", prefs().getString("ip", null));
		assertEquals(String.valueOf(gateway.port()), prefs().getString("port", null));
		// The password is checked by its literal value, so the login above used "8888".
		assertEquals("8888", prefs().getString("pass", null));
		Screens.started(login.get(), Enter.class);
	}

	@Test
	public void theFieldsTheirClearIconsResetAndBack() {
		// setup runs create, start and resume, so the fields hold their defaults here.
		login l = Robolectric.buildActivity(login.class).setup().get();
		assertEquals("192.168.2.3", Screens.text(l, R.id.ip_edittext));
		assertEquals("5000", Screens.text(l, R.id.port_edittext));
		assertEquals("8888", Screens.text(l, R.id.pass_edittext));
		Screens.click(l.findViewById(R.id.icon_ip_s1));
		Screens.click(l.findViewById(R.id.icon_port_s1));
		Screens.click(l.findViewById(R.id.icon_pass_s1));
		assertEquals("", Screens.text(l, R.id.ip_edittext) + Screens.text(l, R.id.port_edittext)
				+ Screens.text(l, R.id.pass_edittext));
		Screens.click(l.findViewById(R.id.reset_s1));
		assertEquals("192.168.2.3", Screens.text(l, R.id.ip_edittext));
		assertEquals("5000", Screens.text(l, R.id.port_edittext));
		assertEquals("8888", Screens.text(l, R.id.pass_edittext));
		// Both halves of the key press are sent, as a real press would be; the activity answers
		// with a confirmation dialog instead of finishing.
		l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("确定退出app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(l.isFinishing()); // the dialog asks first
	}

	@Test
	public void aBadAddressIsRefusedAndNotSaved() {
		// 300 lies outside an address octet's range 0 to 255, so the address is refused before
		// anything is stored.
		Screens.logIn("300.1.1.1", gateway.port(), Screens.CODE);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.setingfail), Screens.popupText());
		assertNull(prefs().getString("ip", null));
	}

	@Test
	public void aWrongPasswordGetsNoAnswer() {
		ActivityController<login> login = Screens.logIn("127.0.0.1", gateway.port(), "1234");
		// The condition is never met, so this runs the whole 1000 ms, giving the gateway time to
		// answer if it were going to.
		Screens.pump(() -> false, 1000);
		assertNull(shadowOf(login.get()).getNextStartedActivity());
	}

	@Test
	public void theMainScreenCountsTheLampsOnAndOpensItsScreens() {
		ActivityController<Enter> controller = Screens.enter(gateway);
		Enter enter = controller.get();
		// The count reads lamps on over lamps listed.
		assertEquals("3/4", Screens.count(enter));
		assertEquals(1, ((ImageView) enter.findViewById(R.id.ledimg)).getDrawable().getLevel());
		Screens.click(enter.findViewById(R.id.led));
		Screens.started(enter, LedControlActivity03.class);
		Screens.click(enter.findViewById(R.id.set));
		Screens.started(enter, Set_Config.class);
		controller.pause().resume().pause(); // as under a dialog, twice
	}

	/** With no group, the empty group page still leads on to the state queries. */
	@Test
	public void aTableWithNoGroupCountsItsLampsOn() throws Exception {
		Path table = Files.createTempFile("lamps", ".txt");
		// BED00001's six state numbers are all zero, which the main screen counts as off, so two
		// of the three lamps are on.
		Files.write(table, List.of("lamp DESK0001 0x41 150 100 154 0 0 0", "lamp PORCH001 0x61 254 0 0 0 0 254",
				"lamp BED00001 0x41 0 0 0 0 0 0"));
		// try-with-resources closes this gateway before the finally deletes its table file.
		try (LampGateway noGroup = new LampGateway(0, table, Screens.CODE)) {
			Enter enter = Screens.next(Screens.logIn("127.0.0.1", noGroup.port(), Screens.CODE), Enter.class).get();
			assertTrue(Screens.pump(() -> Screens.count(enter).equals("2/3")));
		} finally {
			Files.delete(table);
		}
	}

	@Test
	public void aClosedLinkAndAnUnansweredRequestAreShown() throws Exception {
		Enter enter = Screens.enter(gateway).get();
		// Closing the gateway ends the reader's stream, which the main screen reports as a socket
		// failure.
		gateway.close();
		String failure = enter.getString(R.string.socket_failure);
		assertTrue(Screens.pump(() -> failure.equals(Screens.popupText())));
		// A server that is never accepted still completes the TCP connect through its backlog, but
		// never answers, so only the watchdog can end the wait.
		try (ServerSocket silent = new ServerSocket(0)) {
			// commit, not apply, so the refresh below reads the new port at once.
			prefs().edit().putString("port", String.valueOf(silent.getLocalPort())).commit();
			Screens.click(enter.findViewById(R.id.fresh)); // connects again, in the background, then refreshes
			String refresh = enter.getString(R.string.socket_refresh);
			assertTrue(Screens.pump(() -> refresh.equals(Screens.popupText())));
			Screens.pump(() -> false, 300); // until the request is out and its watchdog set
			// Advances the paused main looper past TIMEOUT so the delayed TIMEOUT_WHAT message is
			// delivered without real waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(HandleMsg.TIMEOUT + 100));
			assertEquals(enter.getString(R.string.setingfail), Screens.popupText());
		}
	}

	/** A port that is no number fails the link, on login and on the main screen's refresh. */
	@Test
	public void aPortThatIsNoNumberCrashesNothing() {
		// A copy-on-write list because the handler may be called from background threads.
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// Catches throws on any thread with no handler of its own, such as a background connect,
		// so a crash there fails the final assertion instead of passing unseen.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			login l = Robolectric.buildActivity(login.class).setup().get();
			Screens.click(l.findViewById(R.id.icon_port_s1));
			Screens.click(l.findViewById(R.id.login_s1));
			// The cleared port is still saved, as an empty string, which the main screen's refresh
			// then reads.
			assertEquals("", prefs().getString("port", null));
			Enter enter = Robolectric.buildActivity(Enter.class).setup().get();
			Screens.click(enter.findViewById(R.id.fresh));
			String failure = enter.getString(R.string.socket_failure);
			assertTrue(Screens.pump(() -> failure.equals(Screens.popupText())));
			assertEquals(List.of(), crashes);
		} finally {
			// Restores the previous handler so other tests are unaffected.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/** A gateway with no lamp and no group ends both lists with an empty page; the walk goes on to its end. */
	@Test
	public void emptyEndPagesEndTheWalk() throws Exception {
		// peer is the test's end of the app's link, so each request can be read and each answer
		// written by hand.
		try (ServerSocket server = new ServerSocket(0); Socket peer = Screens.peer(server)) {
			Enter enter = Robolectric.buildActivity(Enter.class).setup().get();
			Screens.click(enter.findViewById(R.id.fresh));
			for (int index : new int[] { 1, 0x81 }) {
				// Byte 7 is the first payload byte, the page index: 1 for the lamp list, then 0x81
				// for the group list.
				assertEquals(index, Screens.request(peer)[7] & 0xFF);
				byte[] end = frame(0, index);
				// The command bytes become 0x20 0x04 so the answer reads as a list page for the
				// requested index.
				end[4] = 0x20;
				end[5] = 0x04;
				peer.getOutputStream().write(end);
				Screens.pump(() -> false, 300);
			}
			// Lets pending main-thread timers run; the latest popup must be closed once the walk
			// has reached its end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
			assertFalse(shadowOf(enter.getApplication()).getLatestPopupWindow().isShowing());
		}
	}

	/** Two answers read before the handler runs: each message holds its own frame's bytes and no others. */
	@Test
	public void eachMessageHoldsItsOwnFrame() throws Exception {
		List<byte[]> got = new ArrayList<>();
		try (ServerSocket server = new ServerSocket(0); Socket peer = Screens.peer(server)) {
			((ApplicationUtil) RuntimeEnvironment.getApplication()).regist(msg -> got.add(msg.getData().getByteArray("data")));
			byte[] state = frame(15, cat(new int[] { 0, 0x61 }, id("LAMPAAAA"), new int[] { 254, 0, 0, 254, 0, 0 }));
			// Byte 4 0x21 with byte 5 zero is a state reply, which ReadThread files as 0x2100.
			state[4] = 0x21;
			peer.getOutputStream().write(state);
			// Real-time pauses while the main looper is not run, so both frames are read and
			// queued before either message is handled.
			Thread.sleep(300);
			peer.getOutputStream().write(new byte[] { '8', '8', '8', '8', (byte) 0xA1, 0, 9, 1 });
			Thread.sleep(300);
			assertTrue(Screens.pump(() -> got.size() == 2));
			assertEquals(0x21, got.get(0)[4]);
			// Byte 17 of the first frame is its first describe value: 7 header bytes, then flag,
			// kind and 8 ID bytes.
			assertEquals(254, got.get(0)[17] & 0xFF);
			assertEquals((byte) 0xA1, got.get(1)[4]);
			// The second frame is only 8 bytes long, so a zero at index 17 shows its message does
			// not reuse the bytes that held the first frame's 254.
			assertEquals(0, got.get(1)[17]);
		}
	}

	/** What ReadThread makes of a frame's command bytes. */
	@Test
	public void theCodeTable() {
		List<Integer> whats = new ArrayList<>();
		// sendMessageAtTime is where Handler's send methods end, so overriding it records each
		// what without queueing anything.
		HandleMsg handler = new HandleMsg() {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				whats.add(msg.what);
				return true;
			}
		};
		// The thread is never started; only didReadData is called.
		ReadThread reader = new ReadThread(handler, null, null);
		// Each row: byte 4, byte 5, expected what. 0x61 0x00 is filed like 0x21 0x00 as 0x2100,
		// while 0xA0 0x07 and 0x20 0x00 give what 0.
		int[][] table = { { 0x30, 0x04, 0x3004 }, { 0x20, 0x04, 0x2004 }, { 0x30, 0x05, 0x3005 },
				{ 0x20, 0x05, 0x2005 }, { 0x21, 0x00, 0x2100 }, { 0x61, 0x00, 0x2100 }, { 0xA1, 0x00, 0xA100 },
				{ 0x20, 0x03, 0x2003 }, { 0xA0, 0x04, 0xA004 }, { 0xA0, 0x06, 0xA006 }, { 0xA0, 0x0A, 0xA00A },
				{ 0xA0, 0x07, 0 }, { 0x20, 0x00, 0 } };
		for (int[] row : table) {
			byte[] frame = new byte[24];
			frame[4] = (byte) row[0];
			frame[5] = (byte) row[1];
			reader.didReadData(frame);
			// The failure message names the row's command bytes.
			assertEquals(Integer.toHexString(row[0]) + " " + row[1], row[2], (int) whats.get(whats.size() - 1));
		}
	}

	private static NodeElement node(List<NodeElement> list, String id) {
		for (NodeElement n : list) {
			// trim drops the trailing '\0' list IDs carry, as well as spaces.
			if (n.getId().trim().equals(id)) {
				return n;
			}
		}
		return null;
	}

	/** Lamp pages, a repeated page, a group page and a member, as Enter files them. */
	@Test
	public void pagesAndMembersBuildTheTree() {
		Enter enter = Robolectric.buildActivity(Enter.class).setup().get();
		List<NodeElement> list = ((ApplicationUtil) enter.getApplication()).getLedsOutlines();
		// Two entries of a leading byte, a kind byte and 8 ID bytes, 20 bytes in all; the first
		// leading byte is page 1.
		byte[] page = frame(20, cat(new int[] { 1, 0x61 }, id("LAMPAAAA"), new int[] { 0, 0x41 }, id("LAMPBBBB")));
		deliver(enter, 0x3004, page);
		// The same page twice must not duplicate rows: the list stays at two.
		deliver(enter, 0x3004, page);
		assertEquals(2, list.size());
		// Page 0x81 is a group page; its one entry becomes a node marked as having children.
		deliver(enter, 0x2004, frame(10, cat(new int[] { 0x81, 0x61 }, id("GROUPAAA"))));
		assertTrue(node(list, "GROUPAAA").isMhasChild());
		deliver(enter, 0x2005, frame(16, cat(new int[] { 1 }, id("GROUPAAA"), id("LAMPBBBB"))));
		// Three rows are the two lamps and the group, so filing the member adds no row; it moves
		// the existing LAMPBBBB under the group at level 1.
		assertEquals(3, list.size());
		NodeElement member = node(list, "LAMPBBBB");
		assertTrue(member.isMhasParent());
		assertEquals(1, member.getLevel());
		assertEquals(node(list, "GROUPAAA").getId(), member.getParent());
		// New lamps count as off until a state reply arrives, and the group is not counted: 0 of
		// 2.
		assertEquals("0/2", Screens.count(enter));
	}

	/** A group's state goes to its members; a lamp whose describe sums to zero is off. */
	@Test
	public void stateRepliesSetTheLampsOnOrOff() {
		Enter enter = Robolectric.buildActivity(Enter.class).setup().get();
		List<NodeElement> list = ((ApplicationUtil) enter.getApplication()).getLedsOutlines();
		deliver(enter, 0x2004, frame(20, cat(new int[] { 1, 0x61 }, id("LAMPAAAA"), new int[] { 0, 0x41 }, id("LAMPBBBB"))));
		deliver(enter, 0x2004, frame(10, cat(new int[] { 0x81, 0x61 }, id("GROUPAAA"))));
		deliver(enter, 0x2005, frame(16, cat(new int[] { 1 }, id("GROUPAAA"), id("LAMPBBBB"))));
		// Flag 0x80 marks a group reply; its kind 0x41 gives the member type 2 and its describe
		// 200, 54, and so on.
		deliver(enter, 0x2100, frame(15, cat(new int[] { 0x80, 0x41 }, id("GROUPAAA"), new int[] { 200, 54, 200, 0, 0, 0 })));
		// Kind 0x61 gives type 3, and all six describe bytes zero leave LAMPAAAA off.
		deliver(enter, 0x2100, frame(15, cat(new int[] { 0, 0x61 }, id("LAMPAAAA"), new int[] { 0, 0, 0, 0, 0, 0 })));
		NodeElement member = node(list, "LAMPBBBB");
		assertTrue(member.isState());
		assertEquals(2, member.getType());
		assertEquals(200, member.getDescribe()[0]);
		assertEquals(54, member.getDescribe()[1]);
		NodeElement off = node(list, "LAMPAAAA");
		assertFalse(off.isState());
		assertEquals(3, off.getType());
		// Only the member has a non-zero state, so 1 of 2 lamps is on.
		assertEquals("1/2", Screens.count(enter));
	}
}
