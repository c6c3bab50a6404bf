/*
 * Request for the channel home list; it has no fields of its own, only the inherited
 * last_update_time.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 铃声频道首页列表
 */
public class QueryRingChannelIndexListReq extends BaseReq {

	public QueryRingChannelIndexListReq() {
		super();
	}

	public QueryRingChannelIndexListReq(String last_update_time) {
		super();
		this.last_update_time = last_update_time;
	}
}
