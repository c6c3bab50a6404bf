/*
 * Request for one page of a ring channel's content. It names the channel by id and channel type,
 * and adds paging and the inherited last_update_time.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseQueryReq;

/**
 * 铃声频道内容
 */
public class QueryRingChannelContentReq extends BaseQueryReq {

	private String channel_id;	//频道Id（RingChannel.id）
	private Integer type;	//频道类型 EnumChannelType

	public QueryRingChannelContentReq() {
		super();
	}

	/**
	 * The parameter names differ from the fields: id fills channel_id and type_id fills type. Both
	 * are stored unchecked and may be null.
	 */
	public QueryRingChannelContentReq(String id, Integer type_id, int page_index, int page_size, String last_update_time) {
		super(page_index, page_size);
		this.channel_id = id;
		this.type = type_id;
		this.last_update_time = last_update_time;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
