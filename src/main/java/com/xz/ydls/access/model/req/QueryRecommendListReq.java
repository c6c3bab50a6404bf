/*
 * Request for one page of a recommended ringtone list filtered by ringtone type. Paging goes
 * through the BaseQueryReq constructor, and last_update_time is set on the inherited field.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseQueryReq;

/**
 * 按铃声类型的推荐列表
 */
public class QueryRecommendListReq extends BaseQueryReq {

	private Integer type;	//铃声类型 EnumRingtoneType：1 彩铃，2 来电，3 闹钟，4 短信

	public QueryRecommendListReq() {
		super();
	}

	/**
	 * The type is stored unchecked, so any Integer, including null, is passed through as given.
	 */
	public QueryRecommendListReq(Integer type, int page_index, int page_size, String last_update_time) {
		super(page_index, page_size);
		this.type = type;
		this.last_update_time = last_update_time;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
