/*
 * Response to collecting or uncollecting a ringtone. It returns every id the user has collected
 * after the change, not just the changed one.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;

import java.util.List;

/**
 * 收藏/取消收藏回应
 */
public class CollectResp extends BaseResp {

	private List<String> collected_id_list;	//操作后用户的全部已收藏铃声Id

	public CollectResp() {
		super();
	}

	/**
	 * collected_id_list stays null until setCollected_id_list is called.
	 */
	public CollectResp(boolean flag, String msg) {
		super(flag, msg);
	}

	public List<String> getCollected_id_list() {
		return collected_id_list;
	}

	public void setCollected_id_list(List<String> collected_id_list) {
		this.collected_id_list = collected_id_list;
	}
}
