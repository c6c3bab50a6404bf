/*
 * Maps the two update suggestion types to codes 1 and 2 and back through a SparseArray filled once
 * at class load.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum EnumUpdateSuggestType {
  非强制(1), 强制(2); 

	private final int value;

	private EnumUpdateSuggestType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumUpdateSuggestType fromInt(int i) {
		EnumUpdateSuggestType obj = array.get(i);
		// Any code other than 1 or 2 resolves to 非强制, code 1.
		if (obj == null) {
			obj = 非强制;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static SparseArray<EnumUpdateSuggestType> array = new SparseArray<EnumUpdateSuggestType>();
	static {
		for (EnumUpdateSuggestType obj : EnumUpdateSuggestType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
