/*
 * Test helpers that drive the app's activities under Robolectric, either against a LampGateway on
 * a local port or against a bare ServerSocket whose request frames a test reads itself. A flow
 * goes logIn, then next, which follows the Intent the current activity asked for. Throughout, pump
 * idles the main looper so that replies posted from the app's socket threads get handled. Frames
 * in both directions have seven header bytes, and byte 6 gives the payload length.
 */
package com.android.apollo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.apollo.app.ApplicationUtil;
import com.android.apollo.app.HandlerListener;
import com.android.apollo.main.Enter;
import com.android.apollo.main.login;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubs.LampGateway;

/** Drives the app's screens in Robolectric the way the system and a person would. */
public final class Screens {
	/**
	 * Used both as LampGateway's code and as the typed login password, so the two always match.
	 */
	public static final String CODE = "8888";

	private Screens() {
	}

	/** The gateway stand-in on a free port, with the table of stubs/lamps.txt. */
	public static LampGateway gateway() throws Exception {
		return new LampGateway(0, Paths.get("stubs/lamps.txt"), CODE);
	}

	/** Closes the stand-in, if any, and the app's link to it. */
	public static void stop(LampGateway gateway) throws Exception {
		// Null is allowed for tests that start no gateway; the app's link is closed either way.
		if (gateway != null) {
			gateway.close();
		}
		((ApplicationUtil) RuntimeEnvironment.getApplication()).getDataCenter().stopConn();
	}

	/** The app's link, connected to server in place of the gateway; the peer end is returned. */
	public static Socket peer(ServerSocket server) throws IOException {
		((ApplicationUtil) RuntimeEnvironment.getApplication()).getDataCenter().startConn("127.0.0.1", server.getLocalPort());
		// Blocks until the app connects; the timeout then makes request throw
		// SocketTimeoutException instead of hanging when the app sends nothing.
		Socket peer = server.accept();
		peer.setSoTimeout(3000);
		return peer;
	}

	/** The next request frame that the app wrote to peer. */
	public static byte[] request(Socket peer) throws IOException {
		DataInputStream in = new DataInputStream(peer.getInputStream());
		byte[] frame = new byte[7];
		in.readFully(frame);
		// Byte 6 is read unsigned as the payload length: 0x09 gives a 16-byte frame, 0xFF one of
		// 262 bytes.
		frame = Arrays.copyOf(frame, 7 + (frame[6] & 0xFF));
		in.readFully(frame, 7, frame.length - 7);
		return frame;
	}

	/** Runs the main looper until done holds, for up to ten seconds of real time. */
	public static boolean pump(BooleanSupplier done) {
		return pump(done, 10000);
	}

	/**
	 * Returns false after millis of wall-clock time without done holding; a timeout never throws,
	 * so callers assert on the result or ignore it.
	 */
	public static boolean pump(BooleanSupplier done, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idle, check, then sleep 20 ms so socket threads can post more; done is tested at
			// least once even at zero millis, so pump(() -> true) is a single idle pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** login with the three fields typed in, and its login image pressed. */
	public static ActivityController<login> logIn(String ip, int port, String pass) {
		ActivityController<login> controller = Robolectric.buildActivity(login.class).setup();
		login activity = controller.get();
		((EditText) activity.findViewById(R.id.ip_edittext)).setText(ip);
		((EditText) activity.findViewById(R.id.port_edittext)).setText(String.valueOf(port));
		((EditText) activity.findViewById(R.id.pass_edittext)).setText(pass);
		activity.findViewById(R.id.login_s1).performClick();
		return controller;
	}

	/** What from asked the system to start last; fails when it asks for nothing else. */
	public static Intent started(Activity from, Class<? extends Activity> cls) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity takes the Intent off the shadow's queue, and the one-element
		// array lets the lambda keep it.
		if (!pump(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null)) {
			throw new AssertionError(from.getLocalClassName() + " started nothing");
		}
		if (!cls.getName().equals(started[0].getComponent().getClassName())) {
			throw new AssertionError("started " + started[0].getComponent());
		}
		return started[0];
	}

	/** The activity that from started, brought to the front as the system would. */
	public static <T extends Activity> ActivityController<T> next(ActivityController<? extends Activity> from, Class<T> cls) {
		Intent intent = started(from.get(), cls);
		// Android's order: from pauses, the next activity is created and resumed, and only then
		// does from stop.
		from.pause();
		ActivityController<T> next = Robolectric.buildActivity(cls, intent).setup();
		from.stop();
		return next;
	}

	/** Logs in to the gateway and opens Enter, which walks the gateway as login stops. */
	public static ActivityController<Enter> enter(LampGateway gateway) {
		ActivityController<Enter> enter = next(logIn("127.0.0.1", gateway.port(), CODE), Enter.class);
		// The pump result is not checked, so after ten seconds without 3/4 the controller is
		// returned anyway.
		pump(() -> count(enter.get()).equals("3/4"));
		return enter;
	}

	public static String count(Activity enter) {
		return text(enter, R.id.TextView_led_count);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the popup shown last (ToastWindow, PopupWindow01, PopupWindow02). */
	public static String popupText() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup == null ? null : ((TextView) popup.getContentView().findViewById(R.id.toast_window_textview)).getText().toString();
	}

	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands a frame to a screen as the app's handler does. */
	public static void deliver(HandlerListener screen, int what, byte[] data) {
		// Calls onChange on the calling thread, bypassing both the socket and the Handler.
		Message msg = Message.obtain(null, what);
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		msg.setData(bundle);
		screen.onChange(msg);
	}

	/** A 28-byte answer frame: its length byte, then the bytes from 7 on. */
	public static byte[] frame(int length, int... fromSeven) {
		// Bytes 0 to 5 stay zero, and the length byte is not tied to the values given: frame(1, 1,
		// 0) sets f[6]=1, f[7]=1, f[8]=0, and more than 21 values run past the array.
		byte[] f = new byte[28];
		f[6] = (byte) length;
		for (int i = 0; i < fromSeven.length; i++) {
			f[7 + i] = (byte) fromSeven[i];
		}
		return f;
	}

	/**
	 * A string shorter than eight characters throws; characters past the eighth are ignored.
	 */
	public static int[] id(String id) {
		int[] r = new int[8];
		for (int i = 0; i < 8; i++) {
			r[i] = id.charAt(i);
		}
		return r;
	}

	/**
	 * Sums the lengths, then copies each part after the last: cat(new int[] { 0x41 }, new int[8])
	 * gives 0x41 then eight zeros.
	 */
	public static int[] cat(int[]... parts) {
		int n = 0;
		for (int[] p : parts) {
			n += p.length;
		}
		int[] r = new int[n];
		n = 0;
		for (int[] p : parts) {
			System.arraycopy(p, 0, r, n, p.length);
			n += p.length;
		}
		return r;
	}
}
