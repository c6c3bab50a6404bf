/*
 * Shows the signed-in user's collected rings in a pull-to-refresh list, filled page by page from
 * the business interface. It loads nothing on its own: after registering on the EventBus, it waits
 * for an event tagged with its class name that carries RefreshEventData, and that event starts
 * onLoadData. Pull-down and pull-up set mCurrPage and mType before loading. refreshList then
 * merges a good response into mList, and listAllNull rolls a failed page back. With no current
 * user it shows a login stub whose button posts an "open_dialog" event. onRefresh reloads for the
 * current user and also tells FragUser to refresh.
 */
package com.xz.ydls.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import com.xz.ydls.adapter.ChangeColorRingAdapter;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.OpenDialogEventData;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 用户收藏的铃声列表Fragment
 */
public class FragUserCollect extends BaseListFrag implements OnClickListener,
		OnLoadDataListener, OnRefreshListener2<ListView>,
		OnRefreshDataListener<Integer, Object> {

	private ViewStub vs_on_login;// 没有登录占位view
	private TextView btn_login;
	private PullToRefreshListView lv_list;

	private User mUser;

	private IBizInterface mBizInterface;

	private ChangeColorRingAdapter mAdapter = null;
	private List<RingItem> mList = null;
	/**
	 * Tag handed to the adapter, made from the class name plus an underscore.
	 */
	private final String mTag = FragUserCollect.class.getSimpleName() + '_';
	/**
	 * refreshList uses this to choose between replacing mList (1) and appending to it (2), and
	 * listAllNull uses it to decide whether a failure rolls mCurrPage back.
	 */
	private int mType = 1;// 1刷新加载 2翻页加载
	private int mCurrPage = 1;
	private FinalHttp mFinalHttp = new FinalHttp();

	private String user_id;
	private Integer type;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.frag_user_collect, container, false);
		mActivity = getActivity();
		init(savedInstanceState);
		return mView;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// getArguments() must not be null, so the fragment has to be created with a bundle; if the
		// key is missing, getInt yields 0.
		type = getArguments().getInt("change_ring_type");
		// 初始化数据
		mList = new ArrayList<RingItem>();

		mRequestClickListener = this;
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);

		mAdapter = new ChangeColorRingAdapter(mActivity, mList,
				R.layout.item_change_color_ring, mTag, type);
		mAdapter.setFinalHttp(mFinalHttp);

		vs_on_login = (ViewStub) mView.findViewById(R.id.vs_on_login);

		lv_list = (PullToRefreshListView) mView.findViewById(R.id.lv_list);
		vs_empty = (ViewStub) mView.findViewById(R.id.vs_empty);
		lv_list.setOnRefreshListener(this);
		lv_list.setAdapter(mAdapter);
		// Only pull-down at first; refreshList turns on pull-up once the server reports more
		// pages.
		lv_list.setMode(Mode.PULL_FROM_START);

		// 统计
		BizUtil.statistics(mActivity, null, "Ring_change_collect");

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The guard stops a repeated initData from registering twice; onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FragUserCollect");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragUserCollect");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called on the main thread for every posted EventObject, so the login stub is shown or hidden
	 * on each event, not only on events tagged for this fragment.
	 */
	public void onEventMainThread(EventObject<?> eventObj) {
		mUser = GlobalApp.getInstance().getCurrentUser();
		if (mUser != null) {
			user_id = mUser.getId();
			// 隐藏未登录提示view
			vs_on_login.setVisibility(View.GONE);
			if (eventObj.isTagWith(FragUserCollect.class.getSimpleName())) {
				if (null == eventObj) {
					return;
				}

				// After a load has finished, an event only redraws the rows in mList; before that,
				// a RefreshEventData event starts the first load.
				if (mIsLoaded && mAdapter != null) {

					mAdapter.notifyDataSetChanged();

				} else {

					Object obj = eventObj.getData();
					if (obj instanceof RefreshEventData) {
						onLoadData();
					}
				}

			}
		} else {
			// 显示未登录提示view
			vs_on_login.setVisibility(View.VISIBLE);
			btn_login = (TextView) mView.findViewById(R.id.btn_login);
			btn_login.setOnClickListener(this);
		}
	}

	/*--------------------下拉刷新上滑加载--START-------------------*/
	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// mIsRefresh suppresses the progress dialog, because the list shows its own refresh
		// header.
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
		// Example: with page 2 loaded, a pull-up requests page 3; if that fails, listAllNull sets
		// mCurrPage back to 2, so the next pull-up asks for page 3 again.
		mCurrPage++;
		mType = 2;
		onLoadData();
	}

	// 加载网络数据
	@Override
	public void onLoadData() {
		// The dialog appears only for loads not started by a pull gesture, such as the retry from
		// tv_error_hint.
		if (!mIsRefresh) {
			mLoadingProgressDialog.show();
		}
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {

			QueryCollectListResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryCollectList(user_id, mCurrPage,
						AppConstant.PAGE_SIZE);
			}

			@Override
			public void onTaskComplete() {
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				if (resp.isFlag()) {
					refreshList(resp);
					showOrHideView(resp.getRecord_count(),
							R.string.no_data, lv_list);
				} else {
					listAllNull();
				}
				// Set after any completed response, even one with a false flag, but not in
				// onError; after an error, the next tagged RefreshEventData event starts a load
				// again.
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
		case R.id.btn_login:
			// Passes this fragment, which implements OnRefreshDataListener, as the data of the
			// open-dialog event.
			OpenDialogEventData<Object, Object> eventData = new OpenDialogEventData<Object, Object>(
					null, this);
			EventBus.getDefault().post(
					new EventObject<Object>("open_dialog", eventData, mActivity));
			break;
		case R.id.tv_error_hint:// 显示重新加载时候的回调事件
			// Only listAllNull sets mIsReload, and only when mList is empty, so the hint retries
			// page 1 with the dialog once for each failure.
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


	@Override
	public void onRefresh(Integer typeid, Object obj) {
		// Reads the user from GlobalApp again before loading, so user_id matches the current user.
		// It then posts a RefreshEventData tagged with FragUser's class name.
		mUser = GlobalApp.getInstance().getCurrentUser();
		vs_empty.setVisibility(View.GONE);
		user_id = mUser.getId();
		onLoadData();
		// 通知用户页刷新
		EventBus.getDefault()
				.post(new EventObject<Object>(FragUser.class.getSimpleName(),
						new RefreshEventData()));
	}

	private void listAllNull() {
		// A failed pull-up asks for the same page again next time.
		if (mType == 2) {
			mCurrPage--;
		}
		// With nothing shown, the error view with its reload hint replaces the list; with rows
		// already shown, only a toast appears and the rows stay.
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
	private void refreshList(QueryCollectListResp resp) {
		// A null or empty page changes nothing: the list mode and rows stay as they were.
		if (resp.getList() != null && !resp.getList().isEmpty()) {
			if (mType == 1) {// 刷新
				mList.clear();
			}
			if (resp.has_more()) {
				lv_list.setMode(Mode.BOTH);// 上拉下拉刷新
			} else {
				lv_list.setMode(Mode.PULL_FROM_START);// 只下拉刷新
				// The end-of-list footer appears only when the server counted at least one record.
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
