/*
 * Shows a paged list of ring items for the item_id from the intent, fetched through the business
 * interface with AppConstant.PAGE_SIZE items per page. Pulling down resets to page 1 and stops
 * playback; pulling up moves to the next page. mType tells the shared completion handler whether
 * to replace the list or append to it. The loading dialog is shown and dismissed only while
 * mIsRefresh is false, which is the case for the first load from initData.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryMusicChannelContentResp;
import com.xz.ydls.adapter.MusicAdapter;
import com.xz.ydls.domain.entity.RingItem;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 热曲列表页
 */
public class GrasslandMusicListActivity extends BaseWithHeaderActivity implements OnLoadDataListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView lv_musics;
    private MusicAdapter mAdapter = null;
    private List<RingItem> mList = new ArrayList<RingItem>();
    private final String mTag = GrasslandMusicListActivity.class.getSimpleName() + "_";
    /**
     * A 1-based page number sent with every query.
     */
    private int mCurrPage = 1;
    /**
     * Starts at 0 for the first load. 1 means pull-down, which replaces the list. 2 means pull-up,
     * which appends to it.
     */
    private int mType;
    private IBizInterface mBizInterface;
    private String item_id;
    /**
     * This one client is handed to the adapter.
     */
    private FinalHttp mFinalHttp = new FinalHttp();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grassland_music);
        init(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Created here so the first onLoadData call from initData can show it.
        mLoadingProgressDialog = new LoadingProgressDialog(this, false);
        Intent intent = getIntent();
        item_id = intent.getStringExtra("item_id");
        mBizInterface = BizInterfaceFactory.getBizInterface(this);

        mTitle = intent.getStringExtra("header_name");
        super.initView(savedInstanceState);
        //隐藏右上角详情
        ll_header_right.setVisibility(View.INVISIBLE);

        mAdapter = new MusicAdapter(this, mList, R.layout.item_ring, mTag);
        lv_musics = (PullToRefreshListView) findViewById(R.id.lv_music_hot);
        mAdapter.setFinalHttp(mFinalHttp);
        lv_musics.setAdapter(mAdapter);
        // Both directions are allowed at first. onTaskComplete narrows this to pull-down once the
        // last page arrives.
        lv_musics.setMode(PullToRefreshBase.Mode.BOTH);
        lv_musics.setOnRefreshListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        onLoadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 上拉和下拉事件
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsRefresh = true;
        mCurrPage = 1;
        // Playback is stopped before the list is cleared and rebuilt from page 1.
        stopPlayer();
        mType = 1; // 下拉刷新，从第一页开始
        onLoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsRefresh = true;
        mCurrPage++;
        mType = 2; // 上拉分页，页数+1
        onLoadData();
    }

    @Override
    public void onLoadData() {
        if (!mIsRefresh) {
            mLoadingProgressDialog.show();
        }
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            QueryMusicChannelContentResp resp = null;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.queryMusicChannelContent(item_id, mCurrPage, AppConstant.PAGE_SIZE);
            }

            @Override
            public void onTaskComplete() {
                if (resp.isFlag()) {
                    // A record count of 0 shows the empty layout and returns. The current list is
                    // left as it is.
                    if (resp.getRecord_count() == 0) {
                        showEmptyLayout(R.string.no_data);
                        lv_musics.onRefreshComplete();
                        if (!mIsRefresh) {
                            mLoadingProgressDialog.dismiss();
                        }
                        return;
                    }

                    // Only a pull-down clears the list. The first load (mType 0) and pull-ups
                    // append.
                    if (mType == 1) {
                        mList.clear();
                    }

                    // When there are no more pages, pull-up is disabled. The end-of-list footer
                    // appears only if more than 10 records exist in total.
                    if (resp.has_more()) {
                        lv_musics.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        lv_musics.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        if (resp.getRecord_count() > 10) {
                            lv_musics.showLoadCompleteFooterView();
                        }
                    }

                    mList.addAll(resp.getList());
                    mAdapter.notifyDataSetChanged();

                } else {
                    // For example, if a pull-up from page 2 to page 3 fails, mCurrPage goes back
                    // to 2, so the next pull-up asks for page 3 again.
                    if (mType == 2) mCurrPage--; // 上拉失败，下次仍加载这一页
                    MsgUtil.toastLong(GrasslandMusicListActivity.this, resp.getMsg());
                }

                lv_musics.onRefreshComplete();
                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
            }

            @Override
            public void onError(Exception ex) {
                // A failed request leaves mCurrPage unchanged, even after a pull-up.
                showEmptyLayout(R.string.no_data_try_refresh_again);
                lv_musics.onRefreshComplete();
                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
            }
        });
    }
}
