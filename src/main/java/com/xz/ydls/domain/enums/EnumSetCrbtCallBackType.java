/*
 * Labels the two callback kinds with codes 1 and 2; fromInt maps a code back through a SparseArray
 * built at class load.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 设彩铃回调接口标识
 */
public enum EnumSetCrbtCallBackType {
    发短信(1), 设彩铃(2); 

	private final int value;

	private EnumSetCrbtCallBackType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumSetCrbtCallBackType fromInt(int i) {
		EnumSetCrbtCallBackType obj = array.get(i);
		// Codes other than 1 and 2 resolve to 发短信, so fromInt(0) returns 发短信.
		if (obj == null) {
			obj = 发短信;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static SparseArray<EnumSetCrbtCallBackType> array = new SparseArray<EnumSetCrbtCallBackType>();
	static {
		for (EnumSetCrbtCallBackType obj : EnumSetCrbtCallBackType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
