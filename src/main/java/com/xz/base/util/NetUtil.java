/*
 * Reports whether the device has a connected network and classifies it as 0 (none), 2 (2G), 3 (3G
 * and up) or 4 (Wi-Fi). Both public methods read the active NetworkInfo through
 * getActiveNetworkInfo.
 */
package com.xz.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络工具类
 */
public final class NetUtil {

	/** 没有网络 */
	private static final int NETWORK_TYPE_INVALID = 0;
	/** 2G网络 */
	private static final int NETWORK_TYPE_2G = 2;
	/** 3G及以上网络 */
	private static final int NETWORK_TYPE_3G = 3;
	/** wifi网络 */
	private static final int NETWORK_TYPE_WIFI = 4;

	/**
	 * 是否有可用的网络连接
	 * @param ctx
	 * @return
	 */
	public static boolean isNetworkConnected(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		return info != null && info.isConnected();
	}

	/**
	 * 获取网络类型：0 无网络，2 2G，3 3G及以上，4 wifi
	 * @param ctx
	 * @return
	 */
	public static int getNetWorkType(Context ctx) {
		NetworkInfo info = getActiveNetworkInfo(ctx);
		// A null or disconnected network maps to 0 before getType is read, so getType is never
		// called on null.
		if (info == null || !info.isConnected()) {
			return NETWORK_TYPE_INVALID;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETWORK_TYPE_WIFI;
		}
		// Any mobile subtype other than the five listed, unknown ones included, counts as 3G and
		// up; for example NETWORK_TYPE_LTE returns 3.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return NETWORK_TYPE_2G;
		default:
			return NETWORK_TYPE_3G;
		}
	}

	private static NetworkInfo getActiveNetworkInfo(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing manager yields null, which both callers treat as no network.
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
