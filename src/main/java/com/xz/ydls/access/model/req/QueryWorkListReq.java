/*
 * Paged request for one user's work list, built on UserQueryReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.UserQueryReq;

/**
 * 作品列表
 */
public class QueryWorkListReq extends UserQueryReq {

	public QueryWorkListReq() {
		super();
	}

	/**
	 * After the no-arg super call, the inherited user_id and paging fields are assigned directly.
	 */
	public QueryWorkListReq(String user_id, int page_index, int page_size) {
		super();
		this.user_id = user_id;
		this.page_index = page_index;
		this.page_size = page_size;
	}
}
