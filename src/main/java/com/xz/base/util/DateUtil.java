package com.xz.base.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public final class DateUtil {

	/**
	 * 将服务端的日期字符串转为日期，格式 yyyy-MM-dd HH:mm:ss 或 yyyy-MM-dd
	 * @param strDate
	 * @return 无法解析时返回 null
	 */
	public static Date strToDate(String strDate) {
		if (strDate == null) {
			return null;
		}
		// Parsing with a ParsePosition returns null instead of throwing. Characters left over
		// after a match are ignored.
		Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDate, new ParsePosition(0));
		if (date == null) {
			// Date-only text such as "2016-03-15" fails the first pattern and is read as midnight
			// of that day.
			date = new SimpleDateFormat("yyyy-MM-dd").parse(strDate, new ParsePosition(0));
		}
		return date;
	}
}
