/*
 * The Application object. onCreate installs crash reporting, initializes Fresco and push, creates
 * the external-storage folders, restores the user, version and IMEI, and starts and binds
 * BizService. After that it holds process-wide state: static mInstance and mBizService let any
 * code reach it, the disk caches are created lazily under the instance lock and can be closed and
 * reopened, and opened activities are tracked so exit can finish them together.
 * SharePreferenceUtil backs the user and app info, and its exited flag is cleared on start and set
 * by exit.
 */
package com.xz.ydls;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.xz.base.core.cache.AbsDiskCache;
import com.xz.base.core.cache.AudioDiskCache;
import com.xz.base.core.cache.DataDiskCache;
import com.xz.base.core.cache.ImageDiskCache;
import com.xz.base.util.IOUtil;
import com.xz.ydls.domain.entity.AppInfo;
import com.xz.ydls.domain.entity.HotWord;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.service.BizService;
import com.xz.ydls.util.SharePreferenceUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用：全局数据（当前用户、版本、IMEI、热词）、磁盘缓存、打开的界面，以及播放服务 BizService
 */
public class GlobalApp extends Application {

	/** 接口凭证，每个请求都带上（BaseReq） */
	private static final String API_KEY = "YOUR_APP_KEY";
	private static final String API_SECRET = "YOUR_APP_SECRET";

	/** 磁盘缓存的最大空间，单位：MB */
	private static final int DATA_CACHE_SIZE = 10;
	private static final int IMAGE_CACHE_SIZE = 30;
	private static final int AUDIO_CACHE_SIZE = 50;

	/**
	 * Set in onCreate, so getInstance returns null before the application is created.
	 */
	private static GlobalApp mInstance;
	/**
	 * Static so getBizService works without an instance; set when binding completes and cleared on
	 * disconnect.
	 */
	private static BizService mBizService;

	private User mUser;
	private String mVersion;
	private String mImei;
	private List<HotWord> mHotwords;
	/** 主界面是否在后台 */
	private boolean mIs_background;
	/** 网页中的操作是否已完成 */
	private boolean mCompleted_web_operate;

	private AbsDiskCache<String> mDataDiskCache;
	private AbsDiskCache<byte[]> mAudioDiskCache;
	private AbsDiskCache<byte[]> mImageDiskCache;

	/** 打开过的界面，退出程序时一起关闭 */
	private List<Activity> mActivityList = new LinkedList<Activity>();

	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// If the binder is not a BizServiceBinder, mBizService is left unchanged.
			if (service instanceof BizService.BizServiceBinder) {
				mBizService = ((BizService.BizServiceBinder) service).getBizService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mBizService = null;
		}
	};

	public static GlobalApp getInstance() {
		return mInstance;
	}

	/**
	 * @return 播放服务；服务绑定完成之前为 null
	 */
	public static BizService getBizService() {
		return mBizService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// Installed first, so crashes in the rest of onCreate are reported too.
		MyCrashHandler.getInstance().init(this);
		// 界面中的 SimpleDraweeView 要求先初始化 Fresco
		Fresco.initialize(this);
		JPushInterface.init(this);

		// The directories under external storage are created before any code writes to them.
		IOUtil.mkdir(AppConstant.ES_IMAGE_DIR);
		IOUtil.mkdir(AppConstant.ES_DOWNLOAD_RING_DIR);
		IOUtil.mkdir(AppConstant.ES_PLAYING_RING_DIR);

		initValues();
		// Clears the flag that exit sets, so a fresh start counts as running.
		SharePreferenceUtil.getInstance(this).setIsExited(false);

		// 启动并绑定播放服务：启动后它在界面关闭后仍可播放，绑定后 getBizService 才有值
		Intent intent = new Intent(this, BizService.class);
		startService(intent);
		// bindService is asynchronous, so getBizService stays null until onServiceConnected runs.
		bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 从本地存储恢复全局数据：当前用户、版本号、IMEI
	 */
	public void initValues() {
		SharePreferenceUtil spu = SharePreferenceUtil.getInstance(this);
		// Unlike getCurrentUser, this overwrites mUser even with null.
		mUser = spu.getUser();
		AppInfo appInfo = spu.getAppInfo();
		if (appInfo != null) {
			mVersion = appInfo.getVersion();
			mImei = appInfo.getImei();
		}
	}

	/**
	 * 记录打开的界面
	 */
	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/**
	 * 退出程序：关闭记录的界面，并记下程序已退出（推送消息据此改发通知）
	 */
	public void exit() {
		for (Activity activity : mActivityList) {
			// Skips null entries and activities that are already finishing.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Drops the list's references to all finished activities.
		mActivityList.clear();
		SharePreferenceUtil.getInstance(this).setIsExited(true);
	}

	/**
	 * Synchronized so two first calls at the same time create only one cache of DATA_CACHE_SIZE
	 * MB.
	 */
	public synchronized AbsDiskCache<String> getDataDiskCache() {
		if (mDataDiskCache == null) {
			mDataDiskCache = new DataDiskCache(this, DATA_CACHE_SIZE);
		}
		return mDataDiskCache;
	}

	public synchronized AbsDiskCache<byte[]> getAudioDiskCache() {
		if (mAudioDiskCache == null) {
			mAudioDiskCache = new AudioDiskCache(this, AUDIO_CACHE_SIZE);
		}
		return mAudioDiskCache;
	}

	public synchronized AbsDiskCache<byte[]> getImageDiskCache() {
		if (mImageDiskCache == null) {
			mImageDiskCache = new ImageDiskCache(this, IMAGE_CACHE_SIZE);
		}
		return mImageDiskCache;
	}

	/**
	 * 关闭磁盘缓存；之后再取缓存时重新打开
	 */
	public synchronized void closeDiskCache() {
		// Each cache is closed and then set to null, so the next getter call opens a new one.
		if (mDataDiskCache != null) {
			mDataDiskCache.close();
			mDataDiskCache = null;
		}
		if (mAudioDiskCache != null) {
			mAudioDiskCache.close();
			mAudioDiskCache = null;
		}
		if (mImageDiskCache != null) {
			mImageDiskCache.close();
			mImageDiskCache = null;
		}
	}

	/**
	 * @return 当前用户；内存中没有时从本地存储读取，未登录时为 null
	 */
	public User getCurrentUser() {
		// While no user is saved, storage is read again on every call, because a null result is
		// not kept.
		if (mUser == null) {
			mUser = SharePreferenceUtil.getInstance(this).getUser();
		}
		return mUser;
	}

	public void setUser(User user) {
		this.mUser = user;
	}

	public List<HotWord> getHotwords() {
		return mHotwords;
	}

	public void setHotwords(List<HotWord> hotwords) {
		this.mHotwords = hotwords;
	}

	public String getApi_key() {
		return API_KEY;
	}

	public String getApi_secret() {
		return API_SECRET;
	}

	public String getVersion() {
		return mVersion;
	}

	public void setVersion(String version) {
		this.mVersion = version;
	}

	public String getImei() {
		return mImei;
	}

	public void setImei(String imei) {
		this.mImei = imei;
	}

	public void setIs_background(boolean is_background) {
		this.mIs_background = is_background;
	}

	public void setCompleted_web_operate(boolean completed_web_operate) {
		this.mCompleted_web_operate = completed_web_operate;
	}
}
