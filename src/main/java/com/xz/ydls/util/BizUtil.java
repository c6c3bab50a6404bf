/*
 * Shared business helpers: Umeng event logging, the local path of a downloaded ring and whether it
 * can play offline, marking rings as collected from the current user's list, validating mobile
 * numbers and verification codes with a shake on error, and watching incoming SMS to fill in a
 * verification code. All methods are static; some read state from GlobalApp and
 * SharePreferenceUtil.
 */
package com.xz.ydls.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.cache.AbsDiskCache;
import com.xz.base.util.SmsContent;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ValidateUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 业务工具类
 */
public class BizUtil {

	/** 没有保存运营商号码时，监听这些号码发来的验证码短信 */
	private static final String[] DEFAULT_SMS_NUMBERS = new String[] { "1065515899", "118100", "1065987320001" };

	/**
	 * 统计事件（友盟）。有铃声时带上铃声的 id 和名称
	 * @param context
	 * @param item 相关的铃声，可为 null
	 * @param eventId 事件 id
	 */
	public static void statistics(Context context, RingItem item, String eventId) {
		if (item == null) {
			// Without a ring, the event is sent with no attributes.
			MobclickAgent.onEvent(context, eventId);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("ring_id", item.getId());
			map.put("ring_name", item.getName());
			MobclickAgent.onEvent(context, eventId, map);
		}
	}

	/**
	 * 铃声下载到本地的文件路径：下载目录 + 铃声 id + 播放地址的扩展名（没有时为 .mp3）
	 * @param item
	 * @return
	 */
	public static String buildLocalFilePath(RingItem item) {
		String ext = ".mp3";
		String url = item.getPlay_url();
		if (!StringUtil.isBlank(url)) {
			// For ".../b.m4a?x=1" the name is "b.m4a?x=1", then "b.m4a", and ext becomes ".m4a". A
			// URL without '/' uses the whole string as the name.
			String fileName = url.substring(url.lastIndexOf('/') + 1);
			int index = fileName.indexOf('?');
			if (index != -1) {
				fileName = fileName.substring(0, index);
			}
			index = fileName.lastIndexOf('.');
			// A name with no dot, or one ending in a dot, keeps ".mp3".
			if (index != -1 && index < fileName.length() - 1) {
				ext = fileName.substring(index);
			}
		}
		return AppConstant.ES_DOWNLOAD_RING_DIR + File.separator + item.getId() + ext;
	}

	/**
	 * 铃声是否已下载到本地，或者其音频已在磁盘缓存中（没有网络时也能播放）
	 * @param item
	 * @return
	 */
	public static boolean isDownloadedOrCached(RingItem item) {
		// The downloaded file is checked first, then the audio cache keyed by play_url; a missing
		// cache counts as not cached.
		if (new File(buildLocalFilePath(item)).exists()) {
			return true;
		}
		AbsDiskCache<byte[]> audioDiskCache = GlobalApp.getInstance().getAudioDiskCache();
		return audioDiskCache != null && audioDiskCache.exists(item.getPlay_url());
	}

	/**
	 * 按当前用户的收藏列表更新铃声的收藏状态；未登录时都为未收藏
	 * @param list
	 */
	public static void updateCollectState(List<RingItem> list) {
		if (list == null) {
			return;
		}
		User user = GlobalApp.getInstance().getCurrentUser();
		for (RingItem item : list) {
			// With no signed-in user, every item is set to not collected, which clears older
			// flags.
			boolean collected = user != null && isCollected(user.getCollected_id_list(), item.getId());
			item.setCollected(collected);
		}
	}

	/**
	 * @param collected_id_list 已收藏的铃声 id
	 * @param ring_id
	 * @return 铃声是否在收藏列表中
	 */
	public static boolean isCollected(List<?> collected_id_list, String ring_id) {
		if (collected_id_list == null || ring_id == null) {
			return false;
		}
		for (Object id : collected_id_list) {
			// String.valueOf lets non-String entries such as numbers match; null entries are
			// skipped.
			if (id != null && ring_id.equals(String.valueOf(id))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 检查手机号码，不正确时输入框抖动提示
	 * @param context
	 * @param mobile
	 * @param editText
	 * @return
	 */
	public static boolean checkMobile(Context context, String mobile, EditText editText) {
		boolean flag = false;
		// Validation passes only for non-blank input that ValidateUtil accepts as a mobile number.
		if (!StringUtil.isBlank(mobile) && ValidateUtil.isValidMobile(mobile)) {
			flag = true;
		} else {
			ViewUtil.selectFrameShake(context, editText);
		}
		return flag;
	}

	/**
	 * 检查验证码（4位或6位数字），不正确时输入框抖动提示
	 * @param context
	 * @param verify_code
	 * @param editText
	 * @return
	 */
	public static boolean checkVerifyCode(Context context, String verify_code, EditText editText) {
		boolean flag = false;
		if (!StringUtil.isBlank(verify_code)
				&& (ValidateUtil.isValidVerifyCode(verify_code, 6) || ValidateUtil.isValidVerifyCode(verify_code, 4))) {
			flag = true;
		} else {
			ViewUtil.selectFrameShake(context, editText);
		}
		return flag;
	}

	/**
	 * 监听短信，把运营商号码发来的验证码自动填入输入框
	 * @param activity
	 * @param editText
	 */
	public static void monitorNumber(Activity activity, EditText editText) {
		String num = SharePreferenceUtil.getInstance(activity).getCommunicationNumber();
		String[] monitorPhone;
		if (!StringUtil.isBlank(num)) {
			// The saved value may hold several numbers separated by '/'.
			monitorPhone = num.split("/");
		} else {
			monitorPhone = DEFAULT_SMS_NUMBERS;
		}
		SmsContent content = new SmsContent(activity, new Handler(), editText, monitorPhone, 4, 6);
		// The observer watches the SMS content URI and its descendants; SmsContent is given the
		// EditText to fill.
		activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}
}
