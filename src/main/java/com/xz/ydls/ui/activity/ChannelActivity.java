/*
 * Shows a paged, pull-to-refresh list of ring items for one channel, identified by the item_id and
 * channel_type intent extras. initData starts a background cache read and a network request for
 * page 1. Both results go through refreshList, which replaces the list when mType is 1 and appends
 * when it is 2. Pull-down resets to page 1 and pull-up advances the page. On failure, listAllNull
 * steps the page back and shows either an error view or a toast. mIsRefresh decides whether the
 * blocking progress dialog appears, and the inherited mIsLoaded and mIsReload gate the one-time
 * scroll to top and tap-to-retry.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.AsyncUtil.SyncTask;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.ThreadUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRingChannelContentResp;
import com.xz.ydls.adapter.RingAdapter;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:分类页面
 */
public class ChannelActivity extends BaseWithHeaderActivity implements OnLoadDataListener, OnRefreshListener2<ListView>, OnLoadFromCacheListener {
	private PullToRefreshListView lv_list;

	private RingAdapter mAdapter = null;

	private List<RingItem> mList = new ArrayList<RingItem>();

	private final String mTag = ChannelActivity.class.getSimpleName() + "_";

	/**
	 * 1 means replace the list (first page or pull-down), 2 means append the next page.
	 */
	private int mType = 1;

	/**
	 * One-based page number sent with AppConstant.PAGE_SIZE; pull-up increments it before the
	 * request.
	 */
	private int mCurrPage = 1;

	private String share_url;
	
	private String item_id;
	
	private Integer channel_type;
	
	protected LoadingProgressDialog mLoadingProgressDialog;
	
	/**
	 * Stays false for the first load and for error-hint retries, the only cases where the progress
	 * dialog is shown and dismissed.
	 */
	protected boolean mIsRefresh;
	
	private IBizInterface mBizInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String share_description = intent.getStringExtra("share_description");
		String share_image_url = intent.getStringExtra("share_image_url");
		share_url = intent.getStringExtra("share_url");
		mTitle = intent.getStringExtra("header_name");
		item_id = intent.getStringExtra("item_id");
		channel_type = intent.getIntExtra("channel_type", 0);
		mLoadingProgressDialog = new LoadingProgressDialog(this, false);
		mBizInterface = BizInterfaceFactory.getBizInterface(this);
		mShareItem = new ShareItem(share_url, mTitle, share_description,
				share_image_url);
		mShowRight = true;
		mRequestClickListener = this;
		lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		mAdapter = new RingAdapter(this, mList, R.layout.item_ring, mTag);
		lv_list.setOnRefreshListener(this);
		lv_list.setAdapter(mAdapter);
		// Starts with pull-down only; refreshList switches to Mode.BOTH once a response reports
		// has_more, enabling pull-up paging.
		lv_list.setMode(Mode.PULL_FROM_START);
		super.initView(savedInstanceState);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Both calls start asynchronous tasks, and either may finish first; with mType still 1,
		// each one that delivers items replaces mList.
		onLoadFromCache();
		onLoadData();
		BizUtil.statistics(this, null, "channel_content");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsRefresh = true;
		mCurrPage = 1;
		mType = 1;
		// Playback is stopped because the list about to be replaced may hold the playing item.
		stopPlayer();
		onLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Page advances before the load; listAllNull steps it back when the load fails.
		mIsRefresh = true;
		mCurrPage++;
		mType = 2;
		onLoadData();
	}

	@Override
	public void onLoadFromCache() {
		AsyncUtil.invoke(new SyncTask() {
			QueryRingChannelContentResp resp = null;

			@Override
			public void work() throws Exception {
				resp = DataCacheAccess.getInstance().queryRingChannelContent(item_id,channel_type);
			}

			@Override
			public void onError(Exception ex) {
				
			}
			
			@Override
			public void onTaskComplete() {
				if (resp != null) {
					// A cache hit dismisses the dialog so cached items show without waiting for
					// the network response.
					if (!mIsRefresh) {
						mLoadingProgressDialog.dismiss();
					}
					refreshList(resp);
					lv_list.onRefreshComplete();
				}
			}
		});
	}

	/**
	 * 加载数据
	 */
	@Override
	public void onLoadData() {
		if (!mIsRefresh) {
			mLoadingProgressDialog.show();
		}
		AsyncUtil.invoke(new SyncTask() {
			QueryRingChannelContentResp resp = null;

			@Override
			public void work() throws Exception {
				// mCurrPage is read when the worker runs, so it reflects the increment made by
				// onPullUpToRefresh.
				resp = mBizInterface.queryRingChannelContent(item_id,channel_type, mCurrPage, AppConstant.PAGE_SIZE);
			}
			
			@Override
			public void onError(Exception ex) {
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				listAllNull();
				lv_list.onRefreshComplete();
				
			}

			// 如果缓存中有数据则替换为最新的
			// 如果缓存中没有数据则进行数据加载
			@Override
			public void onTaskComplete() {
				// Pauses 50 ms before any view update in this callback.
				ThreadUtil.sleep(50);
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}

				if (resp.isFlag()) {
						// When has_cache is set, the list is redrawn only for a pull refresh; on
						// the first load the list stays as filled from onLoadFromCache, and
						// refreshTop is skipped by the return.
						if(resp.has_cache()){
							if(mIsRefresh){
								refreshList(resp);	
							}
							lv_list.onRefreshComplete();
							return;
						}else{
							// The record count and the no_data text are handed to showOrHideView
							// before the list update.
							showOrHideView(resp.getRecord_count(), R.string.no_data,
							lv_list);
							refreshList(resp);
						}
				} else {
					// A failed response with has_cache returns quietly, leaving the shown items
					// and skipping the error handling in listAllNull.
					if(resp.has_cache()){
						lv_list.onRefreshComplete();
						return;
					}
					listAllNull();
				}
				lv_list.onRefreshComplete();
				refreshTop();
			}
		});
	}

	private void refreshList(QueryRingChannelContentResp resp) {
		// A null or empty page leaves mList and the pull mode unchanged, so a refresh that returns
		// nothing keeps the old items.
		if (resp.getList() != null && !resp.getList().isEmpty()) {
			if (mType == 1) {
				mList.clear();
			}
			BizUtil.updateCollectState(resp.getList());
			mList.addAll(resp.getList());
			mAdapter.notifyDataSetChanged();
			if(resp.has_more()){
				lv_list.setMode(Mode.BOTH);			
			}else{
				lv_list.setMode(Mode.PULL_FROM_START);
				// The "all loaded" footer is shown only when the server reports at least one
				// record.
				if(resp.getRecord_count()>0){
				lv_list.showLoadCompleteFooterView();
				}
			}
		}
	}

	private void refreshTop() {
		// Posted so the scroll runs after the list has laid out; mIsLoaded limits it to the first
		// completed load.
		if (!mIsLoaded) {
			lv_list.post(new Runnable() {
				@Override
				public void run() {
					lv_list.getRefreshableView().scrollTo(0, 0);
				}
			});
			mIsLoaded = true;
		}
	}
	
	private void listAllNull() {
		if (mType == 2) mCurrPage--; // 上拉失败，下次仍加载这一页
		// With nothing shown, the full error view appears and mIsReload arms retry via the hint;
		// with items shown, only a toast appears so they stay visible. Example: pull-up from page
		// 2 fails, mCurrPage goes 3 back to 2, and a toast appears.
		if (mList.isEmpty()) {
			mIsReload = true;
			showOrHideView(0, R.string.net_error, lv_list);
		} else {
			MsgUtil.toastLong(this,R.string.net_error);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_error_hint:
				// Retry works only after listAllNull armed mIsReload; it resets to page 1 in
				// replace mode with the dialog shown, then disarms retry.
				if(mIsReload){
					mIsRefresh = false;
					mCurrPage = 1;
					mType = 1;
					onLoadData();
					mIsReload = false;
				}
			break;
		}
	}
}
