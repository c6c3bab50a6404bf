/*
 * Shows the home recommendation screen: a banner carousel, a recommended ring list, a channel grid
 * and four shortcut buttons. initData registers for EventBus and reads cached home data, falling
 * back to the network through onLoadData when nothing is cached. Pull-to-refresh, the error-hint
 * retry and loadData all lead back to a network load. Each successful response goes through
 * refreshList, which refills in place the three lists the adapters and banner slider read from.
 * Failures go to listAllNull, which shows the error view only when no data is on screen. The flags
 * mIsRefresh, mIsReload and mIsLoaded decide whether a response is redrawn, whether a retry is
 * allowed, and whether old sliders must be removed.
 */
package com.xz.ydls.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.ui.view.CustomGridView;
import com.xz.base.core.ui.view.CustomListView;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ThreadUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.req.SaveLogReq;
import com.xz.ydls.access.model.resp.QueryHomeDataResp;
import com.xz.ydls.access.model.resp.QueryRandomRingListResp;
import com.xz.ydls.adapter.RecommendChannelAdapter;
import com.xz.ydls.adapter.RingHomeAdapter;
import com.xz.ydls.domain.biz.SaveLog;
import com.xz.ydls.domain.entity.Banner;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumBannerType;
import com.xz.ydls.domain.enums.EnumHeadType;
import com.xz.ydls.domain.enums.EnumLogType;
import com.xz.ydls.domain.enums.EnumOtherOperateType;
import com.xz.ydls.domain.enums.EnumRingtoneType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.activity.ChannelContentActivity;
import com.xz.ydls.ui.activity.RankingContentActivity;
import com.xz.ydls.ui.activity.RingInfoActivity;
import com.xz.ydls.ui.activity.WebActivity;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * <通用版 - 推荐>
 */
public class FragHome extends BaseListFrag implements View.OnClickListener, BaseSliderView.OnSliderClickListener,
    PullToRefreshBase.OnRefreshListener<ScrollView>, OnLoadDataListener, OnLoadFromCacheListener {
  /**
   * Set in initView and called from worker tasks in onLoadData and onLoadRandomRingList.
   */
  private IBizInterface mBizInterface;
  /**
   * The adapters keep references to mRingList and mChannelList, so those lists are cleared and
   * refilled, never replaced; a new list object would not reach the adapters.
   */
  private RingHomeAdapter   mRingHomeAdapter = null;
  private RecommendChannelAdapter mChannelAdapter = null;
  /**
   * Not bound to an adapter: its items become slider views in refreshList, and listAllNull checks
   * it to decide whether anything is shown.
   */
  private List<Banner> mBannerList = null;
  private List<RingItem> mRingList = null;
  private List<RingChannel> mChannelList = null;
  /**
   * Evaluates to "FragHome_" and is passed to RingHomeAdapter.
   */
  private final String mTag = FragHome.class.getSimpleName() + "_";
  private PullToRefreshScrollView ptrsv_content;
  private InfiniteIndicatorLayout iil_banner;
  private TextView tv_home_crbt, tv_home_ring, tv_home_sms, tv_home_alarm;
  private CustomListView lv_recommend_ring;
  private CustomGridView  gv_recommend_columns;
  private ImageView iv_refresh;
  private LinearLayout ll_refresh;
  private LinearLayout ll_main;
  private TextView tv_header_title;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // mView must be inflated before init, because initView finds every child view through it.
    mView = inflater.inflate(R.layout.frag_home, container, false);
    mActivity = getActivity();
    init(savedInstanceState);
    return mView;
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    tv_header_title = (TextView) mView.findViewById(R.id.tv_header_title);
    tv_header_title.setText(getString(R.string.tab_recommend));
    // Registers this fragment as the base class's request-click listener; onClick's tv_error_hint
    // branch handles the retry.
    mRequestClickListener = this;
    mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
    tv_home_crbt = (TextView) mView.findViewById(R.id.tv_home_crbt);
    tv_home_ring= (TextView) mView.findViewById(R.id.tv_home_ring);
    tv_home_sms = (TextView) mView.findViewById(R.id.tv_home_sms);
    tv_home_alarm = (TextView) mView.findViewById(R.id.tv_home_alarm);
    ptrsv_content = (PullToRefreshScrollView) mView.findViewById(R.id.ptrsv_content);
    ll_main = (LinearLayout) mView.findViewById(R.id.ll_main);
    iil_banner = (InfiniteIndicatorLayout) mView.findViewById(R.id.iil_banner);
    lv_recommend_ring = (CustomListView) mView.findViewById(R.id.lv_recommend_ring);
    gv_recommend_columns = (CustomGridView) mView.findViewById(R.id.gv_recommend_columns);
    ll_refresh = (LinearLayout) mView.findViewById(R.id.ll_refresh);
    iv_refresh = (ImageView) mView.findViewById(R.id.iv_refresh);
    // The lists are created before the adapters below, which are built around them.
    mBannerList = new ArrayList<Banner>();
    mRingList = new ArrayList<RingItem>();
    mChannelList = new ArrayList<RingChannel>();
    // 设定自定义头尾类型
    mRingHomeAdapter = new RingHomeAdapter(mActivity, mRingList, R.layout.item_ring_home, mTag, EnumHeadType.热门推荐.getValue(), null);
    mChannelAdapter = new RecommendChannelAdapter(mActivity, mChannelList, R.layout.item_channel_recommend, EnumHeadType.精选频道.getValue());
    lv_recommend_ring.setAdapter(mRingHomeAdapter);
    gv_recommend_columns.setAdapter(mChannelAdapter);
    // Hidden until data arrive; refreshList and the no-cache branch of onLoadData make it visible
    // again.
    ll_main.setVisibility(View.INVISIBLE);
    iil_banner.requestFocus();
    iil_banner.setFocusable(true);
    iil_banner.setFocusableInTouchMode(true);
    ptrsv_content.setOnRefreshListener(this);
    tv_home_crbt.setOnClickListener(this);
    tv_home_ring.setOnClickListener(this);
    tv_home_sms.setOnClickListener(this);
    tv_home_alarm.setOnClickListener(this);
    ll_refresh.setOnClickListener(this);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    // EventBus rejects a second registration of the same subscriber, so the guard keeps a repeated
    // initData from failing.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    onLoadFromCache();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Auto-scroll runs only while the fragment is resumed; onResume restarts it. The page-end name
    // must match the one passed to onPageStart.
    iil_banner.stopAutoScroll();
    MobclickAgent.onPageEnd("FragHome");
  }

  @Override
  public void onResume() {
    super.onResume();
    iil_banner.startAutoScroll();
    MobclickAgent.onPageStart("FragHome");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  /**
   * 接收EventBus事件
   * @param eventObj
   */
  public void onEventMainThread(EventObject<?> eventObj) {
    // Only events tagged with this class's simple name are handled. A RefreshEventData payload
    // means collect states may have changed, so the current rings are re-marked and redrawn
    // without reloading.
    if (eventObj.isTagWith(FragHome.class.getSimpleName()) && eventObj != null) {
      Object obj = eventObj.getData();
      if (obj instanceof RefreshEventData) {
        BizUtil.updateCollectState(mRingList);
        if (mRingHomeAdapter != null) mRingHomeAdapter.notifyDataSetChanged();
      }
    }
  }
  // PULL TO REFRESH
  @Override
  public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
    // mIsRefresh makes onLoadData redraw even when the response reports a cache. Playback is
    // stopped before the list under it is replaced.
    mIsRefresh = true;
    stopPlayer();
    onLoadData();
  }

  @Override
  public void onSliderClick(BaseSliderView slider) {
    BizUtil.statistics(mActivity, null, "visit_home_banner");
    // The type and JSON were stored in the slider bundle by refreshList; the JSON is parsed back
    // into the Banner it was built from.
    Integer type = slider.getBundle().getInt("item_type");
    String json  = slider.getBundle().getString("item_json");
    Banner banner = JSON.parseObject(json, Banner.class);
    if (banner != null) {
      // Logged before the type is checked, so a click is recorded even when no screen opens.
      logRecord(EnumOtherOperateType.点击首页Banner.getValue(), banner.getId());
      Intent intent = null;
      // Single ring opens ring details. Collection opens channel content as channel type 1.
      // Activity opens a web page only when the H5 URL is not blank. Any other type, or a blank
      // URL, leaves intent null, and nothing opens.
      if (type == EnumBannerType.单曲.getValue()) {
        intent = new Intent(mActivity, RingInfoActivity.class);
        intent.putExtra("item_id", banner.getRelated_id());
        intent.putExtra("header_name", banner.getName());
      } else if (type == EnumBannerType.合辑.getValue()) {
        intent = new Intent(mActivity, ChannelContentActivity.class);
        intent.putExtra("item_id", banner.getRelated_id());
        intent.putExtra("header_name", banner.getName());
        intent.putExtra("channel_type", 1);
        intent.putExtra("from_jpush_or_banner", true);
      } else if (type == EnumBannerType.活动.getValue()) {
        if (StringUtil.isNotBlank(banner.getH5_url())) {
          intent = new Intent(mActivity, WebActivity.class);
          intent.putExtra("title", banner.getName());
          intent.putExtra("url", banner.getH5_url());
        }
      }
      if (intent != null) startActivity(intent);
    }
  }

  // 先读缓存, 无缓存时从网络加载
  @Override
  public void onLoadFromCache() {
    // Reads cached home data off the UI path. A cached response is rendered directly; otherwise
    // the network load starts. A cache error is ignored, so no network load follows it.
    AsyncUtil.invoke(new AsyncUtil.SyncTask() {
      QueryHomeDataResp resp = null;
      @Override
      public void work() throws Exception {
        resp = DataCacheAccess.getInstance().queryHomeData();
      }
      @Override
      public void onTaskComplete() {
        if (resp != null) refreshList(resp); else onLoadData();
      }
      @Override
      public void onError(Exception ex) { }
    });
  }

  @Override
  public void onLoadData() {
    AsyncUtil.invoke(new AsyncUtil.SyncTask() {
      QueryHomeDataResp resp = null;
      @Override
      public void work() throws Exception {
        resp = mBizInterface.queryHomeData();
      }
      @Override
      public void onTaskComplete() {
        // A flagged response that reports a cache is redrawn only after a pull (mIsRefresh);
        // otherwise the cached content already shown stays. A fresh response is rendered, and its
        // 0 or 1 result chooses between the no-data view and the content.
        if (resp.isFlag()) {
          if (resp.has_cache()) {
            if (mIsRefresh) refreshList(resp);
            ptrsv_content.onRefreshComplete();
          } else {
            int total_count = refreshList(resp);
            showOrHideView(total_count, R.string.no_data, ptrsv_content);
            ptrsv_content.onRefreshComplete();
            ll_main.setVisibility(View.VISIBLE);
          }
        } else {
          // A failed response shows the error state only when there was no cache; with a cache,
          // the cached content stays and the refresh just ends.
          if (!resp.has_cache()) {
            listAllNull();
          }
          ptrsv_content.onRefreshComplete();
        }
      }
      @Override
      public void onError(Exception ex) {
        // Any exception allows a retry from the error hint; listAllNull then decides between the
        // error view and a toast.
        mIsReload = true;
        listAllNull();
      }
    });
  }

  /**
   * 加载随机推荐铃声列表
   */
  public void onLoadRandomRingList() {
    // The refresh icon spins with a linear interpolator for constant speed until the task ends
    // either way.
    Animation operatingAnim = AnimationUtils.loadAnimation(mActivity, R.anim.rotate_forever);
    LinearInterpolator lin = new LinearInterpolator();
    operatingAnim.setInterpolator(lin);
    iv_refresh.startAnimation(operatingAnim);
    AsyncUtil.invoke(new AsyncUtil.SyncTask() {
      QueryRandomRingListResp resp = null;
      @Override
      public void work() throws Exception {
        // The one-second sleep keeps the spinner visible for at least that long, even when the
        // query returns at once.
        ThreadUtil.sleep(1000L);
        resp = mBizInterface.queryRandomRingList();
      }
      @Override
      public void onTaskComplete() {
        // Only the ring list is replaced; banners and channels are untouched. On an unflagged
        // response the old rings remain.
        if (resp.isFlag()) {
          mRingList.clear();
          mRingList.addAll(resp.getList());
          mRingHomeAdapter.notifyDataSetChanged();
        }
        iv_refresh.clearAnimation();
      }
      @Override
      public void onError(Exception ex) {
        iv_refresh.clearAnimation();
      }
    });
  }

  /**
   * 刷新list数据
   */
  private int refreshList(QueryHomeDataResp resp) {
    int i = 0;
    // headerView
    if (resp.getHotword_list() != null && !resp.getHotword_list().isEmpty())
      DataCacheAccess.getInstance().saveCacheForHotWords(resp);
    // Existing content is cleared only if at least one of the three lists has items. A response
    // with only two channels returns 1 and empties the banners and rings. A response with all
    // three lists empty returns 0 and changes nothing on screen.
    if ((resp.getBanner_list() != null && !resp.getBanner_list().isEmpty()) ||
        (resp.getRing_list() != null && !resp.getRing_list().isEmpty()) ||
        (resp.getChannel_list() != null && !resp.getChannel_list().isEmpty())) {
      mBannerList.clear();
      mRingList.clear();
      mChannelList.clear();
      // Before the first completed load there are no sliders to remove; refreshTop sets mIsLoaded
      // at the end of that first load.
      if (mIsLoaded) iil_banner.removeAllSliders();
      if (resp.getBanner_list() != null) mBannerList.addAll(resp.getBanner_list());
      for (final Banner item : mBannerList) {
        DefaultSliderView textSliderView = new DefaultSliderView(mView.getContext());
        // Each banner is serialized into its slider's bundle with its type, so onSliderClick can
        // rebuild it without holding list indexes.
        String jsonText = JSON.toJSONString(item);
        textSliderView.image(item.getImage_url()).setScaleType(BaseSliderView.ScaleType.CenterCrop);
        textSliderView.getBundle().putInt("item_type", item.getType());
        textSliderView.getBundle().putString("item_json", jsonText);
        textSliderView.setOnSliderClickListener(this);
        iil_banner.addSlider(textSliderView);
      }
      iil_banner.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
      iil_banner.startAutoScroll();
      ll_main.setVisibility(View.VISIBLE);
      // bodyView
      BizUtil.updateCollectState(resp.getRing_list());
      if (resp.getRing_list() != null) mRingList.addAll(resp.getRing_list());
      if (resp.getChannel_list() != null) mChannelList.addAll(resp.getChannel_list());
      // 刷新列表
      mRingHomeAdapter.notifyDataSetChanged();
      mChannelAdapter.notifyDataSetChanged();
      refreshTop();
      i = 1;
    }
    return i;
  }

  // CLICK
  @Override
  public void onClick(View v) {
    // Playback stops on every click, including the ring-list refresh and retry.
    stopPlayer();
    Intent intent = null;
    switch (v.getId()) {
      case R.id.ll_refresh :
        onLoadRandomRingList();
        break;
      case R.id.tv_home_crbt :
        BizUtil.statistics(mActivity, null, "visit_home_crbt");
        intent = new Intent(mActivity, RankingContentActivity.class);
        intent.putExtra("type", EnumRingtoneType.彩铃.getValue());
        intent.putExtra("header_name", EnumRingtoneType.彩铃.name());
        break;
      case R.id.tv_home_ring :
        BizUtil.statistics(mActivity, null, "visit_home_calling");
        intent = new Intent(mActivity, RankingContentActivity.class);
        intent.putExtra("type", EnumRingtoneType.来电.getValue());
        intent.putExtra("header_name", EnumRingtoneType.来电.name());
        break;
      case R.id.tv_home_sms :
        BizUtil.statistics(mActivity, null, "visit_home_sms");
        intent = new Intent(mActivity, RankingContentActivity.class);
        intent.putExtra("type", EnumRingtoneType.短信.getValue());
        intent.putExtra("header_name", EnumRingtoneType.短信.name());
        break;
      case R.id.tv_home_alarm :
        BizUtil.statistics(mActivity, null, "visit_home_alarm");
        intent = new Intent(mActivity, RankingContentActivity.class);
        intent.putExtra("type", EnumRingtoneType.闹铃.getValue());
        intent.putExtra("header_name", EnumRingtoneType.闹铃.name());
        break;
      case R.id.tv_error_hint:
        // Retries only after a load failure set mIsReload. Both flags are reset, and mIsRefresh
        // stays false, so a response that reports a cache will not be redrawn. The empty view is
        // hidden and the scroll view restored before the delayed refresh.
        if (mIsReload) {
          mIsRefresh = false;
          mIsReload = false;
          vs_empty.setVisibility(View.GONE);
          ll_main.setVisibility(View.INVISIBLE);
          ptrsv_content.setVisibility(View.VISIBLE);
          loadData();
        }
        break;
      default :
        break;
    }
    if (intent != null) startActivity(intent);
  }

  /**
   * 刷新到头部
   */
  private void refreshTop() {
    // Runs once per fragment instance. The scroll is posted so that it happens after the new list
    // content is laid out; otherwise the view could stay scrolled down.
    if (!mIsLoaded) {
      ptrsv_content.post(new Runnable() {
        @Override
        public void run() {
          ptrsv_content.getRefreshableView().scrollTo(0, 0);
        }
      });
      mIsLoaded = true;
    }
  }

  /*
   * 主动触发刷新
   */
  public void loadData() {
    // Waits 500 ms on mHandler, then puts the scroll view into its refreshing state.
    mHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        ptrsv_content.setRefreshing();
      }
    }, 500L);
  }

  /**
   * 网络加载失败, 显示相应界面
   */
  private void listAllNull() {
    // With nothing loaded, the full-screen network error is shown and retry is enabled. Otherwise
    // the existing content stays, a toast reports the error, and the refresh indicator is closed.
    if (mBannerList.isEmpty() && mRingList.isEmpty() && mChannelList.isEmpty()) {
      mIsReload = true;
      showOrHideView(0, R.string.net_error, ptrsv_content);
    } else {
      MsgUtil.toastLong(mActivity, R.string.net_error);
      ptrsv_content.onRefreshComplete();
    }
  }

  /**
   * Saves an event of log type 其它 with the given operation type and target id, such as a banner
   * click with the banner id.
   */
  public void logRecord(Integer otherOperateType, String otherOperatedId) {
    SaveLogReq slr = new SaveLogReq();
    slr.setOther_operate_type(otherOperateType);
    slr.setOther_operated_id(otherOperatedId);
    slr.setType(EnumLogType.其它.getValue());
    SaveLog.save(mActivity, slr);
  }
}
