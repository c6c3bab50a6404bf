/*
 * A ContentObserver that, on each SMS change, looks up the newest inbox message from the
 * configured senders, finds the first standalone run of minLength to maxLength digits and writes
 * it into the EditText on the UI thread. The query runs on the thread of the Handler given to the
 * constructor.
 */
package com.xz.base.util;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信监听：收到指定号码发来的短信时，取出其中的验证码填入输入框
 * 注册在 content://sms/ 上，需要 READ_SMS 权限
 */
public class SmsContent extends ContentObserver {

	private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");

	private Activity mActivity;
	private EditText mEditText;
	private String[] mSenders;
	private Pattern mCodePattern;

	/**
	 * @param activity
	 * @param handler 回调 onChange 的线程
	 * @param editText 填入验证码的输入框
	 * @param senders 发送验证码的号码
	 * @param minLength 验证码最少位数
	 * @param maxLength 验证码最多位数
	 */
	public SmsContent(Activity activity, Handler handler, EditText editText, String[] senders, int minLength, int maxLength) {
		super(handler);
		mActivity = activity;
		mEditText = editText;
		mSenders = senders;
		// 前后都不是数字的一段 minLength~maxLength 位数字
		mCodePattern = Pattern.compile("(?<![0-9])[0-9]{" + minLength + "," + maxLength + "}(?![0-9])");
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		String body = queryNewestBody();
		if (body == null) {
			return;
		}
		Matcher matcher = mCodePattern.matcher(body);
		// Only the first match is used; a body with no match leaves the field untouched.
		if (matcher.find()) {
			final String code = matcher.group();
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mEditText.setText(code);
				}
			});
		}
	}

	/**
	 * 查询指定号码发来的最新一条短信内容
	 * @return 没有时返回 null
	 */
	private String queryNewestBody() {
		if (mSenders == null || mSenders.length == 0) {
			return null;
		}
		StringBuilder selection = new StringBuilder("address in (");
		for (int i = 0; i < mSenders.length; i++) {
			// One placeholder per sender, so three senders give "address in (?,?,?)", with
			// mSenders bound as the arguments.
			selection.append(i == 0 ? "?" : ",?");
		}
		selection.append(")");

		String body = null;
		Cursor cursor = null;
		try {
			cursor = mActivity.getContentResolver().query(SMS_INBOX_URI, new String[] { "body" },
					selection.toString(), mSenders, "date desc");
			// With "date desc" ordering, the first row is the newest message.
			if (cursor != null && cursor.moveToFirst()) {
				body = cursor.getString(cursor.getColumnIndex("body"));
			}
		} finally {
			// Closed in finally so the cursor is released even if reading the column throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return body;
	}
}
