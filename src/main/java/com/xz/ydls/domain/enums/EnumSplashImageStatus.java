/*
 * Splash image status codes, 1 for 有效 and 2 for 无效, with reverse lookup from an int through a
 * static SparseArray.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

/**
 * 启动图片状态
 */
public enum EnumSplashImageStatus {
    有效(1),
    无效(2);
     private static final SparseArray<EnumSplashImageStatus> array= new SparseArray<>();
    static {
        for (EnumSplashImageStatus obj : EnumSplashImageStatus.values()) {
            array.put(obj.value, obj);
        }
    }
    private final int value;

    EnumSplashImageStatus(int v) {
        this.value = v;
    }

    /**
     * Unknown codes resolve to 有效, so a code such as 0 or 3 is treated as 有效.
     */
    public static EnumSplashImageStatus fromInt(int i) {
        EnumSplashImageStatus obj =array.get(i);
        if(null==obj){
            obj= 有效;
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
