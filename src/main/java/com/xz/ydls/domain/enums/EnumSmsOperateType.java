/*
 * SMS operation types 登录 and 设置diy with codes 1 and 2, looked up from an int through a static
 * SparseArray built at class load.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum EnumSmsOperateType {
    登录(1),
    设置diy(2);
     private static final SparseArray<EnumSmsOperateType> array= new SparseArray<>();
    static {
        for (EnumSmsOperateType obj : EnumSmsOperateType.values()) {
            array.put(obj.value, obj);
        }
    }
    private final int value;

    EnumSmsOperateType(int v) {
        this.value = v;
    }

    /**
     * Anything but 2 resolves to 登录, including 0 and negative codes.
     */
    public static EnumSmsOperateType fromInt(int i) {
        EnumSmsOperateType obj =array.get(i);
        if(null==obj){
            obj= 登录;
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
