/*
 * Maps eight show types to codes 1 to 8; fromInt reverses the mapping and toString returns the
 * code as text.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 弹出框类型
 */
public enum EnumShowType {
    登录框(1), 单曲有验证码确认框(2), 单曲无验证码确认框(3), DIY有验证码确认框(4), Toast提示(5), 弹出框提示(6),有验证码订购页面(7), 无验证码订购页面(8);

	private final int value;

	private EnumShowType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumShowType fromInt(int i) {
		EnumShowType obj = array.get(i);
		// Unknown codes fall back to 登录框, code 1, so fromInt(9) returns it.
		if (obj == null) {
			obj = 登录框;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static SparseArray<EnumShowType> array = new SparseArray<EnumShowType>();
	static {
		for (EnumShowType obj : EnumShowType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
