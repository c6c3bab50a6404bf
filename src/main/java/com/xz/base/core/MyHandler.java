package com.xz.base.core;

import android.os.Handler;
import android.os.Looper;

/**
 * 绑定到指定 Looper 的 Handler，使用时重写 handleMessage
 */
public class MyHandler extends Handler {

	/**
	 * Messages are handled on the given looper's thread, not on the thread that built the handler.
	 */
	public MyHandler(Looper looper) {
		super(looper);
	}
}
