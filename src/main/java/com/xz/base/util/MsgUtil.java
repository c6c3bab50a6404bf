/*
 * Shows toasts from any thread. The int overloads first resolve a string resource, and every
 * overload goes through show, which posts to a main-looper Handler when called off the main
 * thread.
 */
package com.xz.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示消息工具类
 * 可在任意线程调用：不在主线程时转到主线程显示
 */
public final class MsgUtil {

	/**
	 * Bound to the main looper when the class loads, so posted toasts run on the UI thread.
	 */
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	public static void toastShort(Context ctx, int resId) {
		show(ctx, ctx.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void toastShort(Context ctx, String msg) {
		show(ctx, msg, Toast.LENGTH_SHORT);
	}

	public static void toastLong(Context ctx, int resId) {
		show(ctx, ctx.getString(resId), Toast.LENGTH_LONG);
	}

	public static void toastLong(Context ctx, String msg) {
		show(ctx, msg, Toast.LENGTH_LONG);
	}

	private static void show(final Context ctx, final String msg, final int duration) {
		// 没有内容（如服务端未返回msg）时不提示
		if (msg == null) {
			return;
		}
		// On the main thread the toast is shown at once rather than posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, msg, duration).show();
		} else {
			sMainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, msg, duration).show();
				}
			});
		}
	}
}
