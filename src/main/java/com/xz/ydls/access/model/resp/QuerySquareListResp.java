/*
 * Unpaged response that lists squares as Square entities on top of BaseResp. Unlike the square
 * content response it has no paging state, and its list is null until set.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.Square;

import java.util.List;

/**
 * 广场列表
 * 
 */
public class QuerySquareListResp extends BaseResp {

	private List<Square> list;

	public QuerySquareListResp() {
		super();
	}

	public QuerySquareListResp(boolean success, String info) {
		super(success, info);
	}

	public List<Square> getList() {
		return list;
	}

	public void setList(List<Square> list) {
		this.list = list;
	}
}
