/*
 * Base for single screens with a header and an optional empty-state stub. initView binds the
 * title, the two header areas and the vs_empty stub. Subclasses then call showOrHideView with a
 * result size, which shows either the list or the empty hint and chooses between a no-data hint
 * and a network-error hint. The empty state is changed through messages to a main-looper handler,
 * so these helpers can be called from any thread. The left header area stops the player and
 * finishes the screen. The right header area posts a share event for the collection in mShareItem.
 */
package com.xz.ydls.ui.activity;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.base.core.MyHandler;
import com.xz.base.core.ui.BaseActivity;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.domain.enums.EnumShareType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.domain.event.ShareEventData;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

/**
 * 
 * @ClassName: BaseWithHeaderActivity
 * @Description: 带头部信息Activity
 */
public abstract class BaseWithHeaderActivity extends BaseActivity implements View.OnClickListener {

	/**	头部左面 */
	protected LinearLayout ll_header_left;
	/** 头部右面 */
	protected LinearLayout ll_header_right;
	
	protected TextView tv_header_title;
	
	/** 加载进度对话框 */
	protected LoadingProgressDialog mLoadingProgressDialog;
	
	/**   标题 */
	protected String mTitle;

	/**   是否显示左图标  */
	protected boolean mShowLeft = true;
	
	/**   是否显示右图标  */
	protected boolean mShowRight = true;
	
	/**  是否需要重新获取  */
	protected boolean mIsReload;
	
	/**  是否需要刷新 */
	protected boolean mIsRefresh;
	
	/**  是否加载完成  */
	protected boolean mIsLoaded;
	
	/**  分享参数  */
	protected ShareItem mShareItem;
	
	/**  重新请求监听事件 */
	protected View.OnClickListener mRequestClickListener;
	
	/** 缺省布局
	 * 
	 *  缺省布局就是当界面无数据时显示
	 */
	protected ViewStub vs_empty;
	
	/**  无数据提示信息 */
	protected TextView tv_error_hint;

	/**
	 * 其他Handler：2 显示空布局，3 隐藏空布局
	 */
	private MyHandler mHandlerOther=new MyHandler(Looper.getMainLooper()){
		@Override  
        public void handleMessage(Message msg) {   
            switch(msg.what){
				case 2:
				{
					// 显示空布局界面
					vs_empty.setVisibility(View.VISIBLE);
					String text = (String) msg.obj;
					tv_error_hint = (TextView) findViewById(R.id.tv_error_hint);
					if (tv_error_hint != null) {
						tv_error_hint.setOnClickListener(mRequestClickListener);
						// A blank text leaves the hint the layout already has.
						if (StringUtil.isNotBlank(text)) {
							tv_error_hint.setText(text);
						}
					}
					break;
				}
				case 3:
					// 隐藏空布局界面
					vs_empty.setVisibility(View.GONE);
				break;
            }
        }
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 初始化 view 对象
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		tv_header_title=(TextView)findViewById(R.id.tv_header_title);
		ll_header_left=(LinearLayout)findViewById(R.id.ll_header_left);
		ll_header_right=(LinearLayout)findViewById(R.id.ll_header_right);
		// Stays null for layouts without the stub, and then every empty-layout helper does
		// nothing.
		vs_empty=(ViewStub) findViewById(R.id.vs_empty);
		
		if(tv_header_title!=null){
			tv_header_title.setText(mTitle);
		}
		
		if(mShowLeft && ll_header_left != null){
			ll_header_left.setVisibility(View.VISIBLE);
			ll_header_left.setOnClickListener(this);
		}
		if(mShowRight && ll_header_right != null){
			ll_header_right.setVisibility(View.VISIBLE);
			ll_header_right.setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mHandler != null){
			 mHandler.removeCallbacksAndMessages(null);
		}
		if(mHandlerOther != null){
			mHandlerOther.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.ll_header_left:
				stopPlayer();
				finish();
				break;
			case R.id.ll_header_right:
				// The statistic is counted before the share event is posted.
				BizUtil.statistics(mContext, null, "share_special_ring");
				//分享合辑
				ShareEventData shareEventData = new ShareEventData(mShareItem, EnumShareType.合辑.getValue());
				// The activity is passed along with the event, so subscribers know which screen
				// asked to share.
				EventBus.getDefault().post(new EventObject<ShareEventData>("share",shareEventData,this));
				break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				stopPlayer();
				break;
		}
		return super.onKeyUp(keyCode,event);
	}


	/**
	 * 停止播放器
	 */
	protected void stopPlayer(){
		PlayerEventData playerEventData = new PlayerEventData();
		EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop",playerEventData));
	}
	
	/**
	 * 显示无数据提示布局
	 * @param resid
	 */
	protected void showEmptyLayout(int resid) {
		if (vs_empty != null) {
			// The string is resolved on the calling thread, and only the text is handed to the
			// handler.
			String str = getString(resid);
			// 异步显示
			mHandlerOther.obtainMessage(2, str).sendToTarget();
		}
	}
	
	/**
	 * 显示无数据提示布局
	 * @param resStr
	 */
	protected void showEmptyLayout(String resStr) {
		if (vs_empty != null) {
			// 异步显示
			mHandlerOther.obtainMessage(2, resStr).sendToTarget();
		}
	}
	
	/**
	 * 隐藏无数据提示布局
	 */
	protected void hideEmptyLayout() {
		if (vs_empty != null) {
			// 异步隐藏
			mHandlerOther.obtainMessage(3).sendToTarget();
		}
	}
	
	/**
	 * 显示或隐藏视图
	 * @param size					用来判断是否显示空布局
	 * @param pullToRefreshListView 要显示或隐藏的视图
	 */
	protected void showOrHideView(Integer size, PullToRefreshListView pullToRefreshListView) {
		int errorTip;//提示信息
		// The network state picks the hint: offline gives net_error and marks the data for reload,
		// online gives no_data.
		if (NetUtil.isNetworkConnected(mContext)) {
			errorTip=R.string.no_data;
		} else {
			mIsReload=true;
			errorTip=R.string.net_error;
		}
		showOrHideView(size, errorTip, pullToRefreshListView);
	}
	
	/**
	 * 显示或隐藏视图
	 * @param size					用来判断是否显示空布局
	 * @param pullToRefreshBase		 要显示或隐藏的视图
	 */
	protected void showOrHideView(Integer size, PullToRefreshBase<ScrollView> pullToRefreshBase) {
		int errorTip;//提示信息
		if (NetUtil.isNetworkConnected(mContext)) {
			errorTip=R.string.no_data;
		} else {
			mIsReload=true;
			errorTip=R.string.net_error;
		}
		showOrHideView(size, errorTip, pullToRefreshBase);
	}
	
	/**
	 * 显示或隐藏视图
	 * @param size					用来判断是否显示空布局
	 * @param emptyViewId           显示提示信息值
	 * @param pullToRefreshListView 要显示或隐藏的视图
	 */
	protected void showOrHideView(Integer size, Integer emptyViewId, PullToRefreshListView pullToRefreshListView) {
		// A size of 0 shows the hint, hides the list and ends any refresh in progress; any other
		// size hides the hint and shows the list.
		if (size == 0) {
			showEmptyLayout(emptyViewId);
			pullToRefreshListView.setVisibility(View.GONE);
			pullToRefreshListView.onRefreshComplete();
		}else{
			hideEmptyLayout();
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示或隐藏视图
	 * @param size					用来判断是否显示空布局
	 * @param emptyViewId           显示提示信息值
	 * @param pullToRefreshBase     要显示或隐藏的视图
	 */
	protected void showOrHideView(Integer size, Integer emptyViewId, PullToRefreshBase<ScrollView> pullToRefreshBase) {
		if (size == 0) {
			showEmptyLayout(emptyViewId);
			pullToRefreshBase.setVisibility(View.GONE);
			pullToRefreshBase.onRefreshComplete();
		}else{
			hideEmptyLayout();
			pullToRefreshBase.setVisibility(View.VISIBLE);
		}
	}
}
