/*
 * Response to SetDiyReq; it adds nothing and reuses every field of SetCrbtResp.
 */
package com.xz.ydls.access.model.resp;

/**
 * 设置彩铃（diy）回应：即原设置彩铃结果SetCrbtResp（show_type、show_msg、succeed、user）
 */
public class SetDiyResp extends SetCrbtResp {

	public SetDiyResp() {
		super();
	}

	public SetDiyResp(boolean flag, String msg) {
		super(flag, msg);
	}
}
