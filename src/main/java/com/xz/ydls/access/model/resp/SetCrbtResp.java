/*
 * Carries the result of setting a ring-back tone: BaseResp's result and message, plus a display
 * type, display message, success flag and User.
 */
package com.xz.ydls.access.model.resp;

import com.xz.base.model.net.resp.BaseResp;
import com.xz.ydls.domain.entity.User;

/**
 * 设置彩铃结果实体
 */
public class SetCrbtResp extends BaseResp {

	public SetCrbtResp() {
		super();
	}

	/**
	 * Hands result and msg to BaseResp; show_type, show_msg, succeed and user keep 0, null, false
	 * and null until their setters run.
	 */
	public SetCrbtResp(boolean result, String msg) {
		super(result, msg);
	}

	public int getShow_type() {
		return show_type;
	}

	public void setShow_type(int show_type) {
		this.show_type = show_type;
	}

	public String getShow_msg() {
		return show_msg;
	}

	public void setShow_msg(String show_msg) {
		this.show_msg = show_msg;
	}

	public boolean isSucceed() {
		return succeed;
	}

	public void setSucceed(boolean succeed) {
		this.succeed = succeed;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	private int show_type;

	private String show_msg;

	private boolean succeed;

	private User user;

}
