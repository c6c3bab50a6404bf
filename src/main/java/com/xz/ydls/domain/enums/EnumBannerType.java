/*
 * Maps banner kinds to integer codes 1 to 3 and back through a SparseArray filled at class load;
 * toString returns the code, so String.valueOf(合辑) gives "2".
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * Banner类型 1单曲、2合辑、3活动
 */
public enum EnumBannerType {
	单曲(1), 合辑(2), 活动(3);

	private final int value;

	private EnumBannerType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumBannerType fromInt(int i) {
		EnumBannerType obj = array.get(i);
		// Unknown codes fall back to 单曲; fromInt(0) returns 单曲, never null.
		if (obj == null) {
			obj = 单曲;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static SparseArray<EnumBannerType> array = new SparseArray<EnumBannerType>();
	static {
		for (EnumBannerType obj : EnumBannerType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
