/*
 * Builds the channel index tab: five grid sections inside a pull-to-refresh scroll view, each fed
 * by its own list and RingChannelAdapter. initData fills the grids from the local cache first,
 * then after 500 ms sets the scroll view refreshing, and the network result from onLoadData
 * replaces the cached content. Both paths pass through initData(resp), which drops deleted items,
 * caps each grid at six and shows a more button for longer sections. A failed load shows a
 * retryable error view only while every section is empty; otherwise a toast leaves the old content
 * shown.
 */
package com.xz.ydls.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.ui.view.CustomGridView;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRingChannelIndexListResp;
import com.xz.ydls.adapter.RingChannelAdapter;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.enums.EnumChannelType;
import com.xz.ydls.ui.activity.ChannelRecommendActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragChannel extends BaseListFrag
        implements OnLoadDataListener, OnLoadFromCacheListener, View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ScrollView> {
    /**
     * Obtained in initView from BizInterfaceFactory; onLoadData's network query goes through it.
     */
    private IBizInterface mBizInterface;

    private TextView tv_header_title;
    private Button bt_recommend_more;
    private Button bt_focus_more;
    private Button bt_seniority_more;
    private Button bt_prairie_music_more;
    private Button bt_first_more;

    private PullToRefreshScrollView ptrsv_content;
    private CustomGridView gv_recommend;
    private CustomGridView gv_focus;
    private CustomGridView gv_seniority;
    private CustomGridView gv_prairie_music;
    private CustomGridView gv_first;
    private LinearLayout ll_recommend_more;
    private LinearLayout ll_focus_more;
    private LinearLayout ll_seniority_more;
    private LinearLayout ll_prairie_music_more;
    private LinearLayout ll_first_more;

    /**
     * The five adapters map to sections as follows: recommend to 推荐; focus to hot_list and 热门;
     * seniority to ranking_list and 排行榜; prairie music to grassland_list and 草原风; first to
     * first_list and 首发, which is filled from the response's album list.
     */
    private RingChannelAdapter mRecommendAdapter;
    private RingChannelAdapter mFocusAdapter;
    private RingChannelAdapter mSeniorityAdapter;
    private RingChannelAdapter mPrairieMusicAdapter;
    private RingChannelAdapter mFirstAdapter;

    /**
     * These are the backing lists of the grids. initData clears and refills them in place and
     * notifies the matching adapter, and listAllNull reads them to decide whether anything is on
     * screen.
     */
    private List<RingChannel> recommend_list = new ArrayList<RingChannel>();
    private List<RingChannel> hot_list = new ArrayList<RingChannel>();
    private List<RingChannel> ranking_list = new ArrayList<RingChannel>();
    private List<RingChannel> grassland_list = new ArrayList<RingChannel>();
    private List<RingChannel> first_list = new ArrayList<RingChannel>();

    /**
     * Holds the latest network response. onLoadData's worker writes it in work(), and its
     * onTaskComplete reads it; the cache load keeps its own separate copy.
     */
    private QueryRingChannelIndexListResp resp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.frag_channel, container, false);
        mActivity = getActivity();
        init(savedInstanceState);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        vs_empty = (ViewStub) mView.findViewById(R.id.vs_empty);
        mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
        // This fragment is given as mRequestClickListener, and onClick is where tv_error_hint taps
        // are handled.
        mRequestClickListener = this;
        tv_header_title = (TextView) mView.findViewById(R.id.tv_header_title);
        bt_recommend_more = (Button) mView.findViewById(R.id.bt_recommend_more);
        bt_focus_more = (Button) mView.findViewById(R.id.bt_focus_more);
        bt_seniority_more = (Button) mView.findViewById(R.id.bt_seniority_more);
        bt_prairie_music_more = (Button) mView.findViewById(R.id.bt_prairie_music_more);
        bt_first_more = (Button) mView.findViewById(R.id.bt_first_more);
        ll_recommend_more = (LinearLayout) mView.findViewById(R.id.ll_recommend_more);
        ll_focus_more = (LinearLayout) mView.findViewById(R.id.ll_focus_more);
        ll_seniority_more = (LinearLayout) mView.findViewById(R.id.ll_seniority_more);
        ll_prairie_music_more = (LinearLayout) mView.findViewById(R.id.ll_prairie_music_more);
        ll_first_more = (LinearLayout) mView.findViewById(R.id.ll_first_more);
        gv_recommend = (CustomGridView) mView.findViewById(R.id.gv_recommend);
        gv_focus = (CustomGridView) mView.findViewById(R.id.gv_focus);
        gv_seniority = (CustomGridView) mView.findViewById(R.id.gv_seniority);
        gv_prairie_music = (CustomGridView) mView.findViewById(R.id.gv_prairie_music);
        gv_first = (CustomGridView) mView.findViewById(R.id.gv_first);

        ptrsv_content = (PullToRefreshScrollView) mView.findViewById(R.id.ptrsv_content);
        // Pulling down calls onRefresh, which starts the network load.
        ptrsv_content.setOnRefreshListener(this);

        // All five grids share one item layout; only the channel type value passed to each adapter
        // differs.
        mRecommendAdapter = new RingChannelAdapter(mActivity, recommend_list, R.layout.item_channel_recommend,
                EnumChannelType.推荐.getValue());
        mFocusAdapter = new RingChannelAdapter(mActivity, hot_list, R.layout.item_channel_recommend,
                EnumChannelType.热门.getValue());
        mSeniorityAdapter = new RingChannelAdapter(mActivity, ranking_list, R.layout.item_channel_recommend,
                EnumChannelType.排行榜.getValue());
        mPrairieMusicAdapter = new RingChannelAdapter(mActivity, grassland_list, R.layout.item_channel_recommend,
                EnumChannelType.草原风.getValue());
        mFirstAdapter = new RingChannelAdapter(mActivity, first_list, R.layout.item_channel_recommend,
                EnumChannelType.首发.getValue());
        gv_recommend.setAdapter(mRecommendAdapter);
        gv_focus.setAdapter(mFocusAdapter);
        gv_seniority.setAdapter(mSeniorityAdapter);
        gv_prairie_music.setAdapter(mPrairieMusicAdapter);
        gv_first.setAdapter(mFirstAdapter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Each section starts hidden and becomes visible only once initData(resp) finds
        // non-deleted items for it.
        ll_recommend_more.setVisibility(View.GONE);
        ll_focus_more.setVisibility(View.GONE);
        ll_seniority_more.setVisibility(View.GONE);
        ll_prairie_music_more.setVisibility(View.GONE);
        ll_first_more.setVisibility(View.GONE);

        bt_recommend_more.setOnClickListener(this);
        bt_focus_more.setOnClickListener(this);
        bt_seniority_more.setOnClickListener(this);
        bt_prairie_music_more.setOnClickListener(this);
        bt_first_more.setOnClickListener(this);

        tv_header_title.setText(getString(R.string.tab_channel));

        // fill data
        onLoadFromCache();
        // The cache read is started immediately, while the network refresh starts only after
        // loadData's 500 ms delay.
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Page tracking is paired with onResume under the same name, FragChannel.
        MobclickAgent.onPageEnd("FragChannel");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FragChannel");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing every pending handler callback also cancels a delayed setRefreshing from
        // loadData that has not yet run, so it cannot touch the scroll view after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        // Each more button opens ChannelRecommendActivity with the section's enum name as
        // header_name and its value as channel_type.
        switch (view.getId()) {
            case R.id.bt_first_more:
                intent = new Intent(mActivity, ChannelRecommendActivity.class);
                intent.putExtra("header_name", EnumChannelType.首发.name());
                intent.putExtra("channel_type", EnumChannelType.首发.getValue());
                break;
            case R.id.bt_focus_more:
                intent = new Intent(mActivity, ChannelRecommendActivity.class);
                intent.putExtra("header_name", EnumChannelType.热门.name());
                intent.putExtra("channel_type", EnumChannelType.热门.getValue());
                break;
            case R.id.bt_prairie_music_more:
                intent = new Intent(mActivity, ChannelRecommendActivity.class);
                intent.putExtra("header_name", EnumChannelType.草原风.name());
                intent.putExtra("channel_type", EnumChannelType.草原风.getValue());
                break;
            case R.id.bt_recommend_more:
                intent = new Intent(mActivity, ChannelRecommendActivity.class);
                intent.putExtra("header_name", EnumChannelType.推荐.name());
                intent.putExtra("channel_type", EnumChannelType.推荐.getValue());
                break;
            case R.id.bt_seniority_more:
                intent = new Intent(mActivity, ChannelRecommendActivity.class);
                intent.putExtra("header_name", EnumChannelType.排行榜.name());
                intent.putExtra("channel_type", EnumChannelType.排行榜.getValue());
                break;
            // This is the retry tap on the error view, and it acts only when listAllNull has set
            // mIsReload. It marks the load as a non-pull reload, swaps the empty view for the
            // content and schedules loadData. mIsReload is then cleared, so further taps do
            // nothing until another failure sets it again.
            case R.id.tv_error_hint:
                if (mIsReload) {
                    mIsRefresh = false;
                    vs_empty.setVisibility(View.GONE);
                    ptrsv_content.setVisibility(View.VISIBLE);
                    loadData();
                    mIsReload = false;
                }
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // A pull lands here and sets mIsRefresh to true, unlike the retry path in onClick, which
        // sets it to false. Playback is stopped before the network load starts.
        mIsRefresh = true;
        stopPlayer();
        onLoadData();
    }

    @Override
    public void onLoadFromCache() {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            // This local resp shadows the field, so a cache read never replaces the network
            // response held in the field.
            QueryRingChannelIndexListResp resp = null;

            @Override
            public void work() throws Exception {
                resp = DataCacheAccess.getInstance().queryRingChannelIndexList();
            }

            @Override
            public void onTaskComplete() {
                // A null cache result, or an exception swallowed by the empty onError, leaves the
                // grids unchanged and the refresh indicator untouched.
                if (resp != null) {
                    initData(resp);
                    ptrsv_content.onRefreshComplete();
                }
            }

            @Override
            public void onError(Exception ex) {}
        });
    }

    @Override
    public void onLoadData() {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {

            @Override
            public void work() throws Exception {
                resp = mBizInterface.queryRingChannelIndexList();
            }

            @Override
            public void onTaskComplete() {
                // When the response reports has_cache, with or without flag, nothing is refilled
                // and only the refresh indicator is closed, so the current content stays on
                // screen.
                if (resp.isFlag()) {
                    if (resp.has_cache()) {
                        ptrsv_content.onRefreshComplete();
                        return;
                    }
                    // fill data
                    int dataCount = initData(resp);
                    // show hint text
                    showOrHideView(dataCount, R.string.no_data, ptrsv_content);
                } else {
                    if (resp.has_cache()) {
                        ptrsv_content.onRefreshComplete();
                        return;
                    }
                    // A failed flag without cache falls to listAllNull, which chooses between the
                    // error view and a toast.
                    listAllNull();
                }
                ptrsv_content.onRefreshComplete();
                // This is posted to the view's message queue rather than run at once, and then
                // resets the inner ScrollView to the top after a completed load.
                ptrsv_content.post(new Runnable() {
                    @Override
                    public void run() {
                        ptrsv_content.getRefreshableView().scrollTo(0, 0);
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                ptrsv_content.onRefreshComplete();
                listAllNull();
            }
        });
    }

    private void listAllNull() {
        // Only the backing lists are checked, so cached content already on screen counts as data.
        // For example, a cache hit with three recommend items followed by a network failure gives
        // a toast, not the error view.
        if (recommend_list.isEmpty() && hot_list.isEmpty() && ranking_list.isEmpty() && grassland_list.isEmpty()
                && first_list.isEmpty()) {
            // mIsReload enables the tv_error_hint retry branch in onClick.
            mIsReload = true;
            showOrHideView(0, R.string.net_error, ptrsv_content);
        } else {
            MsgUtil.toastLong(mActivity, R.string.net_error);
        }
    }

    // fill data, returns the number of items that are not deleted
    private int initData(QueryRingChannelIndexListResp resp) {
        // Each response list is filtered first, so deleted items count neither toward dataCount
        // nor toward the six-item cap.
        List<RingChannel> recommendList = filterList(resp.getRecommend_list());
        List<RingChannel> hotList = filterList(resp.getHot_list());
        List<RingChannel> rankingList = filterList(resp.getRanking_list());
        List<RingChannel> grasslandList = filterList(resp.getGrassland_list());
        List<RingChannel> albumList = filterList(resp.getAlbum_list());

        // Example: 3 recommend and 8 hot items with the rest empty give a dataCount of 11. The
        // recommend section shows all 3 with its more button hidden, the hot section shows the
        // first 6 with its more button visible, and the other three sections are hidden.
        int dataCount = recommendList.size() + hotList.size() + rankingList.size() + grasslandList.size()
                + albumList.size();
        if (!recommendList.isEmpty()) {
            recommend_list.clear();
            ll_recommend_more.setVisibility(View.VISIBLE);
            if (recommendList.size() <= 6) {
                bt_recommend_more.setVisibility(View.GONE);
                recommend_list.addAll(recommendList);
            } else {
                recommend_list.addAll(cutOutList(recommendList));
                bt_recommend_more.setVisibility(View.VISIBLE);
            }
            mRecommendAdapter.notifyDataSetChanged();
        } else {
            ll_recommend_more.setVisibility(View.GONE);
        }

        if (!hotList.isEmpty()) {
            hot_list.clear();
            ll_focus_more.setVisibility(View.VISIBLE);
            if (hotList.size() <= 6) {
                bt_focus_more.setVisibility(View.GONE);
                hot_list.addAll(hotList);
            } else {
                hot_list.addAll(cutOutList(hotList));
                bt_focus_more.setVisibility(View.VISIBLE);
            }
            mFocusAdapter.notifyDataSetChanged();
        } else {
            ll_focus_more.setVisibility(View.GONE);
        }

        if (!rankingList.isEmpty()) {
            ranking_list.clear();
            ll_seniority_more.setVisibility(View.VISIBLE);
            if (rankingList.size() <= 6) {
                bt_seniority_more.setVisibility(View.GONE);
                ranking_list.addAll(rankingList);
            } else {
                ranking_list.addAll(cutOutList(rankingList));
                bt_seniority_more.setVisibility(View.VISIBLE);
            }
            mSeniorityAdapter.notifyDataSetChanged();
        } else {
            ll_seniority_more.setVisibility(View.GONE);
        }

        if (!grasslandList.isEmpty()) {
            grassland_list.clear();
            ll_prairie_music_more.setVisibility(View.VISIBLE);
            if (grasslandList.size() <= 6) {
                bt_prairie_music_more.setVisibility(View.GONE);
                grassland_list.addAll(grasslandList);
            } else {
                grassland_list.addAll(cutOutList(grasslandList));
                bt_prairie_music_more.setVisibility(View.VISIBLE);
            }
            mPrairieMusicAdapter.notifyDataSetChanged();
        } else {
            ll_prairie_music_more.setVisibility(View.GONE);
        }

        // The first-release section is fed from the response's album list.
        if (!albumList.isEmpty()) {
            first_list.clear();
            ll_first_more.setVisibility(View.VISIBLE);
            if (albumList.size() <= 6) {
                bt_first_more.setVisibility(View.GONE);
                first_list.addAll(albumList);
            } else {
                first_list.addAll(cutOutList(albumList));
                bt_first_more.setVisibility(View.VISIBLE);
            }
            mFirstAdapter.notifyDataSetChanged();
        } else {
            ll_first_more.setVisibility(View.GONE);
        }
        return dataCount;
    }

    /**
     * Returns a new list holding the items of list that are not marked deleted, in their original
     * order; a null input gives an empty list.
     */
    private List<RingChannel> filterList(List<RingChannel> list) {
        List<RingChannel> resultList = new ArrayList<RingChannel>();
        if (list != null) {
            for (RingChannel item : list) {
                if (!item.isDeleted()) {
                    resultList.add(item);
                }
            }
        }

        return resultList;
    }

    // only the first six items are displayed
    private List<RingChannel> cutOutList(List<RingChannel> list) {
        List<RingChannel> resultList = new ArrayList<RingChannel>();
        // Reads indexes 0 to 5 without a size check, so it needs at least six items; initData only
        // calls it for lists longer than six.
        for (int i = 0; i < 6; i++) {
            resultList.add(list.get(i));
        }
        return resultList;
    }

    /**
     * Schedules setRefreshing on the scroll view 500 ms later through mHandler instead of loading
     * at once; onDestroy removes it if it is still pending.
     */
    public void loadData() {
        // 延迟加载
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrsv_content.setRefreshing();
            }
        }, 500);
    }

}
