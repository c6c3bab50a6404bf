/*
 * Request for the hot-word list; its only value is BaseReq's last_update_time.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 热词列表
 */
public class QueryHotWordListReq extends BaseReq {

	public QueryHotWordListReq() {
		super();
	}

	public QueryHotWordListReq(String last_update_time) {
		super();
		this.last_update_time = last_update_time;
	}
}
