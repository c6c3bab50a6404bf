/*
 * Counted action kinds, 播放 and three setting actions, with codes 1 to 4, looked up from an int
 * through a static SparseArray built at class load.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum EnumSetCountType {
    播放(1),
    设置来电(2),
    设置闹钟(3),
    设置短信(4);
     private static final SparseArray<EnumSetCountType> array = new SparseArray<>();
    static {
        for (EnumSetCountType obj : EnumSetCountType.values()) {
            array.put(obj.value, obj);
        }
    }
    private final int value;

    EnumSetCountType(int v) {
        this.value = v;
    }

    /**
     * Codes missing from the table resolve to 播放, the code-1 constant.
     */
    public static EnumSetCountType fromInt(int i) {
        EnumSetCountType obj =array.get(i);
        if(null==obj){
            obj= 播放;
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
