/*
 * Paged request for the hot music list; it adds nothing beyond the paging constructor it gets from
 * BaseQueryReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseQueryReq;

/**
 * 音乐频道热门列表
 * 
 */
public class QueryMusicHotListReq extends BaseQueryReq {

	public QueryMusicHotListReq() {
		super();
	}

	public QueryMusicHotListReq(int page_index, int page_size) {
		super(page_index, page_size);
	}
}
