/*
 * Request that records a share: who shared, the resource type and the id of the shared resource.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 分享统计
 */
public class ShareReq extends BaseReq {

	private String user_id;	//用户Id
	private Integer type;	//资源类型（RingItem.type）
	private String related_id;	//分享的资源Id（RingItem.id）

	public ShareReq() {
		super();
	}

	/**
	 * type takes RingItem.type and related_id takes RingItem.id. For single-song shares,
	 * ShareItem.getRing_item returns that item.
	 */
	public ShareReq(String user_id, Integer type, String related_id) {
		super();
		this.user_id = user_id;
		this.type = type;
		this.related_id = related_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getRelated_id() {
		return related_id;
	}

	public void setRelated_id(String related_id) {
		this.related_id = related_id;
	}
}
