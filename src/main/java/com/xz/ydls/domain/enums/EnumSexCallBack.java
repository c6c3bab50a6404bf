/*
 * Callback action codes resolved from an int through a static SparseArray; the codes are not
 * contiguous, which SparseArray handles since it stores only the keys present.
 */
package com.xz.ydls.domain.enums;

import android.util.SparseArray;

public enum  EnumSexCallBack {
     重绘页面(1),
     初始化播放按钮(2),
     更新用户信息(3),
     取消收藏(4),
    收藏下载(5656);
     private static final SparseArray<EnumSexCallBack> array=new SparseArray<>();
    static {
        for (EnumSexCallBack obj : EnumSexCallBack.values()) {
            array.put(obj.value, obj);
        }
    }
    private final int value;

    EnumSexCallBack(int v) {
        this.value = v;
    }

    /**
     * Example: fromInt(5656) returns 收藏下载, but fromInt(5) falls back to 重绘页面.
     */
    public static EnumSexCallBack fromInt(int i) {
        EnumSexCallBack obj =array.get(i);
        if(null==obj){
            obj=重绘页面;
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
