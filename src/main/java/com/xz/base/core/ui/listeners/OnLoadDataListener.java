/*
 * Callback with no arguments that asks the implementer to load data.
 */
package com.xz.base.core.ui.listeners;

/**
 * 加载数据监听器
 *
 */
public interface OnLoadDataListener {
	void onLoadData();
}
