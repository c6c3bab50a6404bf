/*
 * Paged response that holds the ring items of one home channel. BasePageResp carries paging and
 * status, and the list stays null until setList is called.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 首页频道内容分页
 * 
 */
public class QueryRingChannelContentResp extends BasePageResp {

	private List<RingItem> list;

	public QueryRingChannelContentResp(boolean success, String info) {
		super(success, info);
	}

	public QueryRingChannelContentResp() {
		super();
	}

	public List<RingItem> getList() {
		return list;
	}

	public void setList(List<RingItem> list) {
		this.list = list;
	}
}
