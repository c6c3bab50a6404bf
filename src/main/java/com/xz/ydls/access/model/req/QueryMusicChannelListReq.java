/*
 * Paged request for the music channel list; both constructors pass straight to BaseQueryReq, which
 * holds the paging values.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseQueryReq;

/**
 * 音乐频道列表
 */
public class QueryMusicChannelListReq extends BaseQueryReq {

	public QueryMusicChannelListReq() {
		super();
	}

	public QueryMusicChannelListReq(int page_index, int page_size) {
		super(page_index, page_size);
	}
}
