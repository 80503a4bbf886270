/*
 * Callback through which components receive messages forwarded by the application's handler.
 */
package com.android.apollo.app;

import android.os.Message;

public  interface HandlerListener{
	
	public  void onChange(Message msg);
}
