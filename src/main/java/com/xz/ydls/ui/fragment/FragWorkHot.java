/*
 * Lists the hottest content of one square, whose id comes from the hosting activity's intent, in a
 * pull-to-refresh list. initData runs the first load. Later loads come from pulls, which set
 * mIsRefresh so the progress dialog is skipped and the list's own indicator shows instead. Each
 * response either replaces or extends mList depending on mType, and the adapter renders it.
 */
package com.xz.ydls.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QuerySquareContentResp;
import com.xz.ydls.adapter.SquareDetailAdapter;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumSquareContentType;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 最热
 */
public class FragWorkHot extends BaseListFrag implements OnClickListener,OnLoadDataListener, OnRefreshListener2<ListView> {
	/**
	 * 1 replaces mList on success and 2 appends. The default 0, used by the first load, appends to
	 * the empty list and never rolls the page back.
	 */
	private int mType;
	private String id;
	private View mView;
	private PullToRefreshListView lv_ugc_hot;
	private LinearLayout ll_song_message;
	private IBizInterface mBizInterface;
	private SquareDetailAdapter mAdapter = null;
	private List<RingItem> mList = null;
	/**
	 * Page onLoadData requests; pull-up increments it before the request, and a failure rolls it
	 * back so the same page is retried.
	 */
	private int mCurrPage = 1;
	private final String mTag = FragWorkHot.class.getSimpleName() + "_";//Adapter使用的标签前缀
	private FinalHttp mFinalHttp = new FinalHttp();

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.frag_work_hot, container, false);
		mActivity = getActivity();
		
		init(savedInstanceState);
		
		return mView;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mList = new ArrayList<RingItem>();
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
		id = mActivity.getIntent().getStringExtra("id");// 广场id，由WorkDetailActivity的启动者传入
		mAdapter = new SquareDetailAdapter(mActivity, mList, R.layout.item_square_detail ,mTag);
		mAdapter.setFinalHttp(mFinalHttp);
		lv_ugc_hot = (PullToRefreshListView) mView.findViewById(R.id.lv_ugc_hot);
		lv_ugc_hot.setAdapter(mAdapter);
		lv_ugc_hot.setMode(Mode.PULL_FROM_START);
		lv_ugc_hot.setOnRefreshListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// ll_song_message is never bound to a view here
		if (ll_song_message != null) {
			ll_song_message.setVisibility(View.GONE);
		}
		// First load; unless mIsRefresh is already set, onLoadData shows the blocking progress
		// dialog.
		onLoadData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mIsLoaded && (mList == null || mList.isEmpty()))
			lv_ugc_hot.setRefreshing();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Marks the load as pull-driven so onLoadData skips the progress dialog.
		mIsRefresh = true;
		mCurrPage = 1;
		mType = 1;
		stopPlayer();
		onLoadData();		
	}
	
	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsRefresh = true;
		mCurrPage++;
		mType = 2;
		onLoadData();
	}

	@Override
	public void onLoadData() {
		// The blocking dialog is only for loads not started by a pull; every exit path below
		// dismisses it under the same condition.
		if(!mIsRefresh) {
			mLoadingProgressDialog.show();
		}
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QuerySquareContentResp resp = null;
			@Override
			public void work() throws Exception {
				// The content type is fixed to the hot category, and the page size is
				// AppConstant.PAGE_SIZE.
				resp = mBizInterface.querySquareContent(id, EnumSquareContentType.最热.getValue(), mCurrPage, AppConstant.PAGE_SIZE);
			}
			
			@Override
			public void onTaskComplete() {
				if(resp.isFlag()) {
					if(resp.getRecord_count() == 0) {
						showEmptyLayout(R.string.no_data);
						lv_ugc_hot.onRefreshComplete();
						if (!mIsRefresh) {
							mLoadingProgressDialog.dismiss();
						}
						return;
					}
					
					if(mType == 1)
						mList.clear();
					
					if(resp.has_more()) {
						lv_ugc_hot.setMode(Mode.BOTH);
					} else {
						lv_ugc_hot.setMode(Mode.PULL_FROM_START);
						// On the last page, a total of 3 or more records shows the no-more footer;
						// 1 or 2 do not.
						if(resp.getRecord_count() > 2){
							lv_ugc_hot.showLoadCompleteFooterView();
						}
					}
					mList.addAll(resp.getList());
					mAdapter.notifyDataSetChanged();
				} else {
					if(mType == 2)
						mCurrPage--;
					MsgUtil.toastLong(mActivity, resp.getMsg());
				}
				
				// Set even when the server reports failure, so onResume can trigger a refresh if
				// the list stayed empty.
				mIsLoaded = true;
				lv_ugc_hot.onRefreshComplete();
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
			}
			
			
			@Override
			public void onError(Exception ex) {
				// Mirrors the failure branch: a pull-up page steps back so the same page is asked
				// for next time.
				if(mType == 2)
					mCurrPage--;
				showEmptyLayout(R.string.no_data_try_refresh_again);
				lv_ugc_hot.onRefreshComplete();
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
			}
		});
		
	}
}
