/*
 * Sex values with codes 0 to 2, resolved from an int through a static SparseArray.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum  EnumSex {
     未知(0),
     男(1),
     女(2);
     private static final SparseArray<EnumSex> array = new SparseArray<>();
    static {
        for (EnumSex obj : EnumSex.values()) {
            array.put(obj.value, obj);
        }
    }
    private final int value;

    EnumSex(int v) {
        this.value = v;
    }

    /**
     * Code 0 and every unknown code both resolve to 未知, so a missing or bad value reads as
     * unknown.
     */
    public static EnumSex fromInt(int i) {
        EnumSex obj =array.get(i);
        if(null==obj){
            obj=未知;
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
