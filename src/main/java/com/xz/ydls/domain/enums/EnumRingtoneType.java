/*
 * Ringtone kinds with codes 1 to 4; the static block registers each constant under its code so
 * fromInt can reverse the mapping.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum EnumRingtoneType {
    彩铃(1),
    来电(2),
    闹钟(3),
    短信(4);
     private static final SparseArray<EnumRingtoneType> array=new SparseArray<>();
    static {
        for (EnumRingtoneType obj : EnumRingtoneType.values()) {
            array.put(obj.value, obj);
        }
    }
    private final int value;

    EnumRingtoneType(int v) {
        this.value = v;
    }

    /**
     * Example: fromInt(3) returns 闹钟; fromInt(5) falls back to 彩铃.
     */
    public static EnumRingtoneType fromInt(int i) {
        EnumRingtoneType obj =array.get(i);
        if(null==obj){
            obj= 彩铃;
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
