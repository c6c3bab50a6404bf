/*
 * Shows a paged, pull-to-refresh list of popular rings. The first page is loaded as soon as
 * initData runs. Pull-down and pull-up set the shared fields mType, mCurrPage and mIsRefresh and
 * then call onLoadData. Its task replaces or appends RingItem rows, switches the pull mode on
 * has_more, and on the last page may add a load-complete footer. MusicAdapter draws the rows using
 * this fragment's tag and a FinalHttp instance created once in the constructor.
 */
package com.xz.ydls.ui.fragment;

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
import com.xz.ydls.access.model.resp.QueryMusicHotListResp;
import com.xz.ydls.adapter.MusicAdapter;
import com.xz.ydls.domain.entity.RingItem;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 铃声-热门Frag
 * 
 */
public class FragMusicHot extends BaseListFrag implements OnClickListener, OnLoadDataListener, OnRefreshListener2<ListView> {

    private PullToRefreshListView lv_music_hot;
    // 适配器
    private MusicAdapter mAdapter = null;
    // 数据列表
    private List<RingItem> mList = null;
    /**
     * Tag handed to the adapter: the class's simple name followed by an underscore.
     */
    private final String mTag = FragMusicHot.class.getSimpleName() + "_";

    // 业务接口
    private IBizInterface mBizInterface;
    /**
     * Built in the constructor and passed to the adapter in initView, so every row uses this one
     * instance.
     */
    private FinalHttp mFinalHttp;


    // 刷新类型(顶部刷新或反之)
    private int mType = 1;
    // 当前页
    private int mCurrPage = 1;

    public FragMusicHot() {
        mFinalHttp = new FinalHttp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.frag_music_hot, container, false);
        mActivity = this.getActivity();
        init(savedInstanceState);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The dialog must exist before initData calls onLoadData, which shows it when mIsRefresh
        // is false.
        mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
        // The list is created before the adapter that wraps it. onTaskComplete then changes the
        // adapter's rows by changing this list.
        mList = new ArrayList<RingItem>();
        mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
        lv_music_hot = (PullToRefreshListView) mView.findViewById(R.id.lv_music_hot);
        mAdapter = new MusicAdapter(mActivity, mList, R.layout.item_ring, mTag);
        mAdapter.setFinalHttp(mFinalHttp);
        lv_music_hot.setOnRefreshListener(this);
        lv_music_hot.setAdapter(mAdapter);
        lv_music_hot.setMode(Mode.PULL_FROM_START);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // This load is not started by a pull, so while mIsRefresh is false the modal dialog is
        // used instead of the list spinner.
        onLoadData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsLoaded) {
            // An earlier load that produced no rows is retried through a pull-down refresh when
            // the fragment resumes.
            if (mList == null || mList.isEmpty()) {
                lv_music_hot.setRefreshing();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        mIsRefresh = true;
        // Page 1 together with mType 1 makes the next successful response replace the current
        // rows.
        mCurrPage = 1;
        stopPlayer();
        mType = 1;
        stopPlayer();
        onLoadData();
    }

    /**
     * Appends the next page. A failed load steps the page counter back.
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
            // The dialog is shown only for loads not started by a pull. Every branch of the task
            // dismisses it under the same condition.
            mLoadingProgressDialog.show();
        }
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            QueryMusicHotListResp resp = null;

            @Override
            public void work() throws Exception {
                // The page number is read when the query runs. For example, two pull-ups after a
                // refresh request page 3.
                resp = mBizInterface.queryMusicHotList(mCurrPage, AppConstant.PAGE_SIZE);
            }

            @Override
            public void onTaskComplete() {
                if (resp.isFlag()) {
                    // With no records the empty layout is shown and the task returns before mList
                    // is cleared or mIsLoaded is set.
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
                        // A pull-down (type 1) clears the rows; a pull-up (type 2) appends to
                        // them.
                        mList.clear();
                    }
                    // 当还有更多时
                    if (resp.has_more()) {
                        lv_music_hot.setMode(Mode.BOTH);
                    }
                    else {
                        lv_music_hot.setMode(Mode.PULL_FROM_START);
                        // On the last page the footer appears only when the total record count is
                        // above 10. For example, 8 records show no footer and 25 do.
                        if (resp.getRecord_count() > 10) {
                            lv_music_hot.showLoadCompleteFooterView();
                        }
                    }
                    mList.addAll(resp.getList());
                    mAdapter.notifyDataSetChanged();
                }
                else {
                    // A failed pull-up sets the page counter back, e.g. from 3 to 2, so the next
                    // pull-up asks for page 3 again.
                    if (mType == 2) {
                        mCurrPage -= 1;
                    }
                    // 设置Toast提示
                    MsgUtil.toastLong(mActivity, resp.getMsg());
                }
                // Marks that a load finished, so onResume can retry when the list is still empty.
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
                // An exception leaves the rows as they are and shows an empty layout asking the
                // user to refresh again.
                showEmptyLayout(R.string.no_data_try_refresh_again);
                lv_music_hot.onRefreshComplete();
                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
            }
        });
    }

}
