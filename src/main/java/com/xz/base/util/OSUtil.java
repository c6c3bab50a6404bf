/*
 * Reads the app's own versionCode from PackageManager.
 */
package com.xz.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 系统信息工具类
 */
public final class OSUtil {

	/**
	 * 获取应用的版本号（versionCode），获取失败时返回1
	 * @param context
	 * @return
	 */
	public static int getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (NameNotFoundException ex) {
			ex.printStackTrace();
		}
		// Reached only after NameNotFoundException, and 1 could also be a real versionCode, so
		// callers can't tell the two apart.
		return 1;
	}
}
