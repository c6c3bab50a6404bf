/*
 * Paged response for the hot music list, holding RingItem entries on top of BasePageResp. The list
 * is null until setList is called, and that includes the success/info constructor.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BasePageResp;
import com.xz.ydls.domain.entity.RingItem;

import java.util.List;

/**
 * 音乐频道热门列表
 * 
 */
public class QueryMusicHotListResp extends BasePageResp {

	private List<RingItem> list;

	public QueryMusicHotListResp() {
		super();
	}

	public QueryMusicHotListResp(boolean success, String info) {
		super(success, info);
	}

	public List<RingItem> getList() {
		return list;
	}

	public void setList(List<RingItem> list) {
		this.list = list;
	}
}
