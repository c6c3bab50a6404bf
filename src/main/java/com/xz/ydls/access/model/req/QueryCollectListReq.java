/*
 * Paged request for the favorites list; all of its fields come from UserQueryReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.UserQueryReq;

/**
 * 收藏列表
 */
public class QueryCollectListReq extends UserQueryReq {

	public QueryCollectListReq() {
		super();
	}

	/**
	 * Sets the inherited fields directly, so UserQueryReq must not make them private.
	 */
	public QueryCollectListReq(String user_id, int page_index, int page_size, String last_update_time) {
		super();
		this.user_id = user_id;
		this.page_index = page_index;
		this.page_size = page_size;
		this.last_update_time = last_update_time;
	}
}
