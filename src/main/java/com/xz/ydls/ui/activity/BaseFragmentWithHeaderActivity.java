/*
 * Base for fragment-hosting screens with a header. onCreate registers the activity with the global
 * app and initializes the global values. initView binds the title and the left and right header
 * areas. The default click handling finishes the screen on the left area, or builds the share
 * popup on the right area. Releasing the back key and tapping the left area both post a
 * "player_stop" event on the default EventBus. mHandler is shared with subclasses and cleared in
 * onDestroy.
 */
package com.xz.ydls.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.base.core.ui.BaseFragmentActivity;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;

import de.greenrobot.event.EventBus;

/**
 * 
 * @ClassName: BaseFragmentWithHeaderActivity
 * @Description: 带头部信息Fragment Activity
 */
public abstract class BaseFragmentWithHeaderActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**	头部左面 */
	protected LinearLayout ll_header_left;
	/** 头部右面 */
	protected LinearLayout ll_header_right;
	
	/**
	 * May stay null when the layout has no title view; initView checks for that.
	 */
	protected TextView tv_header_title;
	
	/** 上下文 */
	protected Context mContext;
	
	/** 标题 */
	protected String mTitle;

	/** 是否显示左图标  */
	protected boolean mShowLeft = true;
	
	/** 是否显示右图标  */
	protected boolean mShowRight = true;
	
	/** 弹出框 */
	private CustomAlertDialog mDialog = null;
	 
	/** 取消分享 */
	private Button btn_quit_share = null;
	
	/**
	 * Created when the activity is constructed, so its runnables run on the main thread.
	 */
	protected Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context is kept instead of the activity, so it remains valid after this
		// screen finishes.
		mContext = this.getApplicationContext();
		 // 添加到内存
        GlobalApp.getInstance().addActivity(this);
        // 初始化应用全局数据
        GlobalApp.getInstance().initValues();
	}
	
	/**
	 * 初始化 view 对象
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		tv_header_title=(TextView)findViewById(R.id.tv_header_title);
		ll_header_left=(LinearLayout)findViewById(R.id.ll_header_left);
		ll_header_right=(LinearLayout)findViewById(R.id.ll_header_right);
		
		if(tv_header_title!=null){
			tv_header_title.setText(mTitle);
		}
		
		// Subclasses turn off a header side by setting mShowLeft or mShowRight to false before
		// calling super.initView.
		if(mShowLeft && ll_header_left != null){
			ll_header_left.setVisibility(View.VISIBLE);
			ll_header_left.setOnClickListener(this);
		}
		if(mShowRight && ll_header_right != null){
			ll_header_right.setVisibility(View.VISIBLE);
			ll_header_right.setOnClickListener(this);
		}
	}


	/**
	 * 停止播放器
	 */
	protected void stopPlayer(){
		PlayerEventData playerEventData = new PlayerEventData();
		// The player is stopped by any subscriber that handles the "player_stop" event, not by a
		// direct call.
		EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop",playerEventData));
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only back is intercepted; the stop event is posted before the default key
				// handling continues.
				stopPlayer();
				break;
		}
		return super.onKeyUp(keyCode,event);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending runnables and messages so that nothing posted by subclasses runs after
		// destruction.
		mHandler.removeCallbacksAndMessages(null);
	}


	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.ll_header_left:
				stopPlayer();
				finish();
				break;
			case R.id.ll_header_right:
				//弹出框
				mDialog = new CustomAlertDialog(this, R.layout.pop_share);
				//取消分享
				btn_quit_share=(Button) mDialog.getView(R.id.btn_quit_share);
				//取消分享监听事件
				btn_quit_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击取消分享关闭弹出框
						mDialog.hide();
					}
				});
				break;
		}
	}
}
