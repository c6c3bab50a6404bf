/*
 * Carries the three values needed to set a ring-back tone: mobile number, verification code and
 * ring item. All three are set only in the constructor and are not checked, so any of them may be
 * null.
 */
package com.xz.ydls.domain.event;

import com.xz.ydls.domain.entity.RingItem;

/**
 * 设置彩铃（开通）事件数据：手机号、验证码（会员为null）和要设置的铃声
 */
public class OpenAccountEventData {

	private String mobile;
	private String verify_code;
	private RingItem item;

	public OpenAccountEventData(String mobile, String verify_code, RingItem item) {
		this.mobile = mobile;
		this.verify_code = verify_code;
		this.item = item;
	}

	public String getMobile() {
		return mobile;
	}

	public String getVerify_code() {
		return verify_code;
	}

	public RingItem getItem() {
		return item;
	}
}
