/*
 * Pairs three channel subtypes with codes 1 to 3; fromInt reverses the pairing and toString prints
 * the code.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 栏目类型
 */
public enum EnumChannelSubType {
    DIY(1), 单曲(2), 混合(3); 

	private final int value;

	private EnumChannelSubType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumChannelSubType fromInt(int i) {
		EnumChannelSubType obj = array.get(i);
		// Any code outside 1 to 3 becomes DIY, so callers never get null.
		if (obj == null) {
			obj = DIY;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	/**
	 * Filled in the static block after every constant exists, because an enum constructor may not
	 * reach this static field.
	 */
	private static SparseArray<EnumChannelSubType> array = new SparseArray<EnumChannelSubType>();
	static {
		for (EnumChannelSubType obj : EnumChannelSubType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
