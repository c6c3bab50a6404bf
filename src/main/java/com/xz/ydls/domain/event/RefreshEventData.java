/*
 * Empty payload with no fields; receivers act only on the event it travels with.
 */
package com.xz.ydls.domain.event;

/**
 * 刷新事件数据：按EventObject的tag通知对应页面重新加载
 */
public class RefreshEventData {

	public RefreshEventData() {
	}
}
