/*
 * A stand-in for the lamp gateway, the device that the app controls over TCP. It is not the
 * device's software: a plain program that keeps its lamps, groups and the devices waiting to be
 * found in a table read from a data file (see lamps.txt), and answers the frames of
 * shared/gateway-protocol.md from that table, changing it where a request sets something.
 *
 * Run: java stubs/LampGateway.java PORT DATAFILE CODE    (listens on 127.0.0.1; port 0 picks one)
 */
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LampGateway implements AutoCloseable {
	/** One device: a lamp, a group, or a lamp waiting to be found by a search. */
	public static class Row {
		public String id;
		public int xx;
		public int[] describe = new int[6];
		/** The group a lamp belongs to, or null. */
		public String group;
		/** Whether the last state change was the fading kind (A1 01). */
		public boolean fading;

		Row(String id, int xx) {
			this.id = id;
			this.xx = xx;
		}
	}

	private static final int PAGE = 2;

	private final List<Row> lamps = new ArrayList<>();
	private final List<Row> groups = new ArrayList<>();
	private final List<Row> waiting = new ArrayList<>();
	private final byte[] code;
	private final ServerSocket server;
	private final List<Socket> links = new ArrayList<>();

	public LampGateway(int port, Path data, String code) throws IOException {
		this.code = Arrays.copyOf(code.getBytes(StandardCharsets.US_ASCII), 4);
		for (String line : Files.readAllLines(data)) {
			String[] f = line.trim().split("\\s+");
			if (f[0].isEmpty() || f[0].startsWith("#")) {
				continue;
			}
			Row row = new Row(f[1], Integer.decode(f[2]));
			for (int i = 0; i < 6; i++) {
				row.describe[i] = Integer.parseInt(f[3 + i]);
			}
			row.group = f.length > 9 ? f[9] : null;
			switch (f[0]) {
			case "lamp": lamps.add(row); break;
			case "group": groups.add(row); break;
			case "waiting": waiting.add(row); break;
			default: throw new IOException("unknown kind " + f[0] + " in " + data);
			}
		}
		server = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(this::accept, "gateway-accept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	/** The row of a lamp, group or waiting device, or null. */
	public synchronized Row row(String id) {
		for (List<Row> list : List.of(lamps, groups, waiting)) {
			Row r = find(list, id);
			if (r != null) {
				return r;
			}
		}
		return null;
	}

	/** Stops listening and closes every open link, as a gateway switched off would. */
	@Override
	public void close() throws IOException {
		server.close();
		synchronized (links) {
			for (Socket s : links) {
				s.close();
			}
		}
	}

	private void accept() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				synchronized (links) {
					links.add(s);
				}
				Thread t = new Thread(() -> serve(s), "gateway-link");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			byte[] head = new byte[7];
			while (true) {
				in.readFully(head);
				byte[] load = new byte[head[6] & 0xFF];
				in.readFully(load);
				if (!Arrays.equals(Arrays.copyOf(head, 4), code)) {
					continue; // not this gateway's code: no answer
				}
				byte[] reply = answer(((head[4] & 0xFF) << 8) | (head[5] & 0xFF), load);
				if (reply != null) {
					out.write(reply);
					out.flush();
				}
			}
		} catch (IOException e) {
			// the app closed the link
		}
	}

	/** The reply frame to one request, or null where the request gets none. */
	synchronized byte[] answer(int cmd, byte[] load) {
		switch (cmd) {
		case 0x2004: { // getNode (1, 2, ...) or getGroup (0x81, 0x82, ...)
			int index = load[0] & 0xFF;
			List<Row> list = (index & 0x80) != 0 ? groups : lamps;
			int from = Math.min(((index & 0x7F) - 1) * PAGE, list.size());
			int to = Math.min(from + PAGE, list.size());
			// A page with no entry left carries one entry of 10 zero bytes, which the app skips.
			byte[] entries = new byte[10 * Math.max(1, to - from) + 1];
			entries[0] = (byte) index;
			for (int i = from; i < to; i++) {
				entries[1 + 10 * (i - from)] = (byte) list.get(i).xx;
				put(entries, 2 + 10 * (i - from), list.get(i).id);
			}
			return frame(to < list.size() ? 0x3004 : 0x2004, entries.length - 1, entries);
		}
		case 0x2005: { // getGroupNode: index, groupId
			int index = load[0] & 0xFF;
			String group = id(load, 1);
			List<Row> members = new ArrayList<>();
			for (Row r : lamps) {
				if (group.equals(r.group)) {
					members.add(r);
				}
			}
			if (index < 1 || index > members.size()) {
				return frame(0x2005, 0, new byte[] { (byte) index });
			}
			byte[] p = new byte[17];
			p[0] = (byte) index;
			put(p, 1, group);
			put(p, 9, members.get(index - 1).id);
			return frame(index < members.size() ? 0x3005 : 0x2005, 16, p);
		}
		case 0x2100: { // getOneLEDState: flag, id
			String id = id(load, 1);
			Row r = find((load[0] & 0x80) != 0 ? groups : lamps, id);
			byte[] p = new byte[16];
			p[0] = load[0];
			put(p, 2, id);
			if (r != null) {
				p[1] = (byte) r.xx;
				for (int i = 0; i < 6; i++) {
					p[10 + i] = (byte) r.describe[i];
				}
			}
			return frame(0x2100, 15, p);
		}
		case 0xA100:
		case 0xA101: { // setOneLEDState(Change): flag, xx, id, describe
			String id = id(load, 2);
			boolean group = (load[0] & 0x80) != 0;
			Row r = find(group ? groups : lamps, id);
			if (r != null) {
				List<Row> set = new ArrayList<>(List.of(r));
				for (Row m : lamps) {
					if (group && id.equals(m.group)) {
						set.add(m);
					}
				}
				for (Row m : set) {
					m.xx = load[1] & 0xFF;
					for (int i = 0; i < 6; i++) {
						m.describe[i] = load[10 + i] & 0xFF;
					}
					m.fading = cmd == 0xA101;
				}
			}
			byte[] p = new byte[9];
			p[0] = (byte) (r != null ? 1 : 0);
			put(p, 1, id);
			return frame(0xA100, 9, p);
		}
		case 0x2003: { // searchNewDevice: pair the first waiting device
			byte[] p = new byte[9];
			p[0] = 0x01;
			if (!waiting.isEmpty()) {
				Row r = waiting.remove(0);
				lamps.add(r);
				p[0] = (byte) r.xx;
				put(p, 1, r.id);
			}
			return frame(0x2003, 9, p);
		}
		case 0xA007: // releaseAllDevice: every lamp waits to be found again; no reply
			for (Row r : lamps) {
				r.group = null;
			}
			waiting.addAll(lamps);
			lamps.clear();
			groups.clear();
			return null;
		case 0xA004: { // changeID: oldId, newId (zeros: delete)
			String old = id(load, 0), now = id(load, 8);
			Row r = find(lamps, old);
			List<Row> list = r != null ? lamps : groups;
			r = r != null ? r : find(groups, old);
			if (r != null) {
				if (now.isEmpty()) {
					list.remove(r);
				} else {
					r.id = now;
				}
				for (Row m : lamps) {
					if (old.equals(m.group)) {
						m.group = now.isEmpty() ? null : now;
					}
				}
			}
			return frame(0xA004, 1, new byte[] { (byte) (r != null ? 1 : 0), (byte) (now.isEmpty() ? 0 : 1) });
		}
		case 0xA006: { // setGroup: ledId, groupId (zeros: leave the group)
			Row r = find(lamps, id(load, 0));
			String group = id(load, 8);
			if (r != null) {
				r.group = group.isEmpty() ? null : group;
				if (r.group != null && find(groups, group) == null) {
					Row g = new Row(group, r.xx);
					g.describe = r.describe.clone();
					groups.add(g);
				}
			}
			return frame(0xA006, 2, new byte[] { (byte) (r != null ? 1 : 0), (byte) (group.isEmpty() ? 0 : 1) });
		}
		default:
			return null;
		}
	}

	private static Row find(List<Row> list, String id) {
		for (Row r : list) {
			if (r.id.equals(id)) {
				return r;
			}
		}
		return null;
	}

	/** The 8 ID bytes at off, without the zero bytes that fill a short ID. */
	private static String id(byte[] b, int off) {
		int end = off;
		while (end < off + 8 && b[end] != 0) {
			end++;
		}
		return new String(b, off, end - off, StandardCharsets.US_ASCII);
	}

	private static void put(byte[] b, int off, String id) {
		byte[] a = id.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(a, 0, b, off, Math.min(8, a.length));
	}

	/** A reply: the code, the command, the length byte, then the bytes from 7 on, padded to 24. */
	private byte[] frame(int cmd, int length, byte[] fromSeven) {
		byte[] f = new byte[Math.max(24, 7 + fromSeven.length)];
		System.arraycopy(code, 0, f, 0, 4);
		f[4] = (byte) (cmd >> 8);
		f[5] = (byte) cmd;
		f[6] = (byte) length;
		System.arraycopy(fromSeven, 0, f, 7, fromSeven.length);
		return f;
	}

	public static void main(String[] args) throws Exception {
		LampGateway gateway = new LampGateway(Integer.parseInt(args[0]), Paths.get(args[1]), args[2]);
		System.out.println("lamp gateway stand-in on 127.0.0.1:" + gateway.port());
		Thread.currentThread().join();
	}
}
