/*
 * Response to a login, holding the logged-in User next to the base flag and message; the
 * flag-and-message constructor leaves user null.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.User;

/**
 * 登录回应
 */
public class LoginResp extends BaseResp {

	private User user;	//登录的用户

	public LoginResp() {
		super();
	}

	public LoginResp(boolean flag, String msg) {
		super(flag, msg);
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
