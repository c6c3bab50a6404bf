/*
 * Request asking for a verification code, used before setting a color ringback tone, to be sent to
 * a mobile number; it holds only that number.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 发送设置彩铃的验证码
 */
public class SendSmsReq extends BaseReq {

	private String mobile;	//手机号

	public SendSmsReq() {
		super();
	}

	public SendSmsReq(String mobile) {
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
