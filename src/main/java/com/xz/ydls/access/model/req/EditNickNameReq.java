/*
 * Request to change a user's nickname.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 修改昵称
 */
public class EditNickNameReq extends BaseReq {

	private String nick_name;	//昵称
	private String user_id;	//用户Id

	public EditNickNameReq() {
		super();
	}

	/**
	 * The nickname comes before the user id, the same order as EditAvatarReq.
	 */
	public EditNickNameReq(String nick_name, String user_id) {
		super();
		this.nick_name = nick_name;
		this.user_id = user_id;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
