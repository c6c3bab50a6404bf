package com.xz.base.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 编解码工具类（UTF-8，不换行），如 encode("{}") 为 "e30="
 */
public final class Base64Util {

	/**
	 * 编码
	 * @param text
	 * @return
	 */
	public static String encode(String text) {
		try {
			// NO_WRAP keeps the result on one line, so "{}" becomes "e30=" with no trailing
			// newline.
			return Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException ex) {
			// Java requires UTF-8 to be supported, so reaching this means the runtime itself is
			// broken.
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * 解码
	 * @param text
	 * @return
	 */
	public static String decode(String text) {
		try {
			// DEFAULT also accepts line-wrapped input, and text made by encode decodes back to the
			// same string.
			return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException ex) {
			throw new IllegalStateException(ex);
		}
	}
}
