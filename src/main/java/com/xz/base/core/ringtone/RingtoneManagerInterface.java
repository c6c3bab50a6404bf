package com.xz.base.core.ringtone;

import android.content.Context;

/**
 * 设置系统铃声的接口
 *
 */
public interface RingtoneManagerInterface {
	/**
	 * 设为来电铃声
	 * @param context
	 * @param path 音频文件路径
	 * @param name 铃声名称
	 */
	void setRingtone(Context context, String path, String name);

	/**
	 * 设为闹钟铃声
	 */
	void setAlarm(Context context, String path, String name);

	/**
	 * 设为通知（短信）铃声
	 */
	void setNotification(Context context, String path, String name);
}
