/*
 * Pairs the content to share with an int share type; both are set only in the constructor and are
 * not validated.
 */
package com.xz.ydls.domain.event;

import com.xz.ydls.domain.entity.ShareItem;

/**
 * 分享事件数据：分享内容和分享类型（EnumShareType）
 */
public class ShareEventData {

	private ShareItem item;
	private int type;

	public ShareEventData(ShareItem item, int type) {
		this.item = item;
		this.type = type;
	}

	public ShareItem getItem() {
		return item;
	}

	public int getType() {
		return type;
	}
}
