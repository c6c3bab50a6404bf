/*
 * Request for all channels of one channel type. It extends BaseReq rather than BaseQueryReq, so it
 * carries no page index or size, only the type and the inherited last_update_time.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 某类铃声频道列表
 */
public class QueryRingChannelListReq extends BaseReq {

	private Integer type;	//频道类型 EnumChannelType：1 推荐，2 热门，3 排行榜，4 草原风，5 首发

	public QueryRingChannelListReq() {
		super();
	}

	public QueryRingChannelListReq(Integer type, String last_update_time) {
		super();
		this.type = type;
		this.last_update_time = last_update_time;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
