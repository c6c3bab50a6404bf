/*
 * Maps the two path types to codes 1 and 2; fromInt reverses the mapping through a SparseArray.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 路径类型
 */
public enum EnumPathType {
    推荐(1), 收藏(2); 

	private final int value;

	private EnumPathType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumPathType fromInt(int i) {
		EnumPathType obj = array.get(i);
		// Any code other than 1 or 2 returns 推荐, for example fromInt(3).
		if (obj == null) {
			obj = 推荐;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static SparseArray<EnumPathType> array = new SparseArray<EnumPathType>();
	static {
		for (EnumPathType obj : EnumPathType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
