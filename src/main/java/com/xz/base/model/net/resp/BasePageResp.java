/*
 * Paged response that adds to BaseResp's status fields the total record count across all pages and
 * whether a further page exists; they start at 0 and false.
 */
package com.xz.base.model.net.resp;

/**
 * 分页响应
 */
public class BasePageResp extends BaseResp {

	/**
	 * 总记录数（所有页）
	 */
	private int record_count;
	/**
	 * 是否还有下一页
	 */
	private boolean has_more;

	public BasePageResp() {
		super();
	}

	public BasePageResp(boolean flag, String msg) {
		super(flag, msg);
	}

	public int getRecord_count() {
		return record_count;
	}

	public void setRecord_count(int record_count) {
		this.record_count = record_count;
	}

	public boolean has_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}
}
