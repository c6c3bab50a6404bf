/*
 * Request for the square list; it has no fields beyond those in BaseReq.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 广场列表
 * 
 */
public class QuerySquareListReq extends BaseReq {

	public QuerySquareListReq() {
		super();
	}
}
