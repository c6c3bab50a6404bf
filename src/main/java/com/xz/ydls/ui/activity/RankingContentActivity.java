/*
 * Shows a paged, pull-to-refresh list of ring items for the channel type passed in the launching
 * intent, with a share action in the header. initData first requests the cached list from
 * DataCacheAccess and then page 1 from IBizInterface. Both results go through refreshList, which
 * replaces or appends items depending on mType and allows pull-up only while the response reports
 * more pages. Pull-down resets to page 1 and pull-up moves to the next page. A failed load steps a
 * pull-up page back and shows either an error view or a toast, and mIsRefresh decides whether the
 * blocking progress dialog is used.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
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
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.adapter.RingAdapter;
import com.xz.ydls.domain.biz.ShareResource;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.domain.enums.EnumShareType;
import com.xz.ydls.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

public class RankingContentActivity extends BaseWithHeaderActivity implements OnLoadDataListener, PullToRefreshBase.OnRefreshListener2<ListView>, OnLoadFromCacheListener {

    private PullToRefreshListView lv_list;
    /**
     * Read from the intent's type extra, defaulting to 0, and sent with every cache and network
     * query.
     */
    private Integer channel_type;
    private RingAdapter mAdapter = null;
    /**
     * Shared with the adapter: refreshList changes this same list and then notifies the adapter.
     */
    private List<RingItem> mList = new ArrayList<RingItem>();
    private final String mTag = RankingContentActivity.class.getSimpleName() + "_";
    protected LoadingProgressDialog mLoadingProgressDialog;
    private IBizInterface mBizInterface;
    private ShareResource mShareResource;
    /**
     * True once the user pulls, and while set, loads rely on the list's own refresh indicator
     * instead of the progress dialog. Only the error-hint retry sets it back to false.
     */
    protected boolean mIsRefresh;

    // 下拉：1、上拉：2
    private int mType = 1;
    // 当前页
    private int mCurrPage = 1;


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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_content);
        init(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("header_name");
        channel_type = intent.getIntExtra("type", 0);
        mLoadingProgressDialog = new LoadingProgressDialog(this, false);
        mBizInterface = BizInterfaceFactory.getBizInterface(this);
        mShowRight = true;
        mRequestClickListener = this;
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        mAdapter = new RingAdapter(this, mList, R.layout.item_ring, mTag);
        lv_list.setOnRefreshListener(this);
        lv_list.setAdapter(mAdapter);
        // Starts with pull-down only, and refreshList enables pull-up once a response reports more
        // pages.
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        super.initView(savedInstanceState);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The cached list is requested first so that items can appear before the network result
        // arrives. mType is still 1, so each result replaces the list instead of appending to it.
        onLoadFromCache();
        onLoadData();
        BizUtil.statistics(this, null, "channel_content");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsRefresh = true;
        // Resets paging so the reply replaces the list, and stops playback before the items
        // change.
        mCurrPage = 1;
        mType = 1;
        stopPlayer();
        onLoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsRefresh = true;
        // Moves to the next page, and listAllNull steps it back if the load fails. For example, a
        // pull-up on page 2 requests page 3, and a failure returns mCurrPage to 2.
        mCurrPage += 1;
        mType = 2;
        onLoadData();
    }

    @Override
    public void onLoadFromCache() {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            QueryRecommendListResp resp = null;

            @Override
            public void work() throws Exception {
                resp = DataCacheAccess.getInstance().queryRecommendList(channel_type);
            }

            @Override
            public void onTaskComplete() {
                // A null cache result leaves the dialog and the list untouched, so the network
                // load takes care of both.
                if (resp != null) {
                    if (!mIsRefresh) {
                        mLoadingProgressDialog.dismiss();
                    }
                    refreshList(resp);
                    lv_list.onRefreshComplete();
                }

            }

            @Override
            public void onError(Exception ex) {
            }
        });
    }

    @Override
    public void onLoadData() {
        if (!mIsRefresh) {
            mLoadingProgressDialog.show();
        }
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            QueryRecommendListResp resp = null;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.queryRecommendList(channel_type, mCurrPage, AppConstant.PAGE_SIZE);
            }

            @Override
            public void onTaskComplete() {
                // Pauses 50 ms through ThreadUtil before updating the views.
                ThreadUtil.sleep(50L);
                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
                if (resp.isFlag()) {
                    // When has_cache is set, only a user-triggered refresh applies this response.
                    // The method then returns early and skips both the empty-view check and the
                    // scroll to the top.
                    if (resp.has_cache()) {
                        if (mIsRefresh) {
                            refreshList(resp);
                        }
                        lv_list.onRefreshComplete();
                        return;
                    }
                    showOrHideView(resp.getRecord_count(), R.string.no_data, lv_list);
                    refreshList(resp);
                } else {
                    // A failed response with has_cache set leaves the current list as it is and
                    // shows no error.
                    if (resp.has_cache()) {
                        lv_list.onRefreshComplete();
                        return;
                    } else {
                        listAllNull();
                    }
                }
                lv_list.onRefreshComplete();
                refreshTop();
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

    /**
     * A null or empty item list changes nothing except the share item. Otherwise mType 1 clears
     * the list before adding the items, and mType 2 appends them.
     */
    private void refreshList(QueryRecommendListResp resp) {
        RingChannel ringChannel = resp.getItem();
        if (ringChannel != null) {
            mShareItem = new ShareItem(ringChannel);
        }
        if (resp.getList() != null && !resp.getList().isEmpty()) {
            if (mType == 1) {
                mList.clear();
            }
            // Collect state is updated on the response items before they are added to the shared
            // list.
            BizUtil.updateCollectState(resp.getList());
            mList.addAll(resp.getList());
            mAdapter.notifyDataSetChanged();
            if (resp.has_more()) {
                lv_list.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // The load-complete footer appears only on the last page, and only when the record
                // count is positive.
                if (resp.getRecord_count() > 0) {
                    lv_list.showLoadCompleteFooterView();
                }
            }
        }
    }

    private void refreshTop() {
        // 首次加载完成后，滚动到顶部
        if (!mIsLoaded) {
            // The scroll is posted so it runs after the list has taken the new items. Setting
            // mIsLoaded afterwards keeps later loads from scrolling back to the top.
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
        // With no items shown, the full error view appears and mIsReload enables tap-to-retry in
        // onClick. With items already present, only a toast appears.
        if (mList.isEmpty()) {
            mIsReload = true;
            showOrHideView(0, R.string.net_error, lv_list);
        } else {
            MsgUtil.toastLong(this, R.string.net_error);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on the header's right area are handled only here. Every other click goes to the
        // base class first and then through this switch.
        if (v.getId() != R.id.ll_header_right) super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_header_right:
                // Shares mShareItem, which refreshList builds from the response's channel, using
                // the share type EnumShareType.合辑.
                mShareResource = new ShareResource(this, mShareItem, EnumShareType.合辑.getValue());
                mShareResource.share();
                break;
            case R.id.tv_error_hint:
                // A retry works once per error: it reloads page 1 with the progress dialog and
                // clears mIsReload. Further taps then do nothing until listAllNull sets the flag
                // again.
                if (mIsReload) {
                    mIsRefresh = false;
                    mCurrPage = 1;
                    mType = 1;
                    onLoadData();
                    mIsReload = false;
                }
                break;
            default:
                break;
        }
    }
}
