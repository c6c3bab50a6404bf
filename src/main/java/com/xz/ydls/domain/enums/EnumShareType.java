/*
 * Share types 合辑 and 单曲 with codes 1 and 2, resolved from an int via a static SparseArray filled
 * when the class initializes.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum EnumShareType {
    合辑(1),
    单曲(2);
     private static final SparseArray<EnumShareType> array = new SparseArray<>();
    static {
        for (EnumShareType obj : EnumShareType.values()) {
            array.put(obj.value, obj);
        }
    }
    private final int value;

    EnumShareType(int v) {
        this.value = v;
    }

    /**
     * Unknown codes fall back to 合辑.
     */
    public static EnumShareType fromInt(int i) {
        EnumShareType obj =array.get(i);
        if(null==obj){
            obj= 合辑;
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
