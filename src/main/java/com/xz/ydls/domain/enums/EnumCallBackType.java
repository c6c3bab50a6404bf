/*
 * Translates seven callback kinds to codes 1 to 7 and back, using a lookup table filled once from
 * values() in the static block.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 回调类型
 */
public enum EnumCallBackType {
    重绘页面(1), 初始化播放按钮(2), 更新用户信息(3), 取消收藏(4), 收藏下载(5), 取消下载(6), 设置铃音(7); 

	private final int value;

	private EnumCallBackType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumCallBackType fromInt(int i) {
		EnumCallBackType obj = array.get(i);
		// Missing codes map to 重绘页面; fromInt(8) and fromInt(-1) both return it.
		if (obj == null) {
			obj = 重绘页面;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static SparseArray<EnumCallBackType> array = new SparseArray<EnumCallBackType>();
	static {
		for (EnumCallBackType obj : EnumCallBackType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
