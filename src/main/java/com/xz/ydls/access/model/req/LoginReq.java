/*
 * Login request carrying a mobile number and the verification code for it.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 登录
 */
public class LoginReq extends BaseReq {

	private String mobile;	//手机号
	private String verify_code;	//登录验证码

	public LoginReq() {
		super();
	}

	/**
	 * No checks here: both values are stored as given, null included.
	 */
	public LoginReq(String mobile, String verify_code) {
		super();
		this.mobile = mobile;
		this.verify_code = verify_code;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public void setVerify_code(String verify_code) {
		this.verify_code = verify_code;
	}
}
