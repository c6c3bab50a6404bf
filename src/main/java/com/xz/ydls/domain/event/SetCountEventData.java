/*
 * Holds the one RingItem reported for set-count statistics, fixed at construction.
 */
package com.xz.ydls.domain.event;

import com.xz.ydls.domain.entity.RingItem;

/**
 * 设置量统计事件数据：被设置为来电/闹钟/短信铃声的铃声
 */
public class SetCountEventData {

	private RingItem item;

	public SetCountEventData(RingItem item) {
		this.item = item;
	}

	public RingItem getItem() {
		return item;
	}
}
