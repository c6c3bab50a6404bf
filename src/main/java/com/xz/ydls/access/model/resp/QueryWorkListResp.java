/*
 * One page of works, held as RingItem entries, with paging from BasePageResp; the list stays null
 * until setList is called.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 作品列表
 */
public class QueryWorkListResp extends BasePageResp {

	private List<RingItem> list;	//作品

	public QueryWorkListResp() {
		super();
	}

	public QueryWorkListResp(boolean flag, String msg) {
		super(flag, msg);
	}

	public List<RingItem> getList() {
		return list;
	}

	public void setList(List<RingItem> list) {
		this.list = list;
	}
}
