/*
 * Refresh callback with three caller-defined arguments.
 */
package com.xz.base.core.ui.listeners;

/**
 * 刷新监听器
 *
 */
public interface OnRefreshListener<A, B, C> {
	void onRefresh(A a, B b, C c);
}
