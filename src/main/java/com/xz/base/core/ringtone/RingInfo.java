package com.xz.base.core.ringtone;

import com.xz.base.core.player.PlayableItem;

/**
 * 系统铃声信息，可播放
 *
 */
public class RingInfo extends PlayableItem {
	/** 铃声名称 */
	private String name;
	/** 铃声地址（content:// 地址） */
	private String url;

	/**
	 * name may be null, as when getCurrent finds no title for the default sound.
	 */
	public RingInfo(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	@Override
	public String getUrl() {
		return url;
	}
}
