/*
 * Operator types with codes 1 to 3, mapped back from an int through a static SparseArray filled at
 * class initialization.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum EnumOperatorType {
    移动(1),
    联通(2),
    电信(3);
     private static final SparseArray<EnumOperatorType> array = new SparseArray<>();
    static {
        for (EnumOperatorType obj : EnumOperatorType.values()) {
            array.put(obj.value, obj);
        }
    }
    private final int value;

    EnumOperatorType(int v) {
        this.value = v;
    }

    /**
     * Any code outside 1 to 3 yields 移动, so an unknown code cannot be told apart from a real 1.
     */
    public static EnumOperatorType fromInt(int i) {
        EnumOperatorType obj =array.get(i);
        if(null==obj){
            obj= 移动;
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
