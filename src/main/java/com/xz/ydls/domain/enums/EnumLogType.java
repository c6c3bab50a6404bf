/*
 * Maps five log operation types to codes 1 to 5; fromInt reads a SparseArray filled once in the
 * static block, and toString yields the numeric code.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 日志操作类型
 */
public enum EnumLogType {
    栏目访问(1), 栏目操作(2), 搜索(3), 搜索操作(4), 其它(5); 

	private final int value;

	private EnumLogType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumLogType fromInt(int i) {
		EnumLogType obj = array.get(i);
		// Codes outside 1 to 5 become 栏目访问.
		if (obj == null) {
			obj = 栏目访问;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static SparseArray<EnumLogType> array = new SparseArray<EnumLogType>();
	static {
		for (EnumLogType obj : EnumLogType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
