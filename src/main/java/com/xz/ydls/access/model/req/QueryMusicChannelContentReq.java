/*
 * Paged request for the content of one music channel.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseQueryReq;

/**
 * 音乐频道内容
 */
public class QueryMusicChannelContentReq extends BaseQueryReq {

	private String channel_id;	//音乐频道Id

	public QueryMusicChannelContentReq() {
		super();
	}

	/**
	 * The id argument fills channel_id, and the paging values go to the BaseQueryReq constructor.
	 */
	public QueryMusicChannelContentReq(String id, int page_index, int page_size) {
		super(page_index, page_size);
		this.channel_id = id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}
}
