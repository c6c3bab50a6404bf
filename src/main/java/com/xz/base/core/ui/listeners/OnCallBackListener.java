/*
 * Generic two-argument callback; what A and B mean is set by the caller.
 */
package com.xz.base.core.ui.listeners;

/**
 * 通用回调监听器
 *
 */
public interface OnCallBackListener<A, B> {
	void onCallBack(A a, B b);
}
