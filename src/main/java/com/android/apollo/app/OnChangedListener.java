package com.android.apollo.app;

/**
 * Same shape as the widget package's OnChangedListener, but the two types are not interchangeable.
 */
public interface OnChangedListener {
	/**
	 * 当监听的开关状态发生改变之后的回调函数
	 * @param checkState
	 */
	void OnChanged(boolean checkState);
}
