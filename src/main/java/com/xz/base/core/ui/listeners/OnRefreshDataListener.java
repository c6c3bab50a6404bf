/*
 * Refresh callback that carries a kind value of type T and data of type V.
 */
package com.xz.base.core.ui.listeners;

/**
 * 刷新数据监听器
 *
 */
public interface OnRefreshDataListener<T, V> {
	void onRefresh(T type, V data);
}
