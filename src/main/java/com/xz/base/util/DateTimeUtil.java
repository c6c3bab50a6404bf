package com.xz.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期时间格式化工具类
 */
public final class DateTimeUtil {

	/**
	 * 按指定格式格式化时间，如 "HHmmss"
	 * @param date
	 * @param pattern
	 * @return
	 */
	public static String formatTime(Date date, String pattern) {
		// A new formatter is made for each call because SimpleDateFormat is not thread-safe. It
		// uses the default locale and time zone.
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 将服务端的日期字符串转为 "MM-dd"，如 "2016-03-15 10:00:00" 转为 "03-15"
	 * @param dateText
	 * @return 无法解析时返回 ""
	 */
	public static String formatToMonthDay(String dateText) {
		Date date = DateUtil.strToDate(dateText);
		if (date == null) {
			return "";
		}
		// For example, "2016-03-15" gives "03-15".
		return formatTime(date, "MM-dd");
	}
}
