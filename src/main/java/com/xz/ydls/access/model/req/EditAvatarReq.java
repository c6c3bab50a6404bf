/*
 * Request to set a user's avatar to the URL of a file that has already been uploaded.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 修改头像
 */
public class EditAvatarReq extends BaseReq {

	private String avatar;	//头像url（上传后返回的file_url）
	private String user_id;	//用户Id

	public EditAvatarReq() {
		super();
	}

	/**
	 * The avatar URL comes first and the user id second, the reverse of CollectReq.
	 */
	public EditAvatarReq(String avatar, String user_id) {
		super();
		this.avatar = avatar;
		this.user_id = user_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
