/*
 * Encodes six column operations as codes 1 to 6; fromInt looks a code up in a SparseArray and
 * toString returns the code as text.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 栏目操作类型
 */
public enum EnumColumnsOperateType {
    访问(1), 分享微信好友(2), 分享微信朋友圈(3), 分享新浪微博(4), 分享QQ好友(5), 分享QQ空间(6); 

	private final int value;

	private EnumColumnsOperateType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumColumnsOperateType fromInt(int i) {
		EnumColumnsOperateType obj = array.get(i);
		// Unmatched codes default to 访问, the code-1 constant, so fromInt(7) returns 访问.
		if (obj == null) {
			obj = 访问;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static SparseArray<EnumColumnsOperateType> array = new SparseArray<EnumColumnsOperateType>();
	static {
		for (EnumColumnsOperateType obj : EnumColumnsOperateType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
