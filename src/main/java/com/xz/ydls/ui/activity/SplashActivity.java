/*
 * Shows the image file whose path arrives in the "image_url" extra, then after the stored
 * show_duration seconds opens FragActivity and finishes itself; StartUpActivity launches it with
 * the path of its chosen splash image.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.drawee.view.SimpleDraweeView;
import com.xz.base.util.FrescoUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.ClientConfig;
import com.xz.ydls.util.SharePreferenceUtil;

public class SplashActivity extends BaseWithHeaderActivity {
	private Bitmap mBitmap = null;

	private String imageUrl = null;
	private Integer show_duration = null;
	private SimpleDraweeView sdv_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		imageUrl = getIntent().getStringExtra("image_url");
		ClientConfig clientConfig = SharePreferenceUtil.getInstance(mContext).getClientConfig();
		show_duration = clientConfig.getShow_duration();
		sdv_image = (SimpleDraweeView) findViewById(R.id.sdv_image);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The switch is scheduled through the inherited mHandler. Seconds become milliseconds, so
		// a stored show_duration of 3 waits 3000 ms.
		FrescoUtil.loadFileImage(sdv_image, imageUrl);
		// 开屏图显示 show_duration 秒后进入主界面
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, FragActivity.class);
				startActivity(intent);
				SplashActivity.this.finish();
			}
		}, show_duration * 1000);

	}

}
