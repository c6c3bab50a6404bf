/*
 * Builds the image upload endpoint URL and stamps it with the current time.
 */
package com.xz.ydls.access.model.req;

import com.xz.base.util.DateTimeUtil;

import java.util.Date;

/**
 * 上传文件
 */
public class SyncUploadReq {

	public SyncUploadReq() {

	}

	/**
	 * The t parameter is the local time formatted as HHmmss, so 14:05:09 gives t=140509 and the
	 * value changes every second.
	 */
	public String buildUrl() {
		return "http://www.ringtone-app.example:8080/server1/"
				+ "upload/sync_image?app_key="
				+ "YOUR_APP_KEY"
				+ "&t="
				+ DateTimeUtil
						.formatTime(new Date(), "HHmmss");
	}

}
