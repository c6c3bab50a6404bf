/*
 * Completes a SaveLogReq with the current user and device details, then writes it as JSON to the
 * local app log through LogUtil.
 */
package com.xz.ydls.domain.biz;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SimplePropertyPreFilter;
import com.xz.base.util.LogUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.domain.entity.User;

/**
 * 操作日志（栏目访问、搜索、推送消息等，见 EnumLogType）
 * 
 * 调用者只填日志类型和操作内容，这里补上当前用户和设备信息。后台接口（ApiUrl / IBizInterface）没有
 * 保存操作日志的地址，所以日志记在本机的应用日志里，不发往服务器。
 */
public class SaveLog {

	private static final String TAG = "SaveLog";

	/**
	 * 保存一条操作日志
	 * @param context
	 * @param req 日志内容
	 */
	public static void save(Context context, SaveLogReq req) {
		// With no logged-in user, user_id and mobile keep whatever the caller set.
		User user = GlobalApp.getInstance().getCurrentUser();
		if (user != null) {
			req.setUser_id(user.getId());
			req.setMobile(user.getMobile());
		}
		req.setOs_version(Build.VERSION.RELEASE);
		req.setModel(Build.MODEL);
		// 接口密钥不写进日志
		SimplePropertyPreFilter filter = new SimplePropertyPreFilter();
		filter.getExcludes().add("api_key");
		filter.getExcludes().add("api_secret");
		LogUtil.info(TAG, JSON.toJSONString(req, filter));
	}
}
