/*
 * Stores the current user, app info, client config and version info as JSON text, and a few plain
 * strings plus one flag as they are, all in one private SharedPreferences file. Objects go through
 * putObject and getObject, which turn them into JSON with fastjson and parse them back into the
 * class the caller asks for. Plain strings and the boolean skip JSON. Every write is committed at
 * once. getInstance builds a new wrapper on each call, but every wrapper opens the same named
 * file, so a value written through one is read through any other.
 */
package com.xz.ydls.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.xz.base.util.LogUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.domain.entity.AppInfo;
import com.xz.ydls.domain.entity.ClientConfig;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.entity.VersionInfo;

/**
 * 本地存储（SharedPreferences）：对象以 JSON 文本保存
 */
public class SharePreferenceUtil {
	private static final String TAG = "SharePreferenceUtil";
	/**
	 * The one file every instance opens; renaming it leaves everything already saved behind in the
	 * old file.
	 */
	private static final String PREFS_NAME = "ydls_prefs";

	/**
	 * Changing a key makes the value saved under the old key unreadable.
	 */
	private static final String KEY_USER = "user";
	private static final String KEY_APP_INFO = "app_info";
	private static final String KEY_CLIENT_CONFIG = "client_config";
	private static final String KEY_VERSION_INFO = "version_info";
	private static final String KEY_SEARCH_RECORD = "search_record";
	private static final String KEY_COMMUNICATION_NUMBER = "communication_number";
	private static final String KEY_OPERATOR_NUMBER = "operator_number";
	private static final String KEY_IS_EXITED = "is_exited";

	/** 未保存客户端配置时的默认值：启动页最多等待5秒 */
	private static final int DEFAULT_MAX_REQ_DURATION = 5;
	/** 未保存客户端配置时的默认值：开屏图显示3秒 */
	private static final int DEFAULT_SHOW_DURATION = 3;

	private SharedPreferences mPrefs;

	private SharePreferenceUtil(Context context) {
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static SharePreferenceUtil getInstance(Context context) {
		// The application context is used so the wrapper holds no activity, whatever context the
		// caller passes.
		return new SharePreferenceUtil(context.getApplicationContext());
	}

	private void putString(String key, String value) {
		// commit writes before it returns, so a getter called straight after, on any instance,
		// sees the new value.
		mPrefs.edit().putString(key, value).commit();
	}

	private void putObject(String key, Object obj) {
		// A null object is stored as a null string, which the platform treats as removing the key,
		// so the matching getter then returns null.
		putString(key, obj == null ? null : JSON.toJSONString(obj));
	}

	private <T> T getObject(String key, Class<T> clazz) {
		T obj = null;
		// A key that was never written or was removed reads as null here.
		String json = mPrefs.getString(key, null);
		// Both a missing and an empty value skip parsing and give null.
		if (!StringUtil.isBlank(json)) {
			try {
				obj = JSON.parseObject(json, clazz);
			} catch (Exception ex) {
				// A value that fails to parse is logged and read as null, the same as a missing
				// one.
				LogUtil.error(TAG, "读取" + key + "时出错", ex);
			}
		}
		return obj;
	}

	/**
	 * 保存当前用户，null 表示退出登录
	 */
	public void setUser(User user) {
		putObject(KEY_USER, user);
	}

	/**
	 * @return 当前用户，未登录时为 null
	 */
	public User getUser() {
		return getObject(KEY_USER, User.class);
	}

	public void setAppInfo(AppInfo appInfo) {
		putObject(KEY_APP_INFO, appInfo);
	}

	public AppInfo getAppInfo() {
		return getObject(KEY_APP_INFO, AppInfo.class);
	}

	/**
	 * 保存服务端下发的客户端配置（启动等待时长、开屏图显示时长），由 getClientConfig 读取
	 */
	public void setClientConfig(ClientConfig clientConfig) {
		putObject(KEY_CLIENT_CONFIG, clientConfig);
	}

	/**
	 * @return 保存的客户端配置；尚未保存时返回默认配置（等待5秒），不返回 null
	 */
	public ClientConfig getClientConfig() {
		// getObject gives null both when nothing is saved and when the saved JSON is unreadable,
		// so either case falls back to the defaults.
		ClientConfig clientConfig = getObject(KEY_CLIENT_CONFIG, ClientConfig.class);
		if (clientConfig == null) {
			// For example, on a fresh install this returns max_req_duration 5 and show_duration 3,
			// in that constructor order.
			clientConfig = new ClientConfig(DEFAULT_MAX_REQ_DURATION, DEFAULT_SHOW_DURATION);
		}
		return clientConfig;
	}

	public void setVersionInfo(VersionInfo versionInfo) {
		putObject(KEY_VERSION_INFO, versionInfo);
	}

	public VersionInfo getVersionInfo() {
		return getObject(KEY_VERSION_INFO, VersionInfo.class);
	}

	/**
	 * 搜索历史，格式 "a/b/c"，"null" 表示已清空
	 */
	public void setSearchRecord(String searchRecord) {
		putString(KEY_SEARCH_RECORD, searchRecord);
	}

	public String getSearchRecord() {
		// Returns the raw text unsplit, or null if it was never set or was set to null.
		return mPrefs.getString(KEY_SEARCH_RECORD, null);
	}

	/**
	 * 各运营商下发验证码短信的号码，以"/"分隔
	 */
	public void setCommunicationNumber(String number) {
		putString(KEY_COMMUNICATION_NUMBER, number);
	}

	public String getCommunicationNumber() {
		return mPrefs.getString(KEY_COMMUNICATION_NUMBER, null);
	}

	/**
	 * 各运营商号段：组之间以"/"分隔，组内以","分隔
	 */
	public void setOperatorNumber(String number) {
		putString(KEY_OPERATOR_NUMBER, number);
	}

	public String getOperatorNumber() {
		return mPrefs.getString(KEY_OPERATOR_NUMBER, null);
	}

	/**
	 * 是否已退出程序（界面已全部关闭）
	 */
	public void setIsExited(boolean exited) {
		// The flag is written directly, without JSON.
		mPrefs.edit().putBoolean(KEY_IS_EXITED, exited).commit();
	}

	public boolean getIsExited() {
		// Reads false until the flag has been written once.
		return mPrefs.getBoolean(KEY_IS_EXITED, false);
	}
}
