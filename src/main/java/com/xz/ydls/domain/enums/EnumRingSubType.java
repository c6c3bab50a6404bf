/*
 * Maps two ring subtypes to codes 1 and 2; toString prints the code and fromInt looks it up again.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 铃音类型
 */
public enum EnumRingSubType {
    单曲(1), 包月(2); 

	private final int value;

	private EnumRingSubType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumRingSubType fromInt(int i) {
		EnumRingSubType obj = array.get(i);
		// Unknown codes give 单曲, code 1, never null.
		if (obj == null) {
			obj = 单曲;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static SparseArray<EnumRingSubType> array = new SparseArray<EnumRingSubType>();
	static {
		for (EnumRingSubType obj : EnumRingSubType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
