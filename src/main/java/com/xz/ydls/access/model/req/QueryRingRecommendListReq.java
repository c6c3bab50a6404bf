/*
 * Request for one page of the home-page recommended ringtones; it adds no fields and only fills
 * paging and the inherited last_update_time.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseQueryReq;

/**
 * 首页推荐铃声列表
 */
public class QueryRingRecommendListReq extends BaseQueryReq {

	public QueryRingRecommendListReq() {
		super();
	}

	public QueryRingRecommendListReq(int page_index, int page_size, String last_update_time) {
		super(page_index, page_size);
		this.last_update_time = last_update_time;
	}
}
