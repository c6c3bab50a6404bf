/*
 * Paged query request that also carries the id of the user whose records are asked for.
 */
package com.xz.base.model.net.req;

/**
 * 按用户分页查询请求
 */
public class UserQueryReq extends BaseQueryReq {

	/**
	 * 用户Id
	 */
	protected String user_id;

	public UserQueryReq() {
		super();
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
