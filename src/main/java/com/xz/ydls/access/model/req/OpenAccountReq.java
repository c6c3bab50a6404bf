/*
 * Request to open the ring-back service for a mobile number, with a product code and a
 * verification code.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 开通彩铃
 */
public class OpenAccountReq extends BaseReq {

	private String product_code;	//产品编码
	private String verify_code;	//验证码
	private String mobile;	//手机号

	public OpenAccountReq() {
		super();
	}

	/**
	 * The order is product_code, verify_code, mobile, unlike LoginReq where mobile comes first;
	 * since all three are Strings, swapping them still compiles.
	 */
	public OpenAccountReq(String product_code, String verify_code, String mobile) {
		super();
		this.product_code = product_code;
		this.verify_code = verify_code;
		this.mobile = mobile;
	}

	public String getProduct_code() {
		return product_code;
	}

	public void setProduct_code(String product_code) {
		this.product_code = product_code;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public void setVerify_code(String verify_code) {
		this.verify_code = verify_code;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
