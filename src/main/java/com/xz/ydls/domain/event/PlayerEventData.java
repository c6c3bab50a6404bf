/*
 * Player event payload holding at most one PlayableItem: the RingItem and RingInfo constructors
 * store the item directly, the no-argument form leaves it null for stop events, and the String
 * form wraps a bare play URL.
 */
package com.xz.ydls.domain.event;

import com.xz.base.core.player.PlayableItem;
import com.xz.base.core.ringtone.RingInfo;
import com.xz.ydls.domain.entity.RingItem;

/**
 * 播放事件数据：要播放/暂停/停止的条目，停止时可不带条目
 */
public class PlayerEventData {

	private PlayableItem item;

	public PlayerEventData() {
	}

	public PlayerEventData(RingItem item) {
		this.item = item;
	}

	public PlayerEventData(RingInfo item) {
		this.item = item;
	}

	/**
	 * 只有播放地址时（如当前彩铃的diy_ring_url），以该地址构造一个铃声条目
	 */
	public PlayerEventData(String url) {
		// Only play_url is set; every other RingItem field keeps its default.
		RingItem ringItem = new RingItem();
		ringItem.setPlay_url(url);
		this.item = ringItem;
	}

	public PlayableItem getItem() {
		return item;
	}
}
