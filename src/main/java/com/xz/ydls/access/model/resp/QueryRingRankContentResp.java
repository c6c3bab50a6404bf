/*
 * One page of a ranking's ringtones, the reply to QueryRingRankContentReq. Paging comes from
 * BasePageResp; the list stays null until setList is called.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 排行榜内容
 */
public class QueryRingRankContentResp extends BasePageResp {

	private List<RingItem> list;	//铃声

	public QueryRingRankContentResp() {
		super();
	}

	public QueryRingRankContentResp(boolean flag, String msg) {
		super(flag, msg);
	}

	public List<RingItem> getList() {
		return list;
	}

	public void setList(List<RingItem> list) {
		this.list = list;
	}
}
