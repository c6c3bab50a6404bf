package com.xz.base.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算工具类
 */
public final class DensityUtil {

	/** 屏幕宽度（像素），由 getScreenDisplay 填写 */
	public static int SCREEN_WIDTH;

	/**
	 * 读取屏幕尺寸
	 * @param activity
	 */
	public static void getScreenDisplay(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This stays 0 until the method has run, so an Activity must call it before the width is
		// read.
		SCREEN_WIDTH = dm.widthPixels;
	}

	/**
	 * dp 转 px
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel. At density 1.5, 3dp gives 4.5 + 0.5 = 5, and
		// 10dp gives 15.5, cut to 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
