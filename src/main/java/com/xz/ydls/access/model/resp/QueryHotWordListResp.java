/*
 * Response carrying the list of search hot words.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.HotWord;

import java.util.List;

/**
 * 热词列表
 */
public class QueryHotWordListResp extends BaseResp {

	private List<HotWord> list;	//热词

	public QueryHotWordListResp() {
		super();
	}

	public QueryHotWordListResp(boolean flag, String msg) {
		super(flag, msg);
	}

	/**
	 * 由已有热词构造成功的回应（如启动时用配置中的热词预置缓存）
	 */
	public QueryHotWordListResp(List<HotWord> list) {
		// true with a null message marks the response as a success. The list is kept by reference,
		// so later changes to it show through this response.
		super(true, null);
		this.list = list;
	}

	public List<HotWord> getList() {
		return list;
	}

	public void setList(List<HotWord> list) {
		this.list = list;
	}
}
