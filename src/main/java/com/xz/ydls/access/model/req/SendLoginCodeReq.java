/*
 * Request asking the server to send a login verification code to a mobile number; the number is
 * its only field.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 发送登录验证码
 */
public class SendLoginCodeReq extends BaseReq {

	private String mobile;	//手机号

	public SendLoginCodeReq() {
		super();
	}

	public SendLoginCodeReq(String mobile) {
		super();
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
