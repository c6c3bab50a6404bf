/*
 * Shows a ranking's ring items below a header with an image and update time, all taken from the
 * intent. The items are paged from the business interface with AppConstant.PAGE_SIZE per page.
 * Pulling down restarts at page 1, hides the end footer and stops playback; pulling up loads the
 * next page. mType decides whether the shared completion handler replaces or appends. ll_content
 * stays invisible until refreshTop runs after a completed reply. The loading dialog is used only
 * while mIsRefresh is false.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.view.CustomListView;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.ImageUtil;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRingRankContentResp;
import com.xz.ydls.adapter.RingAdapter;
import com.xz.ydls.domain.entity.RingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜内容列表页
 */
public class RankContentActivity extends BaseWithHeaderActivity implements OnLoadDataListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
	private PullToRefreshScrollView ptrsv_content;
	private LinearLayout ll_content;
	private CustomListView lv_list;
	private View v_empty;
	private RingAdapter mAdapter = null;
	/**
	 * Created in initView and shared with the adapter, which displays whatever is added here.
	 */
	private List<RingItem> mList = null;
	private final String mTag = RankContentActivity.class.getSimpleName() + "_";
	/**
	 * A 1-based page number, reset to 1 on pull-down.
	 */
	private int mCurrPage = 1;
	private ImageView lv_singer_mage;
	private TextView tx_update_time;
	/**
	 * 0 for the first load, 1 for a pull-down (replace), 2 for a pull-up (append).
	 */
	private int mType;
	private String img_url;
	private String item_id;
	private String update_time;
	private IBizInterface mBizInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_content);

		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("header_name");
		mShowRight = false;
		mLoadingProgressDialog = new LoadingProgressDialog(this, false);
		img_url = intent.getStringExtra("image_url");
		item_id = intent.getStringExtra("item_id");
		update_time = intent.getStringExtra("update_time");

		lv_singer_mage = (ImageView) findViewById(R.id.lv_singer_mage);
		v_empty = findViewById(R.id.v_empty);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ptrsv_content = (PullToRefreshScrollView) findViewById(R.id.ptrsv_content);
		lv_list = (CustomListView) findViewById(R.id.lv_list);
		tx_update_time = (TextView) findViewById(R.id.tx_update_time);
		mList = new ArrayList<RingItem>();
		mAdapter = new RingAdapter(this, mList, R.layout.item_ring, mTag);
		mBizInterface = BizInterfaceFactory.getBizInterface(this);
		// The footer frame is set before the adapter so showLoadCompleteFooterView has a view to
		// show.
		lv_list.setLoadAllFooterFrame(mContext, R.layout.pull_to_refresh_footer);
		lv_list.setAdapter(mAdapter);
		// Only pull-down is allowed at first. Pull-up is turned on once a reply reports more
		// pages.
		ptrsv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		ptrsv_content.setOnRefreshListener(this);
		// 设置焦点在一进入界面时
		v_empty.requestFocus();
		v_empty.setFocusable(true);
		v_empty.setFocusableInTouchMode(true);

		// Made visible by refreshTop after the first completed response.
		ll_content.setVisibility(View.INVISIBLE);

		super.initView(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		onLoadData();
	}

	// 上拉和下拉事件
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		mIsRefresh = true;
		mCurrPage = 1;
		mType = 1; // 下拉刷新，从第一页开始
		// The end-of-list footer from an earlier last page is hidden because the list starts
		// again.
		lv_list.hideLoadCompleteFooterView();
		stopPlayer();
		onLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		mIsRefresh = true;
		mCurrPage++;
		mType = 2; // 上拉分页，页数+1
		onLoadData();
	}

	private void refreshTop() {
		// Runs only once. The scroll reset is posted so it happens after the new content is laid
		// out, and mIsLoaded stops it from running again.
		if (!mIsLoaded) {
			// 避免ScrollView拉动
			ptrsv_content.post(new Runnable() {

				@Override
				public void run() {
					ptrsv_content.getRefreshableView().scrollTo(0, 0);
				}
			});

			mIsLoaded = true;
		}

		// The header image and time are applied after each completed reply, including ones that
		// report failure.
		ImageUtil.loadImageByUrlWithTransition(mContext, lv_singer_mage, img_url);
		tx_update_time.setText(update_time);

		ll_content.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadData() {
		if (!mIsRefresh) {
			mLoadingProgressDialog.show();
		}

		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QueryRingRankContentResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryRingRankContent(item_id, mCurrPage, AppConstant.PAGE_SIZE);
			}

			@Override
			public void onTaskComplete() {
				// The dialog is dismissed before the reply is checked, so every branch below finds
				// it closed.
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				if (resp.isFlag()) {
					// An empty result returns before refreshTop, so on the first load ll_content
					// stays hidden.
					if (resp.getRecord_count() == 0) {
						showEmptyLayout(R.string.no_data);
						ptrsv_content.onRefreshComplete();
						return;
					}

					if (mType == 1) {
						mList.clear();
					}

					if (resp.has_more()) {
						ptrsv_content.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						ptrsv_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						// Example: the last page of 25 records adds the footer, but a single page
						// of 8 does not.
						if (resp.getRecord_count() > 10) {
							lv_list.showLoadCompleteFooterView();
						}
					}

					mList.addAll(resp.getList());
					mAdapter.notifyDataSetChanged();

				} else {
					// Undoes the increment from onPullUpToRefresh, so the next pull-up asks for
					// the same page.
					if (mType == 2) mCurrPage--; // 上拉失败，下次仍加载这一页
					MsgUtil.toastLong(RankContentActivity.this, resp.getMsg());
				}

				ptrsv_content.onRefreshComplete();
				// Also reached when the reply reports failure, so the header still becomes
				// visible.
				refreshTop();
			}

			@Override
			public void onError(Exception ex) {
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				// An exception skips refreshTop, and the content area keeps its current
				// visibility.
				showEmptyLayout(R.string.no_data_try_refresh_again);
				ptrsv_content.onRefreshComplete();
			}
		});
	}
}
