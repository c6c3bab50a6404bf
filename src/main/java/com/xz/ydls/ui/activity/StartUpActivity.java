/*
 * Runs at launch: it records device and version info, restores the saved user, then requests
 * client configuration through mBizInterface. From the reply it persists timeouts, hot words,
 * operator number prefixes and service numbers. Right after the request starts, a TimeoutThread
 * polls once a second until the chosen splash image is both in its date window and on disk, or
 * until the stored max request duration passes. Navigation goes through mHandler: MSG_ENTRY_INDEX
 * opens FragActivity and MSG_ENTRY_SPLASH opens SplashActivity with the image path, each posted
 * with a 3 s delay. Whichever message is handled first finishes this activity and stops the timer,
 * and later ones are dropped.
 */
package com.xz.ydls.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.MyHandler;
import com.xz.base.core.cache.AbsDiskCache;
import com.xz.base.core.ui.BaseActivity;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.util.Base64Util;
import com.xz.base.util.DateUtil;
import com.xz.base.util.DensityUtil;
import com.xz.base.util.FrescoUtil;
import com.xz.base.util.IOUtil;
import com.xz.base.util.LogUtil;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.ApiUrl;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryConfigInfoResp;
import com.xz.ydls.access.model.resp.QueryHotWordListResp;
import com.xz.ydls.domain.entity.AppInfo;
import com.xz.ydls.domain.entity.ClientConfig;
import com.xz.ydls.domain.entity.SplashImage;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumSplashImageStatus;
import com.xz.ydls.util.AppConfig;
import com.xz.ydls.util.SharePreferenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class StartUpActivity extends BaseActivity implements BaseSliderView.OnSliderClickListener, OnLoadDataListener {

	private String TAG = "StartUpActivity";

	private User mUser;
	/**
	 * When true, initView shows the guide banner instead of the static start image.
	 */
	private boolean mIsFirstUse = false;

	private SimpleDraweeView sdv_image;
	private FinalHttp mFinalHttp = null;
	private IBizInterface mBizInterface;
	private InfiniteIndicatorLayout iil_banner;

	/**
	 * Seconds the timer waits before giving up on the splash image. initView replaces it with the
	 * stored max_req_duration.
	 */
	private int mMaxWaitingDelay = 5;
	/**
	 * Incremented by TimeoutThread once per pass, about once a second.
	 */
	private int mElapsedTime = 0;
	private Thread mTimerThread;
	/**
	 * Set when the file at mSplashFilePath already exists or finishes downloading. Because it is
	 * combined with |=, once true it stays true.
	 */
	private boolean mDownloaded = false;

	/**
	 * True only if the chosen splash image is valid and the current time lies strictly between its
	 * start and end.
	 */
	private boolean mEnableSplash = false;
	/**
	 * Local path of the chosen splash image. pathDispose sets it only on its first call, so images
	 * fetched later never replace it.
	 */
	private String mSplashFilePath = null;
	private String mDirPath = AppConstant.ES_IMAGE_DIR + File.separator;

	String mobile_number = null;
	String unicom_number = null;
	String telecom_number = null;
	private String image_url = null;
	/**
	 * Holds the service numbers joined by "/" before they are stored.
	 */
	StringBuffer communicationNumber = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startup);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		sdv_image = (SimpleDraweeView) findViewById(R.id.sdv_image);
		FrescoUtil.loadResImage(sdv_image, R.drawable.index);
		iil_banner = (InfiniteIndicatorLayout) findViewById(R.id.iil_banner);
		if (mIsFirstUse) {
			initGuide();
			sdv_image.setVisibility(View.GONE);
			iil_banner.setVisibility(View.VISIBLE);
		} else {
			sdv_image.setVisibility(View.VISIBLE);
		}
		DensityUtil.getScreenDisplay(this);
		AppConfig.init(this);
		// imei
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		AppInfo ai = new AppInfo(AppConfig.getVersion(), AppConfig.getNetType(), imei);

		SharePreferenceUtil.getInstance(this).setAppInfo(ai);
		GlobalApp.getInstance().setVersion(AppConfig.getVersion());
		GlobalApp.getInstance().setImei(imei);
		mBizInterface = BizInterfaceFactory.getBizInterface(this);
		mUser = SharePreferenceUtil.getInstance(this).getUser();

		if (mUser != null) {
			GlobalApp.getInstance().setUser(mUser);
		}

		ClientConfig clientConfig = SharePreferenceUtil.getInstance(mContext).getClientConfig();
		// Read once, before the reply arrives, so the timer uses the config stored by an earlier
		// run. A value fetched now takes effect on the next launch.
		mMaxWaitingDelay = clientConfig.getMax_req_duration();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Both the request's empty-image path and the timer may post navigation messages.
		onLoadData();
		mTimerThread = new TimeoutThread();
		mTimerThread.start();
	}

	private void entryMain() {
		Intent intent = new Intent(this, FragActivity.class);
		startActivity(intent);
		StartUpActivity.this.finish();
		// Interrupting the polling thread keeps it from posting a second navigation message.
		stopTimer();
	}

	private void entrySplash() {
		Intent intent = new Intent(this, SplashActivity.class);
		intent.putExtra("image_url", mSplashFilePath);
		startActivity(intent);
		StartUpActivity.this.finish();
		// Same teardown as entryMain, so the timer stops whichever screen is entered.
		stopTimer();
	}

	private void initGuide() {
		// Adds one non-looping slide per guide drawable and tags each with its index, so
		// onSliderClick knows which slide was tapped.
		iil_banner.setInfinite(false);
		int[] guide_list = new int[0];
		for (int i = 0; i < guide_list.length; i++) {
			DefaultSliderView textSliderView = new DefaultSliderView(this);
			textSliderView.image(guide_list[i]).setScaleType(BaseSliderView.ScaleType.CenterCrop);
			textSliderView.getBundle().putInt("guide_index", i);
			textSliderView.setOnSliderClickListener(this);
			iil_banner.addSlider(textSliderView);
		}
	}

	private static final int MSG_ENTRY_INDEX = 1;
	private static final int MSG_ENTRY_SPLASH = 2;
	private static final long DELAY = 3000L;

	private MyHandler mHandler = new MyHandler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			// The first navigation message finishes the activity, and this check drops any later
			// one. An example is the timer's message after the empty-image path already sent
			// MSG_ENTRY_INDEX.
			if (isFinishing()) return;
			switch (msg.what) {
			case MSG_ENTRY_INDEX:
				entryMain();
				break;
			case MSG_ENTRY_SPLASH:
				entrySplash();
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		LogUtil.info(TAG, "destroy");
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
		int turning = slider.getBundle().getInt("guide_index", 0);
		// Tapping the guide slide with index 3 starts the config request again.
		if (turning == 3) {
			onLoadData();
		}
	}

	public interface OnGuideItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * 查询系统参数信息
	 */
	@Override
	public void onLoadData() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QueryConfigInfoResp resp = null;

			@Override
			public void work() throws Exception {
				// work stores the reply in resp, which onTaskComplete reads.
				resp = mBizInterface.queryConfigInfo();
			}

			@Override
			public void onTaskComplete() {
				if (resp.isFlag()) {
					// Both durations arrive as strings and are parsed to Integer. The stored
					// config feeds the wait limit on the next start and SplashActivity's display
					// time.
					ClientConfig clientConfig = new ClientConfig(Integer.valueOf(resp.getMax_req_duration()), Integer.valueOf(resp.getShow_duration()));
					SharePreferenceUtil.getInstance(mContext).setClientConfig(clientConfig);
					// 下载开屏图片
					List<SplashImage> up_images = resp.getStart_up_images();
					// With no images, the main screen is entered after DELAY without waiting for
					// the timer.
					if (up_images == null || up_images.isEmpty()) {
						IOUtil.deleteFile(mSplashFilePath);
						iil_banner.setVisibility(View.GONE);
						mHandler.sendEmptyMessageDelayed(MSG_ENTRY_INDEX, DELAY);
					} else {
						downloadSplashImage(up_images, resp.getNow());
					}
					// 保存热词
					if (resp.getHotwords() != null) {
						GlobalApp.getInstance().setHotwords(resp.getHotwords());
						String url = ApiUrl.getQueryHotWordListUrl();
						// The cached value is the hot word list as JSON, Base64-encoded, followed
						// by "#" and the reply's now value. It is keyed by the hot word list URL.
						String jsonText = JSON.toJSONString(new QueryHotWordListResp(resp.getHotwords()));
						jsonText = Base64Util.encode(jsonText);
						@SuppressWarnings("unchecked")
						AbsDiskCache<String> dataDiskCache = GlobalApp.getInstance().getDataDiskCache();
						if (dataDiskCache != null) {
							dataDiskCache.save(url, jsonText + "#" + resp.getNow());
						}
					}
					// 保存各大运营商号段信息
					List<List<String>> haoDuan = new ArrayList<List<String>>();
					List<String> mobile = resp.getMobile_prefixs();
					List<String> unicom = resp.getUnicom_prefixs();
					List<String> telecom = resp.getTelecom_prefixs();

					// Null lists are skipped, so a list's position in the stored string does not
					// identify its operator. With the unicom list missing, the telecom list comes
					// second.
					if (mobile != null) {
						haoDuan.add(mobile);
					}
					if (unicom != null) {
						haoDuan.add(unicom);
					}
					if (telecom != null) {
						haoDuan.add(telecom);
					}

					saveOperatorNumber(haoDuan);

					// 保存各大运营商的号码
					mobile_number = resp.getMobile_number();
					unicom_number = resp.getUnicom_number();
					telecom_number = resp.getTelecom_number();

					// Blank numbers are skipped, and "/" goes only between numbers that are
					// present. Mobile "X", a blank unicom number and telecom "Z" give "X/Z".
					communicationNumber = new StringBuffer();
					if (!StringUtil.isBlank(mobile_number)) {
						communicationNumber.append(mobile_number);
					}
					if (!StringUtil.isBlank(unicom_number)) {
						if (!StringUtil.isBlank(communicationNumber.toString())) {
							communicationNumber.append("/");
						}
						communicationNumber.append(unicom_number);
					}
					if (!StringUtil.isBlank(telecom_number)) {
						if (!StringUtil.isBlank(communicationNumber.toString())) {
							communicationNumber.append("/");
						}
						communicationNumber.append(telecom_number);
					}
					SharePreferenceUtil.getInstance(mContext).setCommunicationNumber(communicationNumber.toString());
				} else {
					// A false flag leaves the stored config and files untouched, and the timer
					// still decides navigation.
					MsgUtil.toastShort(mContext, R.string.net_error);
				}

			}

			@Override
			public void onError(Exception ex) {
				MsgUtil.toastShort(mContext, R.string.net_error);
			}

		});
	}

	public void downloadSplashImage(List<SplashImage> splashImages, String now) {
		if (splashImages.size() == 0) {
			return;
		}
		// Among the images, picks the one with the earliest end time; the first entry must have
		// one, and a later entry without it is passed over.
		if (splashImages.get(0).getEnd_time() != null) {
			Date today = new Date();
			Date startTime = DateUtil.strToDate(splashImages.get(0).getStart_time());
			Date endTime = DateUtil.strToDate(splashImages.get(0).getEnd_time());
			Integer status = splashImages.get(0).getStatus();
			image_url = splashImages.get(0).getImage_url();
			for (int i = 1; i < splashImages.size(); i++) {
				Date date = DateUtil.strToDate(splashImages.get(i).getEnd_time());
				if (date != null && endTime.after(date)) {
					status = splashImages.get(i).getStatus();
					endTime = date;
					startTime = DateUtil.strToDate(splashImages.get(i).getStart_time());
					image_url = splashImages.get(i).getImage_url();
				}
			}
			// 判断使用哪个开屏启动图
			if (status == EnumSplashImageStatus.有效.getValue()) {
				// Only a valid chosen image is downloaded. It enables the splash only when today
				// is strictly after its start and before its end.
				pathDispose(image_url);
				if (startTime.before(today) && endTime.after(today)) {
					mEnableSplash = true;
				}
			}
			// 提前下载WIFI操作是否开屏还依然决定于有效期
			if (NetUtil.getNetWorkType(mContext) == 4) {
				// When NetUtil reports type 4, the remaining valid images are also fetched ahead
				// of time. mEnableSplash still depends only on the chosen image.
				for (int i = 0; i < splashImages.size(); i++) {
					// 加入判断有效期:只有有效期内的开屏图片才进行下载
					if (splashImages.get(i).getImage_url() != image_url && splashImages.get(i).getStatus() == EnumSplashImageStatus.有效.getValue()) {
						pathDispose(splashImages.get(i).getImage_url());
					}
				}
			}
		}
	}

	// 路径处理方法
	private void pathDispose(String image_url) {
		// The file name is the last "/" segment of the URL, so "img/2/a.png" is saved as "a.png"
		// in the image directory.
		String[] temp = image_url.split("/");
		String image_name = temp[temp.length - 1];
		if (mSplashFilePath == null) {
			mSplashFilePath = mDirPath + image_name;
		}
		downloadImage(image_url, image_name);
	}

	// 下载方法
	private void downloadImage(String image_url, String image_name) {
		if (!StringUtil.isBlank(image_url)) {
			final String filePath = mDirPath + image_name;
			File file = new File(mDirPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			// An existing file is not fetched again. Either way, only the file matching
			// mSplashFilePath marks the splash as ready.
			if (IOUtil.exists(filePath)) {
				mDownloaded |= filePath.equals(mSplashFilePath);
			} else {
				mFinalHttp = new FinalHttp();
				// Only onSuccess sets mDownloaded here. If the download never succeeds, the
				// timer's timeout branch decides.
				mFinalHttp.download(image_url, filePath, new AjaxCallBack<File>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onSuccess(File t) {
						mDownloaded |= filePath.equals(mSplashFilePath);
					}

				});
			}
		}
	}

	class TimeoutThread extends Thread {

		@Override
		public void run() {
			while (true) {
				try {
					// Fast path: the splash is enabled and its file is ready, so it is entered
					// without waiting out the timeout.
					if (mEnableSplash && mDownloaded) {
						iil_banner.setVisibility(View.GONE);
						mHandler.sendEmptyMessageDelayed(MSG_ENTRY_SPLASH, DELAY);
						break;
					}
					// With mMaxWaitingDelay 5, the passes at 0 through 5 each sleep one second, so
					// this fires at mElapsedTime 6, about 6 s in. The splash is used only if it is
					// enabled and its file exists by then; otherwise the main screen opens.
					if (mElapsedTime > mMaxWaitingDelay) {
						boolean exist = IOUtil.exists(mSplashFilePath);
						if (mEnableSplash && exist ) {// 显示开屏图
							iil_banner.setVisibility(View.GONE);
							mHandler.sendEmptyMessageDelayed(MSG_ENTRY_SPLASH, DELAY);
						}else{
							iil_banner.setVisibility(View.GONE);
							mHandler.sendEmptyMessageDelayed(MSG_ENTRY_INDEX, DELAY);
						}
						break;
					}
					mElapsedTime++;
					Thread.sleep(1000);
				} catch (Exception ex) {
					// An interrupt from stopTimer ends the loop, while other exceptions are logged
					// and polling continues.
					if (ex instanceof InterruptedException) break;
					LogUtil.error(TAG, "运行计时器时出错", ex);
				}
			}

		}

	}

	private void stopTimer() {
		try {
			if (mTimerThread != null && mTimerThread.isAlive()) {
				mTimerThread.interrupt();
			}
		} catch (Exception ex) {
			LogUtil.error(TAG, "停止计时器时出错");
		}
	}

	// 保存运营商
	private void saveOperatorNumber(List<List<String>> haoDuan) {
		// Entries within a list are joined by "," and lists by "/", so [["134","135"],["130"]]
		// becomes "134,135/130". An empty outer list stores "".
		if (haoDuan != null) {
			String buffer = new String();
			for (int i = 0; i < haoDuan.size(); i++) {
				for (int j = 0; j < haoDuan.get(i).size(); j++) {
					buffer += haoDuan.get(i).get(j);
					if (j < haoDuan.get(i).size() - 1) {
						buffer += ",";
					}
				}
				if (i < haoDuan.size() - 1) {
					buffer += "/";
				}
			}
			SharePreferenceUtil.getInstance(this).setOperatorNumber(buffer.toString());
		}
	}

}
