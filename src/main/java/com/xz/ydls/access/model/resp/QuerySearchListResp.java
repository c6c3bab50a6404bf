/*
 * One page of search results as RingItem entries, answering QuerySearchListReq. Paging comes from
 * BasePageResp; the list stays null until setList is called.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 搜索结果
 */
public class QuerySearchListResp extends BasePageResp {

	private List<RingItem> list;	//铃声

	public QuerySearchListResp() {
		super();
	}

	public QuerySearchListResp(boolean flag, String msg) {
		super(flag, msg);
	}

	public List<RingItem> getList() {
		return list;
	}

	public void setList(List<RingItem> list) {
		this.list = list;
	}
}
