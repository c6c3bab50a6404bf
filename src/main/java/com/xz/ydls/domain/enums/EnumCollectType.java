/*
 * Collect and uncollect actions with codes 1 and 2, looked up through a static map filled once
 * from values() when the enum class initializes.
 */
package com.xz.ydls.domain.enums;

import java.util.HashMap;
import java.util.Map;

public enum EnumCollectType {
    收藏(1),
    取消收藏(2);
    private static final Map<Integer,EnumCollectType> map
            = new HashMap<>();
    static {
        for (EnumCollectType obj : EnumCollectType.values()) {
            map.put(obj.value, obj);
        }
    }
    private final int value;

    EnumCollectType(int v) {
        this.value = v;
    }

    /**
     * Any code other than 1 or 2 resolves to 收藏.
     */
    public static EnumCollectType fromInt(int i) {
        EnumCollectType obj =map.get(i);
        if(null==obj){
            obj=收藏;
        }
        return obj;
    }
    /**
     * Returns the constant's name, e.g. getName(2) gives "取消收藏" and getName(0) gives "收藏" through
     * the fromInt fallback.
     */
    public static String getName(int i) {
       return EnumCollectType.fromInt(i).name();
    }
    public int getValue() {
        return value;
    }
    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
}
