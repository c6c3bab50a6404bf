package com.xz.base.util;

import java.util.regex.Pattern;

/**
 * 输入校验工具类
 */
public final class ValidateUtil {

	/** 手机号：1开头，第二位3-9，共11位 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否有效的手机号
	 * @param mobile
	 * @return
	 */
	public static boolean isValidMobile(String mobile) {
		// For example, "13800138000" passes, while "12800138000" fails on its second digit.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 是否为指定位数的数字验证码
	 * @param code
	 * @param length
	 * @return
	 */
	public static boolean isValidVerifyCode(String code, int length) {
		// matches needs the whole string, so with length 6 "123456" passes and "1234567" fails.
		return code != null && code.matches("\\d{" + length + "}");
	}
}
