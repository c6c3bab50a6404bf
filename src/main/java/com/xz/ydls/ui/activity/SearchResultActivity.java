/*
 * Lists ring items found for a search name and an optional hot-word id, with pull-down reload and
 * pull-up paging, and lets the user search again from the same box. initData first fills the list
 * from the local cache keyed by the id, then queries the server with the same name and id. Four
 * fields steer onLoadData: mIsRefresh hides the progress dialog, mIsSearch decides whether a reply
 * reported as cached still replaces the list, mType selects replace (1) or append (2) in
 * refreshList, and mCurrPage is the page sent. search, the two pull handlers and listAllNull set
 * these before or after each request.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.ui.view.SearchHistory;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.InputTools;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QuerySearchListResp;
import com.xz.ydls.adapter.RingAdapter;
import com.xz.ydls.domain.entity.HotWord;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面
 */
public class SearchResultActivity extends BaseWithHeaderActivity implements OnLoadDataListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, OnEditTextChangedListener, TextView.OnEditorActionListener, OnLoadFromCacheListener {
    private IBizInterface mBizInterface;
    private TextView tv_header_title;
    private String mFocusName;// 分类名称
    private String mFocusId; //分类id
    private PullToRefreshListView lv_list; // 下拉刷新列表
    private RingAdapter mAdapter = null; // 列表适配器
    /**
     * Backing list of mAdapter; refreshList clears or appends to it, and in listAllNull its
     * emptiness decides between the error view and a toast.
     */
    private List<RingItem> mList = null; // 列表数据
    private final String mTag = SearchResultActivity.class.getSimpleName() + "_";
    private LinearLayout ll_header_left;
    private boolean mIsSearch; // 是否是搜索
    private LinearLayout ll_main;
    private ImageView iv_btn_cancel;
    private TextView tx_select_music;
    private EditText et_seek_hint;
    /**
     * One-based page number sent to querySearchList; reset to 1 for a new search or a pull-down.
     */
    private int mCurrPage = 1; // 当前第几页
    // 刷新标志
    protected boolean mIsRefresh;
    /**
     * 1 makes the next reply replace the list; 2 makes it append, and a failure then steps
     * mCurrPage back.
     */
    private int mType = 1;// 刷新类型
    private LinearLayout mLinearLayout; // 自动补全列表
    /**
     * Created when the field is initialised, with this activity; search passes each searched name
     * to it.
     */
    private SearchHistory searchHistory = new SearchHistory(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {

        Intent intent = this.getIntent();
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText(this.getString(R.string.tab_search_result));
        // Either extra may be missing; SearchActivity sends no id when typed text matches no hot
        // word.
        mFocusName = intent.getStringExtra("focus_name");
        mFocusId = intent.getStringExtra("focus_id");
        mLoadingProgressDialog = new LoadingProgressDialog(this, false);
        mBizInterface = BizInterfaceFactory.getBizInterface(this);
        ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
        vs_empty = (ViewStub) findViewById(R.id.vs_empty);
        // Registers this activity as mRequestClickListener; onClick handles tv_error_hint taps as
        // a reload.
        mRequestClickListener = this;
        tx_select_music = (TextView) findViewById(R.id.tx_select_music);
        iv_btn_cancel = (ImageView) findViewById(R.id.iv_btn_cancel);
        iv_btn_cancel.setOnClickListener(this);
        tx_select_music.setOnClickListener(this);
        ll_header_left.setOnClickListener(this);
        lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
        mList = new ArrayList<RingItem>();
        mAdapter = new RingAdapter(this, mList, R.layout.item_ring, mTag);
        lv_list.setAdapter(mAdapter);
        // Starts with pull-down only; refreshList turns on pull-up when a reply says more pages
        // exist.
        lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_list.setOnRefreshListener(this);
        et_seek_hint = (EditText) findViewById(R.id.et_seek_hint);
        // A prefilled name shows the clear icon and the search label directly, because the watcher
        // is added after setText and so does not fire for it.
        if (!StringUtil.isBlank(mFocusName)) {
            et_seek_hint.setText(mFocusName);
            ViewUtil.editTextFocusIndex(et_seek_hint, mFocusName.length());
            iv_btn_cancel.setVisibility(View.VISIBLE);
            tx_select_music.setText(mContext.getString(R.string.btn_select));
        }

        et_seek_hint.addTextChangedListener(new EditTextWatcher(this));
        et_seek_hint.setOnEditorActionListener(this);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_auto_list);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Cache first, then network: the cached page fills the list early, and the server reply
        // replaces it because mType is 1 at start.
        onLoadFromCache(); // 优先从缓存读取数据
        onLoadData(); // 从网络读取数据，并更新数据
    }

    @Override
    public void afterTextChanged(String value) {
        // Same label rules as the search screen: non-blank text offers search and blank text
        // offers cancel, and onClick reads the label back.
        if (StringUtil.isNotBlank(value)) {
            tx_select_music.setText(mContext.getString(R.string.btn_select));
            iv_btn_cancel.setVisibility(View.VISIBLE);
        } else {
            tx_select_music.setText(mContext.getString(R.string.btn_cancel));
            iv_btn_cancel.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 判断是否是搜索键
            if (v.getId() == et_seek_hint.getId()) {
                String content = et_seek_hint.getEditableText().toString();
                // A blank submit shakes the box and keeps focus instead of searching; returning
                // false in every case also leaves the key to the default editor handling.
                if (StringUtil.isBlank(content)) {
                    ViewUtil.selectFrameShake(this, et_seek_hint);
                    et_seek_hint.requestFocus();
                    ViewUtil.hideInputMethod(getCurrentFocus());
                } else {
                    search();
                }
            }
            return false;
        }
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down clears mIsSearch, so the list is not forced to the top, stops playback and
        // reloads page 1; mIsRefresh lets even a reply flagged as cached replace the rows.
        mIsSearch = false;
        mIsRefresh = true;
        mCurrPage = 1;
        mType = 1;
        stopPlayer();
        onLoadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mIsSearch = false;
        mIsRefresh = true;
        // The page is advanced before the request; listAllNull steps it back on failure, so the
        // next pull-up asks for the failed page again.
        mCurrPage++;
        mType = 2;
        onLoadData();
    }

    @Override
    public void onLoadData() {
        // The dialog appears only for a first load or a search; pull refreshes rely on the list's
        // own indicator.
        if (!mIsRefresh) {
            mLoadingProgressDialog.show();
        }
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            private QuerySearchListResp resp = null;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.querySearchList(mFocusName, mFocusId, mCurrPage, AppConstant.PAGE_SIZE);
            }

            @Override
            public void onTaskComplete() {
                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
                if (resp.isFlag()) {
                    // A successful reply flagged as cached replaces the list only for pulls or
                    // searches; on first load the cache read has already filled it, so the list is
                    // just scrolled to the top. This path returns before mIsLoaded is set.
                    if (resp.has_cache()) {
                        if (mIsRefresh || mIsSearch) {// 下拉刷新，上拉刷新 或者 搜索时才刷新列表数据
                            refreshList(resp);
                            showOrHideView(resp.getRecord_count(), R.string.no_data, lv_list);
                        } else {
                            showDataTop();
                        }
                        lv_list.onRefreshComplete();
                        return;
                    } else {
                        refreshList(resp);
                        showOrHideView(resp.getRecord_count(), R.string.no_data, lv_list);
                    }
                } else {
                    // A failed reply flagged as cached keeps the current rows and shows no error;
                    // without cache, listAllNull restores the page and shows the error.
                    if (resp.has_cache()) {
                        lv_list.onRefreshComplete();
                        showDataTop();
                        return;
                    } else {
                        listAllNull();
                    }
                }
                mIsLoaded = true;
                lv_list.onRefreshComplete();
            }

            @Override
            public void onError(Exception ex) {
                // An exception during the query takes the same path as an uncached failure.
                if (!mIsRefresh) {
                    mLoadingProgressDialog.dismiss();
                }
                listAllNull();
                lv_list.onRefreshComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_error_hint:// 空列表点击重新加载数据
                // listAllNull sets mIsReload only when the error view has replaced an empty list,
                // and it is cleared here, so one tap gives one retry.
                if (mIsReload) {
                    search();
                    mIsReload = false;
                }
                break;
            case R.id.iv_btn_cancel: // 点击x图标时清空文本框和搜索列表
                et_seek_hint.setText(null);
                iv_btn_cancel.setVisibility(View.GONE);
                tx_select_music.setText(mContext.getString(R.string.btn_cancel));
                stopPlayer();
                et_seek_hint.requestFocus();
                InputTools.showSoftInput(et_seek_hint);
                break;
            case R.id.ll_header_left: // 返回键
                stopPlayer();
                // Closing waits 200 ms after the keyboard is hidden.
                hideInputDelayedRetreat(et_seek_hint, 200);
                break;
            case R.id.tx_select_music: // 搜索列表
                String state = tx_select_music.getText().toString();
                if (state.equals("取消")) { // 点击取消时收起键盘并延迟关闭当前界面
                    hideInputDelayedRetreat(et_seek_hint, 200);
                } else if (state.equals("搜索")) { // 搜索
                    search();
                }
                break;
        }
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 停止播放声音文件的代码
                stopPlayer();
                break;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 匹配热搜关键字
     */
    private HotWord matchingSelectName(String selectName) {
        // Looks up the hot words SearchActivity stored on GlobalApp; with none stored, every
        // search goes by name without an id. Matching is exact and case-sensitive.
        List<HotWord> hotwords = GlobalApp.getInstance().getHotwords();
        if (hotwords != null) {
            for (int i = 0; i < hotwords.size(); i++) {
                if (hotwords.get(i).getName().equals(selectName)) {
                    return hotwords.get(i);
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /*
     * 描述：停止播放音频
     */
    @Override
    protected void stopPlayer() {
        // Posts a "player_stop" event with empty PlayerEventData on the default EventBus, where
        // any subscriber for EventObject receives it.
        PlayerEventData eventData = new PlayerEventData();
        EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", eventData));
    }

    /**
     * 方法说明:列表无网络与服务器交互失败时所显示的信息
     */
    private void listAllNull() {
        if (mType == 2) mCurrPage--; // 上拉失败，下次仍加载这一页
        // With rows already shown, only a toast appears; an empty list is replaced by the
        // network-error view and marked for reload.
        if (mList.isEmpty()) {
            mIsReload = true;
            showOrHideView(0, R.string.net_error, lv_list);
        } else {
            MsgUtil.toastLong(this, R.string.net_error);
        }
    }

    /**
     * 方法说明:搜索
     */
    private void search() {
        InputTools.hideSoftInput(et_seek_hint);
        // The trimmed text becomes the new query name, and the id is reset from the hot words: for
        // example, "rock" matching a hot word takes its id, while "rock 2" sends a null id.
        mFocusName = et_seek_hint.getEditableText().toString()
                .trim();
        mLinearLayout.setVisibility(View.GONE);
        searchHistory.initializeSearchHistory(mFocusName);
        //如果有匹配的选项从中取出相对应的ID否则置空
        HotWord hot_word = matchingSelectName(mFocusName);
        if (hot_word != null) {
            mFocusId = hot_word.getId();
        } else {
            mFocusId = null;
        }
        // A search shows the dialog, replaces the list from page 1 and, through mIsSearch, scrolls
        // to the top once rows arrive.
        mIsSearch = true;// 点击搜索
        mIsRefresh = false;
        mCurrPage = 1;
        mType = 1;
        onLoadData();
    }

    @Override
    public void onLoadFromCache() {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            private QuerySearchListResp resp = null;

            @Override
            public void work() throws Exception {
                // The cache is keyed by the id alone, so the name plays no part in this read.
                resp = DataCacheAccess.getInstance().querySearchList(mFocusId);
            }

            @Override
            public void onTaskComplete() {
                // A null result leaves the list untouched until the server reply arrives.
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

    /**
     * 方法说明：刷新列表
     */
    private void refreshList(QuerySearchListResp resp) {
        // A null or empty page changes nothing, so it neither clears nor appends rows.
        if (resp.getList() != null && !resp.getList().isEmpty()) {
            // 下拉刷新或重新搜索时先清空列表
            if (mType == 1) {
                mList.clear();
            }
            // Collect state is set on the new items before they join mList and the adapter is told
            // to redraw.
            BizUtil.updateCollectState(resp.getList());
            mList.addAll(resp.getList());
            mAdapter.notifyDataSetChanged();
            // has_more turns on pull-up paging; on the last page pull-up is turned off, and the
            // end footer appears when the total record count is above zero.
            if (resp.has_more()) {
                lv_list.setMode(PullToRefreshBase.Mode.BOTH);
            } else {
                lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (resp.getRecord_count() > 0) {
                    lv_list.showLoadCompleteFooterView();// 加载完毕
                }
            }
            if (mIsSearch) { // 点击搜索列表才跳到最顶部
                showDataTop();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics session timing is paired: onPause is reported here and onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * 方法说明：通知列表跳至最顶部
     */
    public void showDataTop() {
        // Posted 100 ms later on mHandler, so it runs after the current message has finished,
        // including any adapter change just made.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_list.getRefreshableView().setSelection(0);
            }
        }, 100);
    }

    /**
     * 延迟返回
     *
     * @param :v-传入View控件
     * @param :delayMillis-延迟毫秒
     */
    public void hideInputDelayedRetreat(final View v, final int delayMillis) {
        // The keyboard is hidden at once and the activity finishes after delayMillis; callers in
        // this class pass 200.
        InputTools.hideSoftInput(v);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SearchResultActivity.this.finish();
            }
        }, delayMillis);
    }
}
