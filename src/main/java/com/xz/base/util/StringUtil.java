package com.xz.base.util;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;

import java.util.UUID;

/**
 * 字符串工具类
 */
public class StringUtil {

	public static final String EMPTY = "";

	/**
	 * 判断是否为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str) {
		return !isNotEmpty(str);
	}

	/**
	 * 判断是否不为空
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNotEmpty(String str) {
		return (str != null && !EMPTY.equals(str));
	}

	/**
	 * 判断是否为空白字符串
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlank(String str) {
		return !isNotBlank(str);
	}

	/**
	 * 判断是否不为空白字符串
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNotBlank(String str) {
		// Trimming makes whitespace-only strings count as blank.
		return (str != null && !EMPTY.equals(str.trim()));
	}

	/**
	 * 将html转化为字符串
	 * 
	 * @param str
	 * @return
	 */
	public static final String htmlToString(String str) {
		return Html.fromHtml(str).toString();
	}

	/**
	 * 从html 转成 spanned 对象
	 * 
	 * @param str
	 * @return
	 */
	public static final Spanned spanFromHtml(String str) {
		return Html.fromHtml(str);

	}

	/***************************************************************
	 * 把字符串数组组合在一起成为一个字符串
	 * 
	 * @param strs
	 *            String[]
	 * @return String 组合之后的字符串。
	 **************************************************************/
	public static final String convertToString(String strs[]) {
		// An empty array gives null, not an empty string; null elements are appended as "null".
		if (strs == null || strs.length == 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer();

		for (String str : strs) {
			sb.append(str);
		}

		return sb.toString();
	}

	/**
	 * 用星号替换指定文本
	 * 
	 * @param text
	 * @param start
	 * @param end
	 * @return
	 */
	public static final String replaceText(String text, int start, int end) {
		if (isBlank(text)) {
			return EMPTY;
		}
		// end is inclusive. Example: ("13812345678", 3, 6) gives "138****5678". An end past the
		// last index masks to the end.
		if (start > text.length() - 1 || start > end) {
			return text;
		}
		end = Math.min(end, text.length() - 1);
		StringBuffer buffer = new StringBuffer();
		String beforeText = EMPTY;
		String afterText = EMPTY;
		if (start > 0) {
			beforeText = text.substring(0, start);
		}
		if (end < text.length() - 1) {
			afterText = text.substring(end + 1);
		}
		String replaceText = text.substring(start, end + 1);
		int size = replaceText.length();
		for (int i = 0; i < size; i++) {
			buffer.append('*');
		}
		return beforeText + buffer.toString() + afterText;
	}

	/**
	 * 用星号替换指定文本
	 * 
	 * @param text
	 * @param left_index
	 * @param right_index
	 * @return
	 */
	public static final String markText(String text, int left_index, int right_index) {
		// Keeps indexes 0..left_index and the last right_index characters; the rest become '*'.
		// Example: ("13812345678", 2, 4) gives "138****5678".
		if (isBlank(text)) {
			return EMPTY;
		}
		char[] chars = text.toCharArray();
		int size = chars.length;
		if (left_index > size - 1 || right_index > size - 1) {
			return text;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < size; i++) {
			if (i > left_index && i <= size - 1 - right_index) {
				buffer.append("*");
			} else {
				buffer.append(chars[i]);
			}
		}
		return buffer.toString();
	}

	/**
	 * 获取bundle取值
	 * 
	 * @param bundle
	 * @return
	 */
	public static String getBundleValueForText(Bundle bundle) {
		if (bundle == null) {
			return EMPTY;
		}
		StringBuffer sbText = new StringBuffer();
		for (String key : bundle.keySet()) {
			sbText.append(key + ": " + bundle.get(key) + "\n");
		}
		return sbText.toString();
	}

	/**
	 * 格式化时间
	 * 
	 * @param currentTime
	 * @param maxTime
	 * @return
	 */
	public static String formatCurrentTime(int currentTime, int maxTime) {
		String minuteText = "00";
		String secondText = "00";
		String currentTimeText = minuteText + ":" + secondText;
		if (currentTime > 0) {
			// currentTime is in milliseconds. Example: 125000 gives 125 s, shown as "02:05"; zero
			// or negative gives "00:00", and 100 minutes or more prints three digits.
			int seconds = currentTime / 1000;
			int minute = seconds / 60;
			int second = seconds % 60;
			minuteText = minute > 9 ? String.valueOf(minute) : "0" + minute;
			secondText = second > 9 ? String.valueOf(second) : "0" + second;
			currentTimeText = minuteText + ":" + secondText;
		}
		return currentTimeText;
	}

	/**
	 * 生成唯一标识
	 * 
	 * @return
	 */
	public static String generateUUID() {
		return UUID.randomUUID().toString();
	}
}
