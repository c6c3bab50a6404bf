/*
 * Shows a ranked ring list inside a pull-to-refresh scroll view. Unlike the channel page, it loads
 * directly from initData, fetching queryRingRankList through AsyncUtil and refilling mList, which
 * RingRankAdapter reads. A pull gesture sets mIsRefresh, calls the inherited stopPlayer and
 * reloads without the progress dialog.
 */
package com.xz.ydls.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.view.CustomListView;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRingRankListResp;
import com.xz.ydls.adapter.RingRankAdapter;
import com.xz.ydls.domain.entity.RingRank;

import java.util.ArrayList;
import java.util.List;

public class FragRingRank extends BaseFrag implements OnLoadDataListener, View.OnClickListener,PullToRefreshBase.OnRefreshListener<ScrollView>{
	
	private View mView;
	private IBizInterface mBizInterface;
	private RingRankAdapter mAdapter;
	/**
	 * Shared with mAdapter, so loads clear and refill this instance and then notify the adapter.
	 */
	private List<RingRank> mList = new ArrayList<RingRank>();
	private PullToRefreshScrollView ptrsv_content;
	private CustomListView lv_ring_rank;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.frag_ring_rank, container, false);
		mActivity = getActivity();
		
		init(savedInstanceState);
		return mView;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		//loadingProgressDialog
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
		//PullToRefreshScrollview
		ptrsv_content = (PullToRefreshScrollView) mView.findViewById(R.id.ptrsv_content);
		//CustomListView
		lv_ring_rank = (CustomListView) mView.findViewById(R.id.lv_ring_rank);
		// Each rank row is drawn with item_rank from mList.
		mAdapter = new RingRankAdapter(mActivity, mList, R.layout.item_rank);
		lv_ring_rank.setAdapter(mAdapter);
		ptrsv_content.setOnRefreshListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The first load starts as soon as the view is set up, with no event gating.
		onLoadData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		mIsRefresh = true;
		// stopPlayer, inherited from BaseFrag, runs before the reload starts.
		stopPlayer();
		onLoadData();
	}

	@Override
	public void onLoadData() {
		// The dialog is shown only for the first, non-pull load; each callback path below
		// dismisses it under the same condition.
		if(!mIsRefresh){
			mLoadingProgressDialog.show();
		}
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			// Filled by work() on the background thread and read by onTaskComplete afterwards.
			QueryRingRankListResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryRingRankList();
			}

			@Override
			public void onTaskComplete() {
				if(resp.isFlag()){
					// An empty list shows a no-data toast and returns early after resetting the
					// indicator, so the previous rows stay visible.
					if(resp.getList().size() == 0){
						MsgUtil.toastLong(mActivity, R.string.no_data);
						ptrsv_content.onRefreshComplete();
						if(!mIsRefresh){
							mLoadingProgressDialog.dismiss();
						}
						return;
					}else{
						mList.clear();
						mList.addAll(resp.getList());
						mAdapter.notifyDataSetChanged();
					}
				}else{
					// When the flag is false, the server message is shown and mList is left as it
					// was.
					MsgUtil.toastLong(mActivity, resp.getMsg());
				}
				ptrsv_content.onRefreshComplete();
				if(!mIsRefresh){
					mLoadingProgressDialog.dismiss();
				}
			}

			@Override
			public void onError(Exception ex) {
				// Exceptions only reset the indicator and the dialog; no message is shown.
				ptrsv_content.onRefreshComplete();
				if(!mIsRefresh){
					mLoadingProgressDialog.dismiss();
				}
			}
		});
	}
	
}
