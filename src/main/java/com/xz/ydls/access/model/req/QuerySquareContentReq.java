/*
 * Request for one page of a works square's content, ordered by the content type code. Unlike most
 * paged requests here, it sets no last_update_time.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseQueryReq;

/**
 * 广场内容
 */
public class QuerySquareContentReq extends BaseQueryReq {

	private String square_id;	//广场Id
	/**
	 * type is a primitive int, so a request built with the no-argument constructor sends 0, which
	 * is neither of the two listed codes.
	 */
	private int type;	//内容类型 EnumSquareContentType：1 最热，2 最新

	public QuerySquareContentReq() {
		super();
	}

	public QuerySquareContentReq(String id, int type, int page_index, int page_size) {
		super(page_index, page_size);
		this.square_id = id;
		this.type = type;
	}

	public String getSquare_id() {
		return square_id;
	}

	public void setSquare_id(String square_id) {
		this.square_id = square_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
