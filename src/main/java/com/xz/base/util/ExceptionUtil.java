/*
 * Turns a throwable's full stack trace into one string, giving "" for null.
 */
package com.xz.base.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具类
 */
public final class ExceptionUtil {

	/**
	 * 获取异常的堆栈信息
	 * @param ex
	 * @return
	 */
	public static String getExceptionInfo(Throwable ex) {
		if (ex == null) {
			return "";
		}
		// The trace goes through the PrintWriter into the StringWriter, and closing the writer
		// flushes it before the text is read.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);
		pw.close();
		return sw.toString();
	}
}
