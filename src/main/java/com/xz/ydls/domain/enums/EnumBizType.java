/*
 * Maps nine business actions to codes 1 to 9 and back; UserLogin passes 登录's code, 7, to its login
 * listener, and toString returns the code, not the name.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 业务类型
 */
public enum EnumBizType {
	    设彩铃(1), 下载(2), 设本地铃音(3), 分享(4), 收藏(5), 取消收藏(6), 登录(7), 列表播放(8), 单曲播放(9); 

		private final int value;

		private EnumBizType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static EnumBizType fromInt(int i) {
			EnumBizType obj = array.get(i);
			// Codes outside 1 to 9 resolve to 设彩铃, so fromInt(10) gives 设彩铃.
			if (obj == null) {
				obj = 设彩铃;
			}
			return obj;
		}

		@Override
		public String toString() {
			return String.valueOf(this.value);
		}

		private static SparseArray<EnumBizType> array = new SparseArray<EnumBizType>();
		static {
			for (EnumBizType obj : EnumBizType.values()) {
				array.put(obj.getValue(), obj);
			}
		}
}
