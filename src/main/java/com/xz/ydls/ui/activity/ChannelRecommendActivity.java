/*
 * Shows a grid of ring channels for the channel type passed in the intent. The first
 * pull-to-refresh reads the cached channel index and shows the list for this type if it is
 * non-empty, then requests the live list from the business interface; later refreshes skip the
 * cache. mHasCache lets a failed live reply keep cached content on screen. mIsReload is set when a
 * live load finishes, and the error-hint tap uses it to allow a retry. initData records a
 * statistics event and starts the first refresh after 500 ms.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.ui.view.CustomGridView;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRingChannelIndexListResp;
import com.xz.ydls.access.model.resp.QueryRingChannelListResp;
import com.xz.ydls.adapter.RingChannelAdapter;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.enums.EnumChannelType;
import com.xz.ydls.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道推荐列表页
 */
public class ChannelRecommendActivity extends BaseWithHeaderActivity
		implements OnLoadDataListener, OnLoadFromCacheListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
	private CustomGridView gv_recommend;
	private PullToRefreshScrollView ptrsv_content;
	private RingChannelAdapter mAdapter = null;
	private List<RingChannel> mList = new ArrayList<RingChannel>();
	/**
	 * Comes from the "channel_type" intent extra, or 0 if it is missing. It indexes the event-id
	 * array, selects the cached list and is passed to the live query.
	 */
	private Integer channel_type;

	private IBizInterface mBizInterface;
	// 事件id
	private String incident_name = null;

	// 是否已从缓存加载到数据
	private boolean mHasCache = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_channel_recommend);

		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("header_name");
		// Whatever value arrives here must lie between 0 and 5, or the event-id lookup in initData
		// throws.
		channel_type = intent.getIntExtra("channel_type", 0);

		mBizInterface = BizInterfaceFactory.getBizInterface(this);

		// 绑定监听
		mRequestClickListener = this;

		ptrsv_content = (PullToRefreshScrollView) findViewById(R.id.ptrsv_content);
		ptrsv_content.setOnRefreshListener(this);

		gv_recommend = (CustomGridView) findViewById(R.id.gv_recommend);
		// The adapter holds mList itself, so refreshList changes that same list and then notifies
		// the adapter.
		mAdapter = new RingChannelAdapter(this, mList, R.layout.item_channel_recommend, channel_type);
		gv_recommend.setAdapter(mAdapter);

		super.initView(savedInstanceState);
		// 隐藏右上角详情
		ll_header_right.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The array is indexed directly by channel_type. For example, type 2 gives "focus_more".
		String[] eventIds = new String[] { "", "recommend_more", "focus_more",
				"ranking_more", "prairie_more", "album_more" };
		incident_name = eventIds[channel_type];
		if (incident_name != null) {
			BizUtil.statistics(this, null, incident_name);
		}

		// setRefreshing makes the pull-to-refresh view call onRefresh, which starts the
		// cache-then-network sequence.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrsv_content.setRefreshing();
			}
		}, 500);
	}

	@Override
	public void onPause() {
		super.onPause();

		// 友盟统计：页面暂停
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// 友盟统计：页面恢复
		MobclickAgent.onResume(this);
	}

	// 上拉和下拉事件
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// mIsLoaded becomes true only after the cache gave a non-empty list, or after an
		// error-hint retry.
		if (mIsLoaded) {
			// 有数据，则为刷新操作
			onLoadData();
		} else {
			// 第一次加载数据，先从缓存读取
			onLoadFromCache();
		}
	}

	/**
	 * 从缓存加载数据
	 */
	@Override
	public void onLoadFromCache() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QueryRingChannelIndexListResp resp = null;

			@Override
			public void work() throws Exception {
				// The cached index carries one list per channel type, and onTaskComplete picks the
				// one that matches.
				resp = DataCacheAccess.getInstance().queryRingChannelIndexList();
			}

			@Override
			public void onTaskComplete() {
				List<RingChannel> channelList = null;
				if (resp != null) {
					// channel_type is an Integer and is unboxed for each comparison. A type that
					// matches no branch leaves channelList null.
					if (channel_type == EnumChannelType.推荐.getValue()) {
						channelList = resp.getRecommend_list();
					} else if (channel_type == EnumChannelType.热门.getValue()) {
						channelList = resp.getHot_list();
					} else if (channel_type == EnumChannelType.排行榜.getValue()) {
						channelList = resp.getRanking_list();
					} else if (channel_type == EnumChannelType.首发.getValue()) {
						channelList = resp.getAlbum_list();
					} else if (channel_type == EnumChannelType.草原风.getValue()) {
						channelList = resp.getGrassland_list();
					}
				}

				// A missing or empty cached list shows nothing and does not end the refresh; the
				// live load below does that.
				if (channelList != null && !channelList.isEmpty()) {
					refreshList(channelList);

					mHasCache = true;
					mIsLoaded = true;
					ptrsv_content.onRefreshComplete();
				}
				// The live load runs whether or not the cache hit, so cached items are shown first
				// and then replaced.
				onLoadData();
			}

			@Override
			public void onError(Exception ex) {
				// A failed cache read stops here, with no live load.
				showOrHideView(0, ptrsv_content);

				ptrsv_content.onRefreshComplete();
			}
		});
	}

	/**
	 * 加载数据
	 */
	@Override
	public void onLoadData() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QueryRingChannelListResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryRingChannelList(channel_type);
			}

			@Override
			public void onTaskComplete() {
				// Assumes work() stored a non-null response.
				if (resp.isFlag()) {
					// An empty live list returns early, so neither mIsReload nor onRefreshComplete
					// below is reached.
					if (resp.getList() == null || resp.getList().isEmpty()) {
						showOrHideView(0, ptrsv_content);
						return;
					}

					refreshList(resp.getList());
					showOrHideView(mList.size(), ptrsv_content);
				} else {
					// If cached data is already shown, a failed reply keeps it and only ends the
					// refresh.
					if (mHasCache) {
						ptrsv_content.onRefreshComplete();
						return;
					}

					showOrHideView(0, R.string.net_error, ptrsv_content);
				}

				// Allows the error-hint tap in onClick to start a new load.
				mIsReload = true;
				ptrsv_content.onRefreshComplete();
			}

			@Override
			public void onError(Exception ex) {
				mIsReload = true;

				// 显示网络异常
				showOrHideView(0, R.string.net_error, ptrsv_content);
			}
		});
	}

	/**
	 * 刷新视图
	 */
	private void refreshList(List<RingChannel> list) {
		// A null or empty list keeps the items already displayed.
		if (list == null || list.isEmpty()) {
			return;
		}

		mList.clear();
		mList.addAll(list);

		mAdapter.notifyDataSetChanged();

		ptrsv_content.setBackgroundResource(R.color.white);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		// The retry works only after a load has finished. Setting mIsLoaded makes onRefresh go
		// straight to the network. Clearing mIsReload ignores further taps until the next load
		// completes.
		case R.id.tv_error_hint:
			if (mIsReload) {
				mIsRefresh = false;
				mIsLoaded = true;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						ptrsv_content.setRefreshing();
					}
				}, 500);
				mIsReload = false;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * super is not called and nothing is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
