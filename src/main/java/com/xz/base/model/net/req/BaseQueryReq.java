/*
 * Request base for paged queries that adds a page number and a page size to BaseReq. The
 * no-argument constructor leaves both at 0 until the setters are called.
 */
package com.xz.base.model.net.req;

/**
 * 分页查询请求
 */
public class BaseQueryReq extends BaseReq {

	/**
	 * 页码，从1开始
	 */
	protected int page_index;
	/**
	 * 每页条数
	 */
	protected int page_size;

	public BaseQueryReq() {
		super();
	}

	public BaseQueryReq(int page_index, int page_size) {
		super();
		this.page_index = page_index;
		this.page_size = page_size;
	}

	public int getPage_index() {
		return page_index;
	}

	public void setPage_index(int page_index) {
		this.page_index = page_index;
	}

	public int getPage_size() {
		return page_size;
	}

	public void setPage_size(int page_size) {
		this.page_size = page_size;
	}
}
