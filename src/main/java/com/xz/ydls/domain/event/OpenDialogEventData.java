/*
 * Generic event payload that pairs an int operation type, a parameter of type P, and a listener to
 * call back with an Integer and a result of type R. The two-argument constructor leaves type at 0,
 * and nothing in this class calls the listener.
 */
package com.xz.ydls.domain.event;

import com.xz.base.core.ui.listeners.OnRefreshDataListener;

/**
 * 打开对话框/执行操作的事件数据：操作类型、参数和完成后回调的监听
 *
 * @param <P> 参数类型
 * @param <R> 回调数据类型
 */
public class OpenDialogEventData<P, R> {

	/**
	 * 操作类型（回调时在其上加上EnumSexCallBack的值），未指定时为0
	 */
	private int type;
	private P mParam;
	private OnRefreshDataListener<Integer, R> listener;

	public OpenDialogEventData(int type, P param, OnRefreshDataListener<Integer, R> listener) {
		this.type = type;
		this.mParam = param;
		this.listener = listener;
	}

	public OpenDialogEventData(P param, OnRefreshDataListener<Integer, R> listener) {
		this.mParam = param;
		this.listener = listener;
	}

	public int getType() {
		return type;
	}

	public P getmParam() {
		return mParam;
	}

	public OnRefreshDataListener<Integer, R> getListener() {
		return listener;
	}
}
