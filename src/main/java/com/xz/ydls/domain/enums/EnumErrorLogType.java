/*
 * Error log categories keyed by integer code; a SparseArray filled in the static block turns codes
 * back into constants, and toString gives the code rather than the name.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum EnumErrorLogType {
    接口异常(1),
    界面异常(2),
    其它(3);
    private static final SparseArray<EnumErrorLogType> array=new SparseArray<>();
    static {
        for (EnumErrorLogType obj : EnumErrorLogType.values()) {
            array.put(obj.value, obj);
        }
    }
    private final int value;

    EnumErrorLogType(int v) {
        this.value = v;
    }

    /**
     * SparseArray.get returns null for a missing key, so codes outside 1 to 3 become 接口异常.
     */
    public static EnumErrorLogType fromInt(int i) {
        EnumErrorLogType obj =array.get(i);
        if(null==obj){
            obj=接口异常;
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
