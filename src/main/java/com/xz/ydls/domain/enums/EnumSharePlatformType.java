/*
 * Maps seven share platform types to codes 1 to 7 and back, using a SparseArray filled from
 * values() once when the enum class loads.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 分享的平台类型
 */
public enum EnumSharePlatformType {
    微信好友(1), 微信朋友圈(2), QQ好友(3), QQ空间(4), 新浪微博(5), 专辑(6), 单曲(7); 

	private final int value;

	private EnumSharePlatformType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumSharePlatformType fromInt(int i) {
		EnumSharePlatformType obj = array.get(i);
		// Unknown codes return 微信好友, code 1, so fromInt(8) gives 微信好友.
		if (obj == null) {
			obj = 微信好友;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static SparseArray<EnumSharePlatformType> array = new SparseArray<EnumSharePlatformType>();
	static {
		for (EnumSharePlatformType obj : EnumSharePlatformType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
