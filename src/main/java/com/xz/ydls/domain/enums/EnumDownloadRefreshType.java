/*
 * Maps five download-refresh states to codes 1 to 5 and back; the reverse table is a SparseArray
 * keyed by code and built once when the enum loads.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 下载刷新类型
 */
public enum EnumDownloadRefreshType {
	铃音文件已存在(1), 下载前初始化(2), 下载成功(3), 下载失败(4), 取消下载(5);

	private final int value;

	private EnumDownloadRefreshType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumDownloadRefreshType fromInt(int i) {
		EnumDownloadRefreshType obj = array.get(i);
		// Unknown codes fall back to 铃音文件已存在, code 1, so fromInt(6) returns it rather than null.
		if (obj == null) {
			obj = 铃音文件已存在;
		}
		return obj;
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static SparseArray<EnumDownloadRefreshType> array = new SparseArray<EnumDownloadRefreshType>();
	static {
		for (EnumDownloadRefreshType obj : EnumDownloadRefreshType.values()) {
			array.put(obj.getValue(), obj);
		}
	}
}
