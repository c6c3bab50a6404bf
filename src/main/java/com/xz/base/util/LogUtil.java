/*
 * Thin wrappers over android.util.Log at debug, info and error level; String.valueOf turns a null
 * message into "null" before it reaches Log.
 */
package com.xz.base.util;

import android.util.Log;

/**
 * 日志工具类
 * 消息常取自 ex.getMessage()，可能为 null，写日志前转成字符串
 */
public final class LogUtil {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
