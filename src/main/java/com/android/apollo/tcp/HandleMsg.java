/*
 * Bound to the main looper whichever thread creates it, so the writer thread's and the reader's
 * watchdog calls all act on the main thread's single message queue.
 */
package com.android.apollo.tcp;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler that gets ReadThread's frames, with a watchdog on the gateway's
 * answers: a request left unanswered for TIMEOUT ms brings the empty message TIMEOUT_WHAT.
 */
public class HandleMsg extends Handler {
	public static final int TIMEOUT_WHAT = 0xFFFF;
	public static final long TIMEOUT = 3000;

	public HandleMsg() {
		super(Looper.getMainLooper());
	}

	/**
	 * 1: a request went out, so the watchdog starts again; 0: a frame came in, so it stops.
	 */
	public void stateCheck(int state) {
		// Removing first means back-to-back requests push the deadline back instead of stacking
		// timeouts; any state other than 1 only cancels.
		removeMessages(TIMEOUT_WHAT);
		if (state == 1) {
			sendEmptyMessageDelayed(TIMEOUT_WHAT, TIMEOUT);
		}
	}
}
