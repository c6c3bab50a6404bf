/*
 * Request to add or remove a favorite. It names the user, the operation, and the resource by type
 * and id, and BaseReq supplies the common request fields.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 收藏/取消收藏
 */
public class CollectReq extends BaseReq {

	private String user_id;	//用户Id
	private Integer type;	//操作类型 EnumCollectType：1 收藏，2 取消收藏
	private Integer resource_type;	//资源类型（RingItem.type）
	private String resource_id;	//资源Id（RingItem.id）

	public CollectReq() {
		super();
	}

	/**
	 * Arguments go in order to user_id, type, resource_type and resource_id; for example a type of
	 * 1 collects the resource and 2 cancels it, per EnumCollectType.
	 */
	public CollectReq(String user_id, Integer type, Integer resource_type, String resource_id) {
		super();
		this.user_id = user_id;
		this.type = type;
		this.resource_type = resource_type;
		this.resource_id = resource_id;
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

	public Integer getResource_type() {
		return resource_type;
	}

	public void setResource_type(Integer resource_type) {
		this.resource_type = resource_type;
	}

	public String getResource_id() {
		return resource_id;
	}

	public void setResource_id(String resource_id) {
		this.resource_id = resource_id;
	}
}
