/*
 * Paged response for recommended rings: a page of RingItem entries plus the RingChannel they
 * belong to. Both fields are null until set, and paging and status come from BasePageResp.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 首页频道推荐铃声列表
 * 
 */
public class QueryRecommendListResp extends BasePageResp {

	private List<RingItem> list;

	/** 榜单本身，分享时用 */
	private RingChannel item;

	public QueryRecommendListResp() {
		super();
	}

	public QueryRecommendListResp(boolean success, String info) {
		super(success, info);
	}

	public List<RingItem> getList() {
		return list;
	}

	public void setList(List<RingItem> list) {
		this.list = list;
	}

	/**
	 * When the response is built with only success and info, this returns null, so share code must
	 * allow for a missing channel.
	 */
	public RingChannel getItem() {
		return item;
	}

	public void setItem(RingChannel item) {
		this.item = item;
	}
}
