package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 首页频道推荐铃声列表
 * 
 */
public class QueryRecommendListResp extends BasePageResp {

	/**
	 * Stays null until set; callers must check before iterating.
	 */
	private List<RingItem> list;

	public QueryRecommendListResp() {
		super();
	}

	/**
	 * Leaves the list null; only the success flag and info are set.
	 */
	public QueryRecommendListResp(boolean success, String info) {
		super(success, info);
	}

	public List<RingItem> getList() {
		return list;
	}

	public void setList(List<RingItem> list) {
		this.list = list;
	}
}
