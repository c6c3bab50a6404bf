/*
 * Shows a pull-to-refresh list of ring items under the Top chart title. initView builds the
 * adapter over the shared mList, enables pulling from both ends and triggers the first load. Every
 * load, whether from start-up, pull-down or pull-up, runs an empty background task. Its completion
 * replaces the list contents with six blank RingItem objects, notifies the adapter and ends the
 * refresh animation, so the list stays at six rows.
 */
package com.xz.ydls.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.ydls.R;
import com.xz.ydls.adapter.TopRankAdapter;
import com.xz.ydls.domain.entity.RingItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Top榜
 *
 */
public class TopRankActivity extends BaseWithHeaderActivity implements OnLoadDataListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private int mCurrPage = 1;
	private int mPageCount = 0;
	// 铃声
	private TopRankAdapter mAdapter = null;
	private List<RingItem> mList = null;

	private PullToRefreshListView lv_musics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_top_rank);

		init(savedInstanceState);

	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mTitle = "彩铃Top榜";
		mShowRight = false;

		super.initView(savedInstanceState);

		// 铃声适配器
		mList = new ArrayList<RingItem>();
		mAdapter = new TopRankAdapter(this, mList, R.layout.item_top_rank);

		// 铃声列表
		lv_musics = (PullToRefreshListView) findViewById(R.id.ll_music_list);
		lv_musics.setAdapter(mAdapter);
		// Mode BOTH enables pull-down and pull-up, but both callbacks call the same onLoadData, so
		// neither one pages.
		lv_musics.setMode(PullToRefreshBase.Mode.BOTH);
		lv_musics.setOnRefreshListener(this);

		// 演示返回
		onLoadData();

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		System.out.println(mCurrPage + mPageCount);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onLoadData();
	}

	@Override
	public void onLoadData() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {

			@Override
			public void work() throws Exception {
			}

			@Override
			public void onTaskComplete() {
				// Clearing first means a pull-up replaces rows rather than appending them, which
				// keeps the count at six.
				mList.clear();
				for (int i = 0; i < 6; i++) {
					RingItem item = new RingItem();
					mList.add(item);
				}
				mAdapter.notifyDataSetChanged();
				lv_musics.onRefreshComplete();
			}

			@Override
			public void onError(Exception ex) {
				// The refresh is ended on failure too; otherwise the pull header or footer would
				// stay in its refreshing state.
				lv_musics.onRefreshComplete();
			}

		});
	}
	
	
}
