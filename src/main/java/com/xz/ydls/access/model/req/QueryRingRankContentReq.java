/*
 * Request for one page of a ranking's ringtones, naming the ranking by its id.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseQueryReq;

/**
 * 排行榜内容
 */
public class QueryRingRankContentReq extends BaseQueryReq {

	private String rank_id;	//排行榜Id（RingRank.id）

	public QueryRingRankContentReq() {
		super();
	}

	/**
	 * Unlike the other paged requests here, this constructor sets no last_update_time, so the
	 * inherited field is left as the base class leaves it.
	 */
	public QueryRingRankContentReq(String rank_id, int page_index, int page_size) {
		super(page_index, page_size);
		this.rank_id = rank_id;
	}

	public String getRank_id() {
		return rank_id;
	}

	public void setRank_id(String rank_id) {
		this.rank_id = rank_id;
	}
}
