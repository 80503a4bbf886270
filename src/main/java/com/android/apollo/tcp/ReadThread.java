/*
 * Reads frames from a TCP socket on its own thread and passes each one to a HandleMsg as a Message
 * whose bundle holds the bytes under "data". run loops, reading into a fresh buffer the size of
 * the constructor's array. It logs each buffer in hex through bytesToHexString, hands it to
 * didReadData to choose msg.what from bytes 4 and 5, then calls stateCheck(0). End of stream or
 * any exception ends the loop and sends empty message 0, and abortRead closes the socket and
 * clears the loop flag from another thread.
 */
package com.android.apollo.tcp;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.Socket;

public class ReadThread extends Thread {
	private Socket socket;
	byte[] sData;
	private HandleMsg hOptMsg;
	/**
	 * Loop flag for run; both run and abortRead write it.
	 */
	boolean state;
	private Message msg;
	/**
	 * When true, didReadData skips the 20 04 check.
	 */
	private static boolean TEST=false;   //for test

	public ReadThread(HandleMsg hmsg, byte[] sData, Socket socket) {
		hOptMsg = hmsg;
		this.sData = sData;
		this.socket = socket;
	}

	@Override
	public void run() {
		state = true;
		try {
			while (state) {
				// A new zeroed buffer for each read: the message handed on keeps this frame's bytes
				// alone, while the next read fills another.
				sData = new byte[sData.length];
				int rlRead = socket.getInputStream().read(sData);
				// A count of -1 (end of stream) or 0 ends the loop with the same empty message 0
				// that the catch block sends.
				if (rlRead <= 0) {
					state = false;
					hOptMsg.sendEmptyMessage(0);
					break;
				}
				// Logs the whole buffer, so any bytes past rlRead appear as zeros.
				Log.i("readthread-revData","recive::"+bytesToHexString(sData));
				this.didReadData(sData);
				hOptMsg.stateCheck(0);
			}
		} catch (Exception e) {
			Log.v("tcpserver", e.getMessage());
			state = false;
			hOptMsg.sendEmptyMessage(0);
		}
	}

	/**
	 * Returns false, leaving state as it was, if any shutdown or close throws; returns true at
	 * once when there is no socket.
	 */
	public boolean abortRead() {
		if (socket != null) {
			try {
				socket.shutdownInput();
				socket.shutdownOutput();
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			state = false;
		}
		return true;
	}

	/**
	 * Requires at least six bytes, since it reads indexes 4 and 5; a shorter buffer throws, and
	 * run's catch ends the loop.
	 */
	public void didReadData(byte[] readData) {
		msg = hOptMsg.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", readData);
		msg.setData(bundle);
		// The checks are not exclusive, so the last matching one sets msg.what; if none matches,
		// what keeps the value obtainMessage gave.
		if (readData[4] == 160 && readData[5] == 0) {// a0 0
		}
		if (readData[4] == 32 && readData[5] == 0) {// 20 0
		}
		if (readData[4] == 32 && readData[5] == 1) {// 20 1
		}
		if (readData[4] == 160 && readData[5] == 1) {// a0 1
		}
		if (readData[4] == 32 && readData[5] == 3) {// 20 3
			Log.i("DataCenter", "0x2003");
			msg.what = 0x2003;
		}
		if (readData[4] == 48 && readData[5] == 4) {// 30 4
			Log.i("DataCenter", "0x3004");
			msg.what = 0x3004;
		}
		if (readData[4] == 48 && readData[5] == 10) {// 30 a
		}
		if(TEST){
			if (readData[4] == 0 && readData[5] == 0) {// 00 0
			}
		}else{
			if (readData[4] == 32 && readData[5] == 4) {// 20 4
				Log.i("DataCenter", "0x2004");
				msg.what = 0x2004;
			}
		}
		if ((readData[4] & 0xFF) == 160 && readData[5] == 4) {// a0 4
			Log.i("DataCenter", "0xa004");
			msg.what = 0xa004;
		}
		if ((readData[4] & 0xFF) == 32 && readData[5] == 5) {// 20 5
			Log.i("DataCenter", "0x2005");
			msg.what = 0x2005;
		}
		if ((readData[4] & 0xFF) == 48 && readData[5] == 5) {// 30 5
			Log.i("DataCenter", "0x3005");
			msg.what = 0x3005;
		}

		if ((readData[4] & 0xFF) == 160 && readData[5] == 6) {// a0 6
			Log.i("DataCenter", "0xa006");
			msg.what = 0xa006;
		}
		if (readData[4] == 160 && readData[5] == 7) {// a0 7
		}
		if (readData[4] == 160 && readData[5] == 9) {// a0 9
		}

		if ((readData[4] & 0xFF) == 160 && readData[5] == 10) {// a0 10
			Log.i("DataCenter", "0xa00a");
			msg.what = 0xa00a;
		}

		// Masking with 63 keeps the low six bits, so both 0x21 and 0xA1 give 33; for 0xA1 the next
		// check then replaces 0x2100 with 0xa100.
		if ((readData[4] & 63) == 33 && readData[5] == 0) {// 21 0// 00100001
			Log.i("DataCenter", "0x2100");
			msg.what = 0x2100;
		}
		if ((readData[4] & 0xFF) == 161 && readData[5] == 0) {// a1 0 10100001
			Log.i("DataCenter", "0xa100");
			msg.what = 0xa100;
		}
		if (readData[4] == 0 && readData[5] == 4) {// 0 4
		}

		hOptMsg.sendMessage(msg);
	}
	
	 /**
     * 字节数组转16进制字符串
     * @param src
     * @return
     */
    public static String bytesToHexString(byte[] src) {
    	StringBuilder stringBuilder = new StringBuilder("");
    	  // Gives null, not an empty string, for null or empty input.
    	  if (src == null || src.length <= 0) {
    	   return null;
    	  }
    	  for (int i = 0; i < src.length; i++) {
    	   int v = src[i] & 0xFF;
    	   String hv = Integer.toHexString(v);
    	   // Pads single hex digits, so byte 5 becomes "05", and byte -1 becomes 255 and then
    	   // "ff".
    	   if (hv.length() < 2) {
    	    stringBuilder.append(0);
    	   }
    	   stringBuilder.append(hv);
    	  }
    	  return stringBuilder.toString();
    	 }
}
