/*
 * Shows recommended rings for the ring type given in the fragment's arguments, first from the
 * local data cache and then from the network, in a paged pull-to-refresh list. initData starts
 * both asynchronous loads, and each result goes through refreshList. refreshList replaces mList
 * when mType is 1 and appends to it when mType is 2. A network response marked has_cache leaves
 * the cached rows alone unless a pull gesture started the load, and a failed response with
 * has_cache skips the error view. Other failures go to listAllNull, which rolls a failed pull-up
 * back and shows either the reload view or a toast.
 */
package com.xz.ydls.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.adapter.ChangeColorRingAdapter;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 推荐铃声列表Fragment，先显示缓存数据，再加载网络数据
 */
public class FragUserRecommend extends BaseListFrag implements OnClickListener,
		OnLoadDataListener, OnRefreshListener2<ListView>,
		OnLoadFromCacheListener {

	private PullToRefreshListView lv_list;

	private IBizInterface mBizInterface;

	private ChangeColorRingAdapter mAdapter = null;
	private List<RingItem> mList = null;
	private final String mTag = FragUserRecommend.class.getSimpleName() + '_';
	/**
	 * refreshList uses this to choose between replacing rows (1) and appending them (2);
	 * listAllNull uses it to decide whether to undo the page increment.
	 */
	private int mType = 1;// 1刷新加载 2翻页加载
	private int mCurrPage = 1;
	private FinalHttp mFinalHttp = new FinalHttp();

	private Integer type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		mView = inflater
				.inflate(R.layout.frag_user_recommend, container, false);
		mActivity = getActivity();
		init(savedInstanceState);
		return mView;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// If the key is missing this is 0; the value selects both the cached list and the network
		// list.
		type = getArguments().getInt("change_ring_type");
		// 初始化数据
		mList = new ArrayList<RingItem>();
		mRequestClickListener = this;
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);

		mAdapter = new ChangeColorRingAdapter(mActivity, mList,
				R.layout.item_change_color_ring, mTag, type);
		mAdapter.setFinalHttp(mFinalHttp);

		lv_list = (PullToRefreshListView) mView.findViewById(R.id.lv_list);
		vs_empty = (ViewStub) mView.findViewById(R.id.vs_empty);
		lv_list.setOnRefreshListener(this);
		lv_list.setAdapter(mAdapter);
		// Pull-up becomes available only after refreshList sees has_more.
		lv_list.setMode(Mode.PULL_FROM_START);

	}

	@Override
	public void initData(Bundle savedInstanceState) {

		// 统计
		BizUtil.statistics(mActivity, null, "Ring_change_offer");
		// Both loads start while mType is 1, so whichever result reaches refreshList with rows
		// clears mList before adding its own.
		onLoadFromCache();
		onLoadData();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragUserRecommend");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragUserRecommend");

	}
	
	/**
	 * Public hook for callers outside the fragment; the null check covers calls made before
	 * initView has built the adapter.
	 */
	public void notifyDataSetChanged() {
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/*--------------------下拉刷新上滑加载--START-------------------*/

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsRefresh = true;
		mCurrPage = 1;
		mType = 1;
		// 中断当前播放
		stopPlayer();
		onLoadData();
	}

	// 上滑加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsRefresh = true;
		// Example: with page 1 shown, a pull-up requests page 2; if it fails, listAllNull resets
		// mCurrPage to 1.
		mCurrPage++;
		mType = 2;
		onLoadData();
	}

	@Override
	public void onLoadFromCache() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {

			QueryRecommendListResp resp = null;

			@Override
			public void work() throws Exception {
				resp = DataCacheAccess.getInstance()
						.queryRecommendList(type);

			}

			@Override
			public void onTaskComplete() {
				// If the cache returns null or throws into the empty onError, the list stays empty
				// for the network load to fill.
				if (resp != null) {
					refreshList(resp);
					lv_list.onRefreshComplete();
				}
			}

			@Override
			public void onError(Exception ex) {
			}
		});

	}

	// 加载网络数据
	@Override
	public void onLoadData() {
		if (!mIsRefresh) {
			mLoadingProgressDialog.show();
		}
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {

			QueryRecommendListResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryRecommendList(type, mCurrPage,
						AppConstant.PAGE_SIZE);

			}

			@Override
			public void onTaskComplete() {

				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				if (resp.isFlag()) {
					// On a first load the cached rows stay and the network page is dropped; only a
					// pull refresh replaces them. The early return skips showOrHideView and leaves
					// mIsLoaded unset.
					if (resp.has_cache()) {// 已有缓存时，只有手动刷新才更新列表
						if (mIsRefresh) {
							refreshList(resp);
						}
						lv_list.onRefreshComplete();
						return;
					}
					refreshList(resp);
					showOrHideView(resp.getRecord_count(),
							R.string.no_data, lv_list);

				} else {
					// 如果已经有缓存了，就不显示“点击重新加载”
					if (resp.has_cache()) {
						lv_list.onRefreshComplete();
						return;
					}
					listAllNull();
				}
				mIsLoaded = true;
				lv_list.onRefreshComplete();

			}

			@Override
			public void onError(Exception ex) {
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				listAllNull();
				lv_list.onRefreshComplete();
			}
		});
	}

	/*--------------------下拉刷新上滑加载--END-------------------*/
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_error_hint:// 显示重新加载时候的回调事件
			// Retries only after listAllNull has flagged an empty list; it reloads page 1 and
			// shows the progress dialog.
			if (mIsReload) {
				mIsRefresh = false;
				mCurrPage = 1;
				onLoadData();
				mIsReload = false;
			}
			break;
		default:
			break;
		}
	}

	private void listAllNull() {
		// A failed pull-up asks for the same page again next time.
		if (mType == 2) {
			mCurrPage--;
		}
		// If no rows are shown, the reload view replaces the list; otherwise a toast reports the
		// error and the rows stay.
		if (mList.isEmpty()) {
			mIsReload = true;
			showOrHideView(0, R.string.net_error, lv_list);
		} else {
			MsgUtil.toastLong(mActivity, R.string.net_error);
		}
	}

	/**
	 * 将返回的数据加入列表，并根据是否还有更多数据设置刷新模式
	 * 
	 * @param resp
	 */
	private void refreshList(QueryRecommendListResp resp) {
		// A null or empty page leaves mList and the list mode unchanged.
		if (resp.getList() != null && !resp.getList().isEmpty()) {
			if (mType == 1) {// 刷新
				mList.clear();
			}
			if (resp.has_more()) {
				lv_list.setMode(Mode.BOTH);// 上拉下拉刷新
			} else {
				lv_list.setMode(Mode.PULL_FROM_START);// 只下拉刷新
				// The end-of-list footer appears only when the server reported at least one
				// record.
				if (resp.getRecord_count() > 0) {
					lv_list.showLoadCompleteFooterView();
				}

			}
			mList.addAll(resp
					.getList());
			mAdapter.notifyDataSetChanged();
		}
	}
}
