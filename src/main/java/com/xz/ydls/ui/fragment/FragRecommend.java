/*
 * Shows the recommended ring list: cached data first, then a page from the network. initData
 * registers for events, reads the cached response and calls loadData. loadData starts a pull-down
 * refresh 500 ms later. Cached and network responses both go through refreshList, which replaces
 * or appends rows, switches the pull mode and updates each item's collect state. A network failure
 * goes to listAllNull: with no rows it shows a retry view handled in onClick, otherwise a toast. A
 * tagged RefreshEventData event updates the collect state of the rows already shown.
 */
package com.xz.ydls.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRecommendListResp;
import com.xz.ydls.adapter.RingAdapter;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声-推荐Frag
 * 
 */
public class FragRecommend extends BaseListFrag implements OnClickListener, OnRefreshListener2<ListView>, OnLoadDataListener, OnLoadFromCacheListener {

    private PullToRefreshListView lv_list;
    private TextView tv_header_title;
    // 适配器
    private RingAdapter mAdapter = null;
    // 数据列表
    private List<RingItem> mList = null;
    private final String mTag = FragRecommend.class.getSimpleName() + "_";

    // 业务接口
    private IBizInterface mBizInterface;

    // 刷新类型(顶部刷新或反之)
    private int mType = 1;
    // 当前页
    private int mCurrPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.frag_recommend, container, false);
        mActivity = this.getActivity();
        init(savedInstanceState);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        tv_header_title = (TextView) mView.findViewById(R.id.tv_header_title);
        tv_header_title.setText(getString(R.string.tab_recommend));
        // Makes this fragment the request click listener, so a click on tv_error_hint reaches
        // onClick and can retry the load.
        mRequestClickListener = this;
        mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
        lv_list = (PullToRefreshListView) mView.findViewById(R.id.lv_list);
        mList = new ArrayList<RingItem>();
        // The adapter wraps mList, so refreshList changes the rows by changing this list.
        mAdapter = new RingAdapter(mActivity, mList, R.layout.item_ring, mTag);
        lv_list.setOnRefreshListener(this);
        lv_list.setAdapter(mAdapter);
        lv_list.setMode(Mode.PULL_FROM_START);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The cache is read first so rows can appear before the network answers. loadData then
        // starts the network load through a pull-down refresh.
        onLoadFromCache();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragRecommend");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FragRecommend");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventObject<?> eventObj) {
        // Only the collect flags of the rows already loaded are updated, and the list redraws
        // without any network request.
        if (eventObj.isTagWith(FragRecommend.class.getSimpleName()) && eventObj != null) {
            Object obj = eventObj.getData();
            if (obj instanceof RefreshEventData) {
                BizUtil.updateCollectState(mList);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsRefresh = true;
        mCurrPage = 1;
        mType = 1;
        // Page 1 with mType 1 makes refreshList clear the current rows before adding the new page.
        stopPlayer();
        onLoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsRefresh = true;
        mCurrPage += 1;
        mType = 2;
        onLoadData();
    }

    @Override
    public void onLoadFromCache() {
        // A failure to read the cache is ignored, and the network load continues as usual.
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            QueryRecommendListResp resp = null;

            @Override
            public void work() throws Exception {
                resp = DataCacheAccess.getInstance().queryRingRecommendList();
            }

            @Override
            public void onTaskComplete() {
                // A null response means nothing is cached. Otherwise refreshList runs with the
                // current mType, which starts at 1, so cached rows replace the list.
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

    @Override
    public void onLoadData() {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            QueryRecommendListResp resp = null;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.queryRingRecommendList(mCurrPage, AppConstant.PAGE_SIZE);
            }

            @Override
            public void onTaskComplete() {
                if (resp.isFlag()) {
                    // When the response is marked has_cache, rows are replaced only if mIsRefresh
                    // is set. The early return skips showOrHideView and leaves mIsLoaded
                    // unchanged.
                    if (resp.has_cache()) {
                        if (mIsRefresh) {
                            refreshList(resp);
                        }
                        lv_list.onRefreshComplete();
                        return;
                    }
                    refreshList(resp);
                    showOrHideView(resp.getRecord_count(), R.string.no_data, lv_list);
                }
                else {
                    // A failed response that is marked has_cache keeps the rows on screen and
                    // shows no error.
                    if (resp.has_cache()) {
                        lv_list.onRefreshComplete();
                        return;
                    }
                    listAllNull();
                }
                mIsLoaded = true;
                // 停止刷新
                lv_list.onRefreshComplete();
            }

            @Override
            public void onError(Exception ex) {
                // The spinner stops before listAllNull decides between the error view and a toast.
                lv_list.onRefreshComplete();
                listAllNull();
            }
        });
    }

    private void refreshList(QueryRecommendListResp resp) {
        // A null or empty page changes nothing: the rows, the pull mode and the footer stay as
        // they were, even for a pull-down.
        if (resp.getList() != null && !resp.getList().isEmpty()) {
            // 当类型为刷新时
            if (mType == 1) {
                mList.clear();
            }
            // 当还有更多时
            if (resp.has_more()) {
                lv_list.setMode(Mode.BOTH);
            }
            else {
                lv_list.setMode(Mode.PULL_FROM_START);
                // On the last page the load-complete footer is shown whenever the record count is
                // positive.
                if (resp.getRecord_count() > 0) {
                    lv_list.showLoadCompleteFooterView();
                }
            }

            // Collect state is set on the incoming items before they join mList.
            BizUtil.updateCollectState(resp.getList());
            mList.addAll(resp.getList());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_error_hint:
            // mIsReload is set only by listAllNull when there were no rows, so the hint retries
            // just after that error. It hides the empty view, shows the list again and schedules a
            // pull-down refresh.
            if (mIsReload) {
                mIsRefresh = false;
                mIsReload = false;
                vs_empty.setVisibility(View.GONE);
                lv_list.setVisibility(View.VISIBLE);
                loadData();
            }
            break;
        default:
            break;
        }
    }

    public void loadData() {
        // After 500 ms, setRefreshing is posted through mHandler. This triggers
        // onPullDownToRefresh and so a page-1 load with the list spinner.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                lv_list.setRefreshing();
            }
        }, 500);
    }

    private void listAllNull() {
        // A failed pull-up asks for the same page again next time.
        if (mType == 2) {
            mCurrPage -= 1;
        }
        // With no rows, a full network-error view with retry is shown. Otherwise the rows are kept
        // and only a toast appears.
        if (mList.isEmpty()) {
            mIsReload = true;
            showOrHideView(0, R.string.net_error, lv_list);
        }
        else {
            MsgUtil.toastLong(mActivity, R.string.net_error);
        }
    }
}
