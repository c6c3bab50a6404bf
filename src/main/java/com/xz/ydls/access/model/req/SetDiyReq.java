/*
 * Request that sets a DIY color ringtone for a mobile number. It names the resource by RingItem
 * type and id and carries a verification code.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.model.net.req.BaseReq;

/**
 * 设置彩铃（diy）
 */
public class SetDiyReq extends BaseReq {

	private String mobile;	//手机号
	private String verify_code;	//验证码，会员为null
	private Integer resource_type;	//资源类型（RingItem.type）
	private String resource_id;	//资源Id（RingItem.id）

	public SetDiyReq() {
		super();
	}

	/**
	 * Pass null as verify_code for members. All four values are stored as given with no checks.
	 * resource_type and resource_id should be taken from one RingItem's getType and getId, or the
	 * request would name a resource that doesn't exist.
	 */
	public SetDiyReq(String mobile, String verify_code, Integer resource_type, String resource_id) {
		super();
		this.mobile = mobile;
		this.verify_code = verify_code;
		this.resource_type = resource_type;
		this.resource_id = resource_id;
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
