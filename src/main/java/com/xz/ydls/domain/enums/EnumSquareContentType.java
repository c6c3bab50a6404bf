/*
 * Square content codes, 1 for 最热 and 2 for 最新, with reverse lookup through a SparseArray that the
 * static block creates and fills.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum EnumSquareContentType {
    最热(1),
    最新(2);
    private static final SparseArray<EnumSquareContentType> array;
    static {
        array=new SparseArray<>();
        for (EnumSquareContentType obj : EnumSquareContentType.values()) {
            array.put(obj.value, obj);
        }
    }
    private final int value;

    EnumSquareContentType(int v) {
        this.value = v;
    }

    /**
     * The fallback here is 最新, the second constant, not the first; e.g. fromInt(0) returns 最新.
     */
    public static EnumSquareContentType fromInt(int i) {
        EnumSquareContentType obj =array.get(i);
        if(null==obj){
            obj=最新;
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
