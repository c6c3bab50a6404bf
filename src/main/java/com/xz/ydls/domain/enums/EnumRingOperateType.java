/*
 * Maps thirteen ring operation types to codes 1 to 13 and back; every code is distinct, so each
 * SparseArray entry in the static block keeps its own constant.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 铃音操作类型
 */
public enum EnumRingOperateType {
    试听(1), 下载(2), 设置彩铃(3), 设置来电(4), 设置闹钟(5), 设置短信(6), 收藏(7), 取消收藏(8), 分享微信好友(9), 分享微信朋友圈(10), 分享新浪微博(11), 分享QQ好友(12), 分享QQ空间(13); 

	private final int value;

	private EnumRingOperateType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumRingOperateType fromInt(int i) {
		EnumRingOperateType obj = array.get(i);
		// Codes outside 1 to 13 fall back to 试听, so fromInt(14) returns 试听.
		if (obj == null) {
			obj = 试听;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static SparseArray<EnumRingOperateType> array = new SparseArray<EnumRingOperateType>();
	static {
		for (EnumRingOperateType obj : EnumRingOperateType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
