/*
 * Home data response with no fields of its own; its status travels only through the success and
 * info in BaseResp.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;

/**
 * 首页数据
 * 
 */
public class QueryHomeDataResp extends BaseResp {

	public QueryHomeDataResp() {
		super();
	}

	public QueryHomeDataResp(boolean success, String info) {
		super(success, info);
	}
}
