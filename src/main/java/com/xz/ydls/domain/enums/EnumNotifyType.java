/*
 * Notification types with codes 1 and 2, resolved from an int through a static SparseArray built
 * once at class initialization.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum EnumNotifyType {
    默认(1),
    其它(2);
     private static final SparseArray<EnumNotifyType> array = new SparseArray<>();
    static {
        for (EnumNotifyType obj : EnumNotifyType.values()) {
            array.put(obj.value, obj);
        }
    }
    private final int value;

    EnumNotifyType(int v) {
        this.value = v;
    }

    /**
     * Unknown codes, e.g. 0 or 3, resolve to 默认 instead of returning null.
     */
    public static EnumNotifyType fromInt(int i) {
        EnumNotifyType obj =array.get(i);
        if(null==obj){
            obj= 默认;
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
