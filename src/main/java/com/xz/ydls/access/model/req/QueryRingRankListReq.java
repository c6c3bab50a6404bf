/*
 * Request for the ring rank list; it has no fields beyond those in BaseReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 铃声排行榜列表
 */
public class QueryRingRankListReq extends BaseReq {

	public QueryRingRankListReq() {
		super();
	}
}
