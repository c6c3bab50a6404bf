/*
 * Shows a pull-to-refresh list of the newest content for one square, whose id comes from the
 * hosting activity's intent, in a SquareDetailAdapter backed by mList. The first load starts when
 * an EventObject tagged with this class's simple name and carrying RefreshEventData arrives; later
 * loads come from pull gestures, or from onResume when a finished load left the list empty. The
 * pull callbacks set mCurrPage, mType and mIsRefresh before calling onLoadData, because its
 * AsyncUtil task reads all three. In onTaskComplete, mType 1 replaces the list and mType 2 appends
 * to it, and has_more decides whether pull-up is enabled.
 */
package com.xz.ydls.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.AsyncUtil.SyncTask;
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
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 可往上拉的listview作品
 *
 */
public class FragWorkNew extends BaseListFrag implements View.OnClickListener,
		OnLoadDataListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private View mView;
	private PullToRefreshListView lv_ugc_hot;

	private IBizInterface mBizInterface;// web接口
	private SquareDetailAdapter mAdapter = null;
	private List<RingItem> mList = null;

	private int mCurrPage = 1;// 默认初始化为第一页
	/**
	 * Read in the task callbacks: 1 clears mList before adding, 2 appends and steps mCurrPage back
	 * on failure.
	 */
	private int mType;// 1：刷新，2：加载更多

	/**
	 * Sent as the square id with every querySquareContent call.
	 */
	private String id;

	private final String mTag = FragWorkNew.class.getSimpleName() + "_";
	/**
	 * One FinalHttp instance, handed to the adapter in initView.
	 */
	private FinalHttp mFinalHttp = new FinalHttp();
	private LinearLayout ll_song_message;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.frag_work_hot, container, false);
		// Both mView and mActivity are set before init because initView reads them.
		mActivity = getActivity();

		init(savedInstanceState);
		return mView;
	}

	public void initView(Bundle savedInstanceState) {
		mList = new ArrayList<>();
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
		id = mActivity.getIntent().getStringExtra("id");// 广场id，由WorkDetailActivity的启动者传入
		mAdapter = new SquareDetailAdapter(mActivity, mList,
				R.layout.item_square_detail, mTag);
		mAdapter.setFinalHttp(mFinalHttp);

		lv_ugc_hot = (PullToRefreshListView) mView
				.findViewById(R.id.lv_ugc_hot);
		lv_ugc_hot.setAdapter(mAdapter);
		// Pull-up stays disabled until a response reports has_more.
		lv_ugc_hot.setMode(Mode.PULL_FROM_START);// 设置只能下拉刷新
		lv_ugc_hot.setOnRefreshListener(this);

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		if (ll_song_message != null) ll_song_message.setVisibility(View.GONE);
		// Paired with unregister in onDestroy; events arrive in onEventMainThread.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs only after a load has completed, so an empty list here means the last load found
		// nothing and another refresh is requested.
		if (mIsLoaded && (mList == null || mList.isEmpty())) {
			lv_ugc_hot.setRefreshing();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@SuppressWarnings("rawtypes")
	public void onEventMainThread(EventObject<?> eventObj) {
		// Once mIsLoaded is true, later events are ignored, so only the first matching event
		// starts a load.
		if (!mIsLoaded
				&& eventObj.isTagWith(FragWorkNew.class.getSimpleName())
				&& eventObj != null) {
			Object obj = eventObj.getData();
			if (obj instanceof RefreshEventData) {
				onLoadData();
				// Set immediately rather than waiting for the response, so a second event cannot
				// start a duplicate load.
				mIsLoaded = true;
			}
		}
	}

	/** listview下拉刷新回调函数，刷新数据时执行 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsRefresh = true;
		mCurrPage = 1;
		mType = 1;
		// The player is stopped before page 1 replaces the rows it may be playing from.
		stopPlayer();
		onLoadData();

	}

	/** listview上拉滑到底部回调函数，加载更多时执行 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mIsRefresh = true;
		// The page number is advanced before the request, so the call asks for the next page. For
		// example, page 2 follows page 1; a failed request steps it back.
		mCurrPage++;
		mType = 2;
		onLoadData();
	}

	/** 加载数据 */
	public void onLoadData() {
		// Only the event-driven first load has mIsRefresh false, so only that load shows the
		// dialog; pull loads rely on the list's own header.
		if (!mIsRefresh) { // 若为刷新操作，则不显示加载进度条
			mLoadingProgressDialog.show();
		}

		AsyncUtil.invoke(new SyncTask() {
			QuerySquareContentResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.querySquareContent(id,
						EnumSquareContentType.最新.getValue(), mCurrPage,
						AppConstant.PAGE_SIZE);
			}

			@Override
			public void onTaskComplete() {
				if (resp.isFlag()) {
					// A zero count returns before mList is touched and before mIsLoaded is set, so
					// existing rows stay as they were.
					if (resp.getRecord_count() == 0) {
						showEmptyLayout(R.string.no_data);
						lv_ugc_hot.onRefreshComplete();
						if (!mIsRefresh) {
							mLoadingProgressDialog.dismiss();
						}
						return;
					}

					if (mType == 1) {
						mList.clear();
					}
					if (resp.has_more()) {
						lv_ugc_hot.setMode(Mode.BOTH);
					} else {
						lv_ugc_hot.setMode(Mode.PULL_FROM_START);
						// The footer appears only for longer lists; a count of 3 shows it and a
						// count of 2 does not.
						if (resp.getRecord_count() > 2) {
							lv_ugc_hot.showLoadCompleteFooterView();
						}
					}

					mList.addAll(resp.getList());
					mAdapter.notifyDataSetChanged();
				} else {
					if(mType == 2)
						mCurrPage--;
					// On a failed response the server message is shown and the list is left
					// unchanged.
					MsgUtil.toastLong(mActivity, resp.getMsg());
				}

				// 标示初始数据已加载
				mIsLoaded = true;
				lv_ugc_hot.onRefreshComplete();
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
			}

			@Override
			public void onError(Exception ex) {
				if(mType == 2)
					mCurrPage--;
				// Unlike a failed response, an exception also shows the empty layout with a retry
				// hint.
				showEmptyLayout(R.string.no_data_try_refresh_again);
				lv_ugc_hot.onRefreshComplete();
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
			}
		});
	}

}
