/*
 * Callback with no arguments that asks the implementer to load cached data.
 */
package com.xz.base.core.ui.listeners;

/**
 * 从缓存加载数据监听器
 *
 */
public interface OnLoadFromCacheListener {
	void onLoadFromCache();
}
