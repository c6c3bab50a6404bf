/*
 * Shows a paged, pull-to-refresh list of music channels. initData only registers for EventBus
 * events. The first load comes from an event tagged with this class's simple name that carries
 * RefreshEventData. Pull-down and pull-up set the shared fields mType, mCurrPage and mIsRefresh,
 * then call onLoadData, whose task reads those fields to pick the page and to decide whether to
 * replace or append rows. The list allows only pull-down until a response reports more pages, and
 * then allows pulling both ways.
 */
package com.xz.ydls.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryMusicChannelListResp;
import com.xz.ydls.adapter.MusicChannelAdapter;
import com.xz.ydls.domain.entity.MusicChannel;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声-草原铃声Frag
 * 
 */
public class FragMusicGrassland extends BaseListFrag implements OnLoadDataListener, OnClickListener, OnRefreshListener2<ListView> {

    private View mView;
    /**
     * The pull-to-refresh list. Its mode starts as PULL_FROM_START and is switched after each
     * successful response according to has_more.
     */
    private PullToRefreshListView lv_music_hot;
    // 适配器
    private MusicChannelAdapter mAdapter;
    // 数据列表
    private List<MusicChannel> mList = new ArrayList<MusicChannel>();
    // 业务接口
    private IBizInterface mBizInterface;
    // 刷新类型(顶部刷新或反之)
    private int mType = 1;
    // 当前页
    private int mCurrPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.frag_music_grassland, container, false);
        // mActivity must be set before init, because initView builds the dialog, the business
        // interface and the adapter from it.
        mActivity = this.getActivity();
        init(savedInstanceState);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
        mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
        lv_music_hot = (PullToRefreshListView) mView.findViewById(R.id.lv_music_hot);
        // The adapter keeps a reference to mList, so onTaskComplete changes the rows by clearing
        // or appending to mList and then calling notifyDataSetChanged.
        mAdapter = new MusicChannelAdapter(mActivity, mList, R.layout.item_music_grassland);
        lv_music_hot.setAdapter(mAdapter);
        lv_music_hot.setOnRefreshListener(this);
        // Only pull-down is possible at first; pull-up is enabled once a response says more pages
        // exist.
        lv_music_hot.setMode(Mode.PULL_FROM_START);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The guard keeps a second initData call on the same instance from registering it twice.
        // onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If a load has already happened but left no rows, coming back to the fragment calls
        // setRefreshing, which starts a pull-down refresh and a reload of page 1.
        if (mIsLoaded) {
            if (mList == null || mList.isEmpty()) {
                lv_music_hot.setRefreshing();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(EventObject<?> eventObj) {
        // mIsLoaded is set just after the load, so only the first matching event loads data and
        // later ones are ignored.
        if (!mIsLoaded && eventObj.isTagWith(FragMusicGrassland.class.getSimpleName()) && eventObj != null) {
            Object obj = eventObj.getData();
            if (obj instanceof RefreshEventData) {
                onLoadData();
                mIsLoaded = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        default:
            break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // mIsRefresh tells onLoadData the list's own spinner is visible, so the modal dialog is
        // neither shown nor dismissed.
        mIsRefresh = true;
        // Page 1 together with mType 1 makes onTaskComplete clear mList before adding the new
        // rows.
        mCurrPage = 1;
        stopPlayer();
        mType = 1;
        stopPlayer();
        onLoadData();
    }

    /**
     * Pull-up advances the page and uses type 2, so results are appended. A failed request rolls
     * mCurrPage back, so a later pull-up asks for the same page.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsRefresh = true;
        mCurrPage += 1;
        mType = 2;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // 刷新时不用再用LoadingDialog加载进度
        if (!mIsRefresh) {
            // The dialog is shown only for a load that did not start from a pull gesture, and each
            // exit of the task dismisses it under the same condition.
            mLoadingProgressDialog.show();
        }

        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            QueryMusicChannelListResp resp = null;

            @Override
            public void work() throws Exception {
                // mCurrPage is read when the query runs, so the pull handlers must update it
                // before calling onLoadData. For example, the second pull-up after a refresh asks
                // for page 3.
                resp = mBizInterface.queryMusicChannelList(mCurrPage, AppConstant.PAGE_SIZE);
            }

            @Override
            public void onTaskComplete() {
                if (resp.isFlag()) {
                    // A zero record count shows the empty layout and returns early. mList is not
                    // cleared and mIsLoaded is left unchanged, even on a pull-down.
                    if (resp.getRecord_count() == 0) {
                        showEmptyLayout(R.string.no_data);
                        lv_music_hot.onRefreshComplete();
                        if (!mIsRefresh) {
                            mLoadingProgressDialog.dismiss();
                        }
                        return;
                    }
                    // 当类型为刷新时
                    if (mType == 1) {
                        // Only a pull-down (type 1) replaces the rows; a pull-up (type 2) adds the
                        // new page after the existing ones.
                        mList.clear();
                    }
                    // 当还有更多时
                    if (resp.has_more()) {
                        // BOTH lets the user pull up for the next page. PULL_FROM_START turns that
                        // off once the last page has arrived.
                        lv_music_hot.setMode(Mode.BOTH);
                    }
                    else {
                        lv_music_hot.setMode(Mode.PULL_FROM_START);
                    }
                    mList.addAll(resp.getList());
                    mAdapter.notifyDataSetChanged();
                }
                else {
                    // On a failed response the rows stay as they are and the server's message is
                    // shown as a toast.
                    if (mType == 2) {
                        mCurrPage -= 1;
                    }
                    // 设置Toast提示
                    MsgUtil.toastLong(mActivity, resp.getMsg());
                }
                // After this, onResume re-triggers a refresh whenever the list is still empty.
                mIsLoaded = true;
                // 停止刷新
                lv_music_hot.onRefreshComplete();
                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
            }

            @Override
            public void onError(Exception ex) {
                if (mType == 2) {
                    mCurrPage -= 1;
                }
                // An exception leaves mIsLoaded unchanged and shows an empty layout asking the
                // user to refresh again.
                showEmptyLayout(R.string.no_data_try_refresh_again);
                lv_music_hot.onRefreshComplete();
                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
