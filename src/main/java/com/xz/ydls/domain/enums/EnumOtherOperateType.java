/*
 * Maps six miscellaneous operation types to codes 1 to 6 and back; toString returns the code, not
 * the name.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 其它操作类型
 */
public enum EnumOtherOperateType {
    启动客户端(1), 安装新版本(2), 点击首页Banner(3), JPush注册成功(4), 收到推送消息(5), 点击推送消息(6); 

	private final int value;

	private EnumOtherOperateType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumOtherOperateType fromInt(int i) {
		EnumOtherOperateType obj = array.get(i);
		// Unmatched codes fall back to 启动客户端, code 1, so fromInt(0) yields it.
		if (obj == null) {
			obj = 启动客户端;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static SparseArray<EnumOtherOperateType> array = new SparseArray<EnumOtherOperateType>();
	static {
		for (EnumOtherOperateType obj : EnumOtherOperateType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
