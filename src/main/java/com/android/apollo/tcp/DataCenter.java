/*
 * Owns the socket and its reader thread behind synchronized connect and disconnect, and turns each
 * request method into a payload built from 8-byte IDs and 6-byte state blocks. send prefixes the
 * stored code and command, takes the socket under the lock, then queues the write on a
 * single-thread executor so frames leave in call order; with no socket the frame is only logged.
 * Every queued write restarts HandleMsg's watchdog, and answers come back through ReadThread to
 * that same handler.
 */
package com.android.apollo.tcp;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The link to the lamp gateway: one TCP socket, read by a ReadThread, and one request frame per
 * method, written in order on a thread of its own (Android forbids the network on the main
 * thread). A frame is the 4-byte code, the 2-byte command, a length byte and the payload.
 */
public class DataCenter {
	/**
	 * Milliseconds allowed for the TCP handshake.
	 */
	private static final int CONNECT_TIMEOUT = 3000;

	private final HandleMsg hMsg;
	/**
	 * One thread for every write, so frames never interleave on the stream and leave in the order
	 * of their send calls.
	 */
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private Socket socket;
	private ReadThread readThread;
	private byte[] code = new byte[4];

	public DataCenter(HandleMsg hMsg) {
		this.hMsg = hMsg;
	}

	/** The login password, sent as the first four bytes of every frame. */
	public void dataCenterSetCode(String pass) {
		// copyOf pads a short password with zero bytes and cuts a long one, so the field is always
		// four bytes; e.g. "88" becomes '8', '8', 0, 0.
		code = Arrays.copyOf(pass.getBytes(), 4);
	}

	/** Connects to the gateway, closing any link before; true when connected. */
	public synchronized boolean startConn(String ip, int port) {
		// Any previous link is dropped first, so a reconnect replaces it.
		stopConn();
		Socket s = new Socket();
		try {
			// Blocks for up to CONNECT_TIMEOUT while holding this object's lock, so isConn,
			// stopConn and send's socket read wait for it.
			s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
		} catch (IOException e) {
			Log.i("DataCenter", "connect " + ip + ":" + port + " failed: " + e);
			return false;
		}
		// The socket is stored only after a successful connect, so send never writes to an
		// unconnected one.
		socket = s;
		// The reader gets a 128-byte buffer and the same handler that receives the watchdog
		// messages.
		readThread = new ReadThread(hMsg, new byte[128], s);
		readThread.start();
		return true;
	}

	/** Closes the link; true when it is closed or none was open. */
	public synchronized boolean stopConn() {
		if (readThread == null) {
			return true;
		}
		// If the reader cannot be aborted, the fields stay set and the link still counts as open.
		if (!readThread.abortRead()) {
			return false;
		}
		readThread = null;
		socket = null;
		return true;
	}

	/** True while the link is open and the gateway has not closed it. */
	public synchronized boolean isConn() {
		return readThread != null && readThread.isAlive();
	}

	/** Lamp list page index (1, 2, ...). */
	public void getNode(byte index) {
		send(0x2004, index);
	}

	/** Group list page index (0x81, 0x82, ...). */
	public void getGroup(byte index) {
		// Both lists use command 0x2004; only the page index tells lamps from groups.
		send(0x2004, index);
	}

	public void getGroupNode(byte[] groupId, byte index) {
		// Payload: page index, then the group's 8 ID bytes, 9 bytes in all.
		send(0x2005, join(new byte[] { index }, id8(groupId)));
	}

	/** flag 0 for a lamp, 128 for a group. */
	public void getOneLEDState(byte[] id, int flag) {
		send(0x2100, join(new byte[] { (byte) flag }, id8(id)));
	}

	public void setOneLEDState(byte[] id, int xx, byte[] describe, int flag) {
		send(0xA100, stateLoad(id, xx, describe, flag));
	}

	/** The same as setOneLEDState, with the gateway fading to the new state. */
	public void setOneLEDStateChange(byte[] id, int xx, byte[] describe, int flag) {
		send(0xA101, stateLoad(id, xx, describe, flag));
	}

	public void searchNewDevice() {
		send(0x2003);
	}

	public void releaseAllDevice() {
		send(0xA007);
	}

	/** A newId of zero bytes deletes the device. */
	public void changeID(byte[] oldId, byte[] newId) {
		send(0xA004, join(id8(oldId), id8(newId)));
	}

	/** A groupId of zero bytes takes the lamp out of its group. */
	public void setGroup(byte[] ledId, byte[] groupId) {
		send(0xA006, join(id8(ledId), id8(groupId)));
	}

	private static byte[] stateLoad(byte[] id, int xx, byte[] describe, int flag) {
		// 16-byte state payload: flag, xx, 8 ID bytes, 6 describe bytes; a shorter describe is
		// zero-filled, a longer one cut to six.
		return join(new byte[] { (byte) flag, (byte) xx }, join(id8(id), Arrays.copyOf(describe, 6)));
	}

	/** The 8 ID bytes of an ID held as its 8 characters and a trailing '\0'. */
	private static byte[] id8(byte[] id) {
		// A shorter ID is zero-filled, so an empty ID gives eight zero bytes.
		return Arrays.copyOf(id, 8);
	}

	private static byte[] join(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private void send(int command, byte... payload) {
		// Header: bytes 0 to 3 code, 4 and 5 the command high byte first, 6 the payload length.
		// Example: changeID's 16-byte payload makes a 23-byte frame with 0xA0, 0x04, 16 in bytes 4
		// to 6.
		final byte[] frame = new byte[7 + payload.length];
		System.arraycopy(code, 0, frame, 0, 4);
		frame[4] = (byte) (command >> 8);
		frame[5] = (byte) command;
		frame[6] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 7, payload.length);
		final Socket s;
		// Only the socket reference is read under the lock; the write runs later on the executor,
		// so a link closed in between fails there with an IOException that is only logged.
		synchronized (this) {
			s = socket;
		}
		if (s == null) {
			Log.i("DataCenter", "not connected: " + ReadThread.bytesToHexString(frame));
			return;
		}
		writer.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// The watchdog starts before the write, so a quick answer cannot come first.
					hMsg.stateCheck(1);
					OutputStream out = s.getOutputStream();
					out.write(frame);
					out.flush();
				} catch (IOException e) {
					// The watchdog was armed before the write, so a failed write still ends in the
					// timeout message after TIMEOUT.
					Log.i("DataCenter", "write failed: " + e);
				}
			}
		});
	}
}
