/*
 * Shows the current user's collected rings in a paged pull-to-refresh list backed by mList and
 * UserCollectAdapter. initData reads the user id from GlobalApp and starts the first load.
 * Pull-down resets to page 1 with mType 1, which replaces the rows, and pull-up advances mCurrPage
 * with mType 2, which appends. onLoadData queries the page in the background through
 * IBizInterface, then either merges the result in refreshList or goes to listAllNull. listAllNull
 * rolls back a failed pull-up page and shows an error view or a toast. mIsRefresh decides whether
 * the progress dialog appears.
 */
package com.xz.ydls.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnRefreshDataListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryCollectListResp;
import com.xz.ydls.adapter.UserCollectAdapter;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 我的收藏
 *
 */
public class UserCollectActivity extends BaseWithHeaderActivity implements View.OnClickListener, OnLoadDataListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		OnRefreshDataListener<Integer, Object> {
	
	/* 数据请求方式 */
	private int mType = 1;// 1、刷新 2、加载更多
	/* 当前页 */
	private int mCurrPage = 1;

	// 列表
	private UserCollectAdapter mAdapter = null;
	/**
	 * Created at declaration so the adapter built in initView shares this list object, which
	 * refreshList then changes in place.
	 */
	private List<RingItem> mList = new ArrayList<RingItem>();
	// 图片加载
	private final String mTag = UserCollectActivity.class.getSimpleName() + "_";
	private FinalHttp mFinalHttp = new FinalHttp();

	private PullToRefreshListView lv_list;
	private IBizInterface mBizInterface;
	private User mUser;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_collect);

		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		
		// getStringExtra returns null when the extra is absent, leaving the title null.
		String header_name=getIntent().getStringExtra("header_name");
		mTitle=header_name;
		mShowLeft=true;
		mShowRight=false;

		// 设置空数据页面加载
		vs_empty = (ViewStub) this.findViewById(R.id.vs_empty);
		// Clicks on the empty or error view come back to onClick here, where tv_error_hint
		// triggers a reload.
		mRequestClickListener = this;
		
		mLoadingProgressDialog = new LoadingProgressDialog(this,false);
		mBizInterface = BizInterfaceFactory.getBizInterface(this);

		// 列表适配器
		mAdapter = new UserCollectAdapter(this, mList, R.layout.item_user_collect, mTag);
		mAdapter.setFinalHttp(mFinalHttp);
		// 列表
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.getRefreshableView().setVisibility(View.VISIBLE);// 布局里的 gone 也落在了内部列表上，显隐只由外层控制
		lv_list.setOnRefreshListener(this);
		lv_list.setAdapter(mAdapter);

		// 初始为下拉刷新模式
		lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		super.initView(savedInstanceState);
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
	protected void onDestroy() {
		super.onDestroy();	
	}

	/**
	 * super is not called, so nothing is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// 常用模块
		BizUtil.statistics(UserCollectActivity.this, null, "user_collect");
		
		mUser = GlobalApp.getInstance().getCurrentUser();
		// Without a current user, user_id stays null and the query is still sent with it.
		if(mUser != null){
			user_id = mUser.getId();
		}
		
		onLoadData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once set, mIsRefresh is reset to false only by the error-hint reload in onClick.
		mIsRefresh = true;
		mCurrPage = 1;
		mType = 1;
		// 停止当前播放的音乐
		stopPlayer();
		onLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsRefresh = true;
		// The page is advanced before the request; listAllNull steps it back when the load fails,
		// so the next pull-up asks for the same page again.
		mCurrPage++;
		mType = 2;
		onLoadData();
	}

	@Override
	public void onLoadData() {
		//如果为刷新，不用弹出进度条
		if(!mIsRefresh){
			mLoadingProgressDialog.show();
		}
  
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {  
            
        	// resp is held on the task so that what work fetched is readable in onTaskComplete.
        	QueryCollectListResp resp = null;
   
            @Override  
            public void work() throws Exception { 
            	resp = mBizInterface.queryCollectList(user_id,mCurrPage,AppConstant.PAGE_SIZE);		
            }  
   
            @Override  
            public void onTaskComplete(){   
            	//如果为刷新，不用弹出进度条
        		if(!mIsRefresh){
        			mLoadingProgressDialog.dismiss();
        		}
        		// A false flag is handled the same way as a network failure, through listAllNull.
        		if(resp.isFlag()){
        			showOrHideView(resp.getRecord_count(), R.string.no_data, lv_list);
        			refreshList(resp);
        		} else {
        			listAllNull();
        		}
        		// mIsLoaded is set only on this completion path, not in onError.
        		mIsLoaded = true;
				lv_list.onRefreshComplete();	
            }  
   
            @Override  
            public void onError(Exception ex) { 
            	//如果为刷新，不用弹出进度条
        		if(!mIsRefresh){
        			mLoadingProgressDialog.dismiss();
        		}
        		listAllNull();
				lv_list.onRefreshComplete();
            }
        }); 
	}

	@Override
	public void onRefresh(Integer type, Object obj) {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_error_hint:
			// mIsReload is set only by listAllNull when the list is empty, so a tap reloads only
			// after such a failure. It is cleared once the load starts, so further taps do nothing
			// until the next failure.
			if (mIsReload) {
				mIsRefresh=false;
				mCurrPage = 1;
				mType = 1;
				onLoadData();
				mIsReload = false;
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 无数据且无网络
	 */
	private void listAllNull(){
		if(mType == 2) mCurrPage--; // 上拉失败，下次仍加载这一页
		// With no rows on screen, the full-page network error appears and becomes tappable; with
		// rows present, they stay and only a toast is shown.
		if(mList.isEmpty()){
			mIsReload = true;
			showOrHideView(0, R.string.net_error, lv_list);
		}else{
			MsgUtil.toastLong(UserCollectActivity.this, R.string.net_error);
		}
	}
	
	
	/**
	 * 无数据
	 */
	public void showNoData(){
		showOrHideView(0, R.string.no_data, lv_list);
	}

	/**
	 * 刷新列表
	 * 
	 * @param resp
	 * 
	 */
	private void refreshList(QueryCollectListResp resp) {
		if (resp.getList() != null) {
			if (!resp.getList().isEmpty()) {
				// A null or empty page changes nothing, not even the pull mode. Otherwise mType 1
				// replaces the rows and mType 2 appends to them.
				if (mType == 1) {
					mList.clear();
				}
				// has_more keeps pull-up enabled. Without it only pull-down remains, and the
				// load-complete footer is shown when records exist.
				if(resp.has_more()){
				    lv_list.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					if(resp.getRecord_count() > 0){
						lv_list.showLoadCompleteFooterView();
					}
				}
				// Collect state is updated on the new items before they join mList.
				BizUtil.updateCollectState(resp.getList());
				mList.addAll(resp.getList());
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
