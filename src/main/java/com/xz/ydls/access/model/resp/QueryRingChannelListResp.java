/*
 * Response holding the channels of one channel type. It extends BaseResp, so it has no paging, and
 * the flag-and-message constructor leaves the list null.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.RingChannel;

import java.util.List;

/**
 * 某类铃声频道列表
 */
public class QueryRingChannelListResp extends BaseResp {

	private List<RingChannel> list;	//频道

	public QueryRingChannelListResp() {
		super();
	}

	public QueryRingChannelListResp(boolean flag, String msg) {
		super(flag, msg);
	}

	public List<RingChannel> getList() {
		return list;
	}

	public void setList(List<RingChannel> list) {
		this.list = list;
	}
}
