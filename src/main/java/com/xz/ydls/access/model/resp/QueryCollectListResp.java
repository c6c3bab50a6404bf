/*
 * One page of the user's collected ringtones as RingItem entries. Paging fields come from
 * BasePageResp, and the flag-and-message constructor leaves the list null.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 收藏列表
 */
public class QueryCollectListResp extends BasePageResp {

	private List<RingItem> list;	//收藏的铃声

	public QueryCollectListResp() {
		super();
	}

	public QueryCollectListResp(boolean flag, String msg) {
		super(flag, msg);
	}

	public List<RingItem> getList() {
		return list;
	}

	public void setList(List<RingItem> list) {
		this.list = list;
	}
}
