/*
 * Widget-package callback whose implementers receive a boolean switch state.
 */
package com.android.apollo.app.widget;

public interface OnChangedListener {

	/**
	 * 当监听的开关状态发生改变之后的回调函数
	 * @param checkState
	 */
	void OnChanged(boolean checkState);
	
}
