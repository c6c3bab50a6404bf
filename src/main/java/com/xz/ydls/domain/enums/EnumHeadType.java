/*
 * Maps four head operation types to codes 1 to 4 and back, keyed in a HashMap of boxed integers
 * where the sibling enums use a SparseArray; getName turns a code into the constant's identifier.
 */
package com.xz.ydls.domain.enums;

import java.util.HashMap;
import java.util.Map;

/**
 * 头部操作类型
 */
public enum EnumHeadType {
	热门推荐(1), 精选频道(2), 栏目操作(3), 搜索操作(4);

	private final int value;

	private EnumHeadType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static EnumHeadType fromInt(int i) {
		EnumHeadType obj = map.get(Integer.valueOf(i));
		// Unknown codes resolve to 热门推荐, so getName(5) returns "热门推荐".
		if (obj == null) {
			obj = 热门推荐;
		}
		return obj;
	}
	
	public static String getName(int value) {
		return EnumHeadType.fromInt(value).name();
	}

	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private static Map<Integer, EnumHeadType> map = new HashMap<Integer, EnumHeadType>();
	static {
		for (EnumHeadType obj : EnumHeadType.values()) {
			map.put(obj.getValue(), obj);
		}
	}
}
