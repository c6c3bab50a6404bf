/*
 * Channel types with integer codes; a static table built once from values() maps codes back to
 * constants, and unknown codes fall back to 推荐 instead of failing.
 */
package com.xz.ydls.domain.enums;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

/**
 * 频道类型
 */
public enum EnumChannelType {
    推荐(1),
    热门(2),
    排行榜(3),
    草原风(4),
    首发(5);
    @SuppressLint("UseSparseArrays")
    private static final Map<Integer,EnumChannelType> map
            = new HashMap<>();
    static {
        for (EnumChannelType obj : EnumChannelType.values()) {
            map.put(obj.value, obj);
        }
    }
    private final int value;

    EnumChannelType(int v) {
        this.value = v;
    }

    /**
     * Example: fromInt(4) returns 草原风, while fromInt(0) or fromInt(9) returns 推荐.
     */
    public static EnumChannelType fromInt(int i) {
        EnumChannelType obj =map.get(i);
        if(null==obj){
            obj=推荐;
        }
        return obj;
    }
    public int getValue() {
        return value;
    }
    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
