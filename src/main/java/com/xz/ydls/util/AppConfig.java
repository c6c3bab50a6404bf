/*
 * Stores the app's version name and network type as static strings. Both are read once in init and
 * stay null until then. mVersion stays null if the package lookup fails, with the error logged.
 */
package com.xz.ydls.util;

import android.content.Context;

import com.xz.base.util.LogUtil;
import com.xz.base.util.NetUtil;

/**
 * 客户端信息：版本号、网络类型。init 之后才有值
 */
public class AppConfig {
	private static final String TAG = "AppConfig";

	private static String mVersion;
	private static String mNetType;

	/**
	 * 读取当前的版本名称和网络类型
	 */
	public static void init(Context context) {
		try {
			mVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			LogUtil.error(TAG, "读取版本号时出错", ex);
		}
		// A snapshot taken at init; it is not refreshed when the network changes later.
		mNetType = String.valueOf(NetUtil.getNetWorkType(context));
	}

	/**
	 * @return 版本名称，如 "1.0"
	 */
	public static String getVersion() {
		return mVersion;
	}

	/**
	 * @return 网络类型编号（NetUtil.getNetWorkType 的值，4 为 WIFI）
	 */
	public static String getNetType() {
		return mNetType;
	}
}
