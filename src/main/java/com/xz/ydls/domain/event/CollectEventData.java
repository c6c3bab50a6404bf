/*
 * Builds a collect-event payload: the RingItem becomes the OpenDialogEventData parameter, type
 * stays at its default 0, and the listener's onRefresh does nothing.
 */
package com.xz.ydls.domain.event;

import com.xz.base.core.ui.listeners.OnRefreshDataListener;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;

/**
 * 收藏事件数据：FragActivity按OpenDialogEventData<RingItem,User>处理"collect"事件，本类即不带类型的收藏参数；
 * 收藏成功后FragActivity回调的监听不做任何事
 */
public class CollectEventData extends OpenDialogEventData<RingItem, User> {

	public CollectEventData(RingItem item) {
		super(item, new OnRefreshDataListener<Integer, User>() {
			@Override
			public void onRefresh(Integer type, User data) {
			}
		});
	}
}
