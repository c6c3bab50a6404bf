package com.xz.ydls.domain.event;

import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;

/**
 * 收藏事件数据：FragActivity按OpenDialogEventData<RingItem,User>处理"collect"事件，本类即不带类型和监听的收藏参数
 */
public class CollectEventData extends OpenDialogEventData<RingItem, User> {

	public CollectEventData(RingItem item) {
		super(item, null);
	}
}
