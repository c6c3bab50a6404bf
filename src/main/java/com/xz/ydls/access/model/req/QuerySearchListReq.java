/*
 * Request for one page of search results by keyword, optionally tied to a hot word, plus paging
 * and the inherited last_update_time.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseQueryReq;

/**
 * 搜索
 */
public class QuerySearchListReq extends BaseQueryReq {

	private String key_word;	//搜索词
	private String key_id;	//热词Id（搜索词即某个热词时）

	public QuerySearchListReq() {
		super();
	}

	/**
	 * The keyword parameter fills key_word. When the search text came from a hot word, HotWord.id
	 * is the value meant for key_id; otherwise key_id may be null.
	 */
	public QuerySearchListReq(String keyword, String key_id, int page_index, int page_size, String last_update_time) {
		super(page_index, page_size);
		this.key_word = keyword;
		this.key_id = key_id;
		this.last_update_time = last_update_time;
	}

	public String getKey_word() {
		return key_word;
	}

	public void setKey_word(String key_word) {
		this.key_word = key_word;
	}

	public String getKey_id() {
		return key_id;
	}

	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}
}
