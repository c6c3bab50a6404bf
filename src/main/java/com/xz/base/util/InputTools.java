package com.xz.base.util;

import android.view.View;

/**
 * 软键盘工具类，由 ViewUtil 完成实际工作
 */
public final class InputTools {

	/**
	 * 隐藏软键盘
	 * @param v
	 */
	public static void hideSoftInput(View v) {
		// A null view is ignored, because ViewUtil checks for it.
		ViewUtil.hideInputMethod(v);
	}

	/**
	 * 弹出软键盘
	 * @param v
	 */
	public static void showSoftInput(View v) {
		// The keyboard shows about 300 ms later, not at once.
		ViewUtil.showInputMethod(v);
	}
}
