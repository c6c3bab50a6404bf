/*
 * Shows a search box and a flow of tappable hot-word tags, and starts SearchResultActivity with
 * either a chosen tag or the typed text. initData takes the hot words kept on GlobalApp and asks
 * the server through onLoadData only when none are kept; a successful load stores the list back on
 * GlobalApp for later screens. mRecommendList feeds both the tag views and matchingSelectName, so
 * typed text equal to a tag name is sent with that tag's id. The text watcher and onClick share
 * the label of tx_select_music: the watcher sets it, and onClick reads it to decide between
 * closing and searching.
 */
package com.xz.ydls.ui.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.BaseActivity;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.widget.XCFlowLayout;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryHotWordListResp;
import com.xz.ydls.domain.entity.HotWord;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, OnLoadDataListener {

    private ImageView iv_btn_cancel;
    private TextView tx_select_music;
    private TextView tv_header_title;
    private EditText et_seek_hint;
    /**
     * Last text read from the search box; reassigned on every text change and trimmed again before
     * a search.
     */
    private String content = null;
    private XCFlowLayout fl_tag; // 标签流式布局
    /**
     * Hot words shown as tags; filled only by appending, either from GlobalApp in initData or from
     * a server reply that first clears it.
     */
    private List<HotWord> mRecommendList = new ArrayList<HotWord>();
    private IBizInterface mBizInterface = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_header_title.setText(this.getString(R.string.tab_search));
        mBizInterface = BizInterfaceFactory.getBizInterface(this);
        tx_select_music = (TextView) findViewById(R.id.tx_select_music);
        iv_btn_cancel = (ImageView) findViewById(R.id.iv_btn_cancel);
        tx_select_music.setOnClickListener(this);
        iv_btn_cancel.setOnClickListener(this);
        // Hidden at start because the box begins empty; the watcher shows it once the text is not
        // blank.
        iv_btn_cancel.setVisibility(View.GONE);
        et_seek_hint = (EditText) findViewById(R.id.et_seek_hint);
        // Every change of the text, typed with keys or the soft keyboard, refreshes the button
        // label and the clear icon.
        et_seek_hint.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
            public void afterTextChanged(String text) {
                // Read from the box itself rather than from the callback's argument; a blank value
                // (empty or whitespace only) switches the button to its cancel label and hides the
                // clear icon.
                content = et_seek_hint.getEditableText().toString();
                if (!StringUtil.isBlank(content)) {
                    tx_select_music.setText(mContext.getString(R.string.btn_select));
                    iv_btn_cancel.setVisibility(View.VISIBLE);
                } else {
                    tx_select_music.setText(mContext.getString(R.string.btn_cancel));
                    iv_btn_cancel.setVisibility(View.GONE);
                }
            }
        }));
    }

    /**
     * Adds one TextView for each entry of mRecommendList to fl_tags, all sharing one layout-params
     * object with 15 px margins on each side. It removes nothing, so each call appends a full set
     * after the views already there.
     */
    public void addHotWordTags() {
        /**
         * 流行布局存放标签
         */
        fl_tag = (XCFlowLayout) findViewById(R.id.fl_tags);
        fl_tag.setOnClickListener(this);
        /* 设置流式布局插入到View的设置 */
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        {
            /* 设置Margin之间的距离 */
            lp.leftMargin = 15;
            lp.rightMargin = 15;
            lp.topMargin = 15;
            lp.bottomMargin = 15;
        }
        /* 流式布局中为每个热搜词插入一个TextView */
        for (int i = 0; i < mRecommendList.size(); i++) {
            TextView tv = new TextView(this);
            tv.setText(mRecommendList.get(i).getName().trim());
            // The HotWord is stored as the view's tag, so the click handler reads name and id from
            // the tapped view rather than from the loop index.
            tv.setTag(mRecommendList.get(i));
            tv.setTextColor(this.getResources().getColor(R.color.color_999));
            tv.setBackgroundResource(R.drawable.btn_shape_gray);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchActivity.this.mContext, SearchResultActivity.class);
                    // A tag tap always sends both name and id, while a typed search in onClick
                    // sends an id only when the text matches a hot word.
                    intent.putExtra("header_name", SearchActivity.this.mContext.getString(R.string.head_music_top));
                    intent.putExtra("focus_name", ((HotWord) v.getTag()).getName());
                    intent.putExtra("focus_id", ((HotWord) v.getTag()).getId());
                    startActivity(intent);
                }
            });
            fl_tag.addView(tv, lp);
            // Padding is set after addView, in pixels taken from the px_40 (sides) and px_15 (top
            // and bottom) dimension resources and truncated to int.
            tv.setPadding(
                    (int) getResources().getDimension(R.dimen.px_40), (int) getResources().getDimension(R.dimen.px_15),
                    (int) getResources().getDimension(R.dimen.px_40), (int) getResources().getDimension(R.dimen.px_15));
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Hot words kept on GlobalApp by an earlier load; any non-null list, even an empty one,
        // skips the network request.
        List<HotWord> hotwords = GlobalApp.getInstance().getHotwords();
        if (hotwords != null) {
            mRecommendList.addAll(hotwords);
            addHotWordTags();
        } else {
            onLoadData();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // 取消
            case R.id.iv_btn_cancel:
                // Clearing through setText also fires the text watcher, which resets the icon and
                // label as the lines below do.
                et_seek_hint.setText(null);
                iv_btn_cancel.setVisibility(View.GONE);
                tx_select_music.setText(mContext.getString(R.string.btn_cancel));
                break;
            // 搜索列表
            case R.id.tx_select_music:
                // The action depends on the label the text watcher last set, compared with two
                // fixed strings: the cancel label closes the screen and the search label opens the
                // results. Any other text does nothing, so the label resources must match these
                // literals.
                String state = tx_select_music.getText().toString();
                if (state.equals("取消")) {
                    ViewUtil.hideInputMethod(getCurrentFocus());
                    finish();
                } else if (state.equals("搜索")) {
                    ViewUtil.hideInputMethod(getCurrentFocus());
                    intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    // Trimmed so that, for example, " rock " matches a hot word named "rock";
                    // whether a match is found decides if an id is sent.
                    content = et_seek_hint.getEditableText().toString().trim();
                    HotWord hot_word = matchingSelectName(content);
                    if (hot_word != null) {
                        intent.putExtra("focus_name", hot_word.getName());
                        intent.putExtra("focus_id", hot_word.getId());
                    } else {
                        intent.putExtra("focus_name", content);
                    }
                }
                break;
        }
        // intent stays null on the cancel path and for the clear icon, so only the search branch
        // starts an activity.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * 匹配热搜关键字
     */
    private HotWord matchingSelectName(String selectName) {
        // Exact, case-sensitive comparison with each name in list order; the first equal name
        // wins, and null means the text is not a hot word. Names are compared untrimmed, although
        // the tags display them trimmed.
        for (int i = 0; i < mRecommendList.size(); i++) {
            if (mRecommendList.get(i).getName().equals(selectName)) {
                return mRecommendList.get(i);
            }
        }
        return null;
    }

    @Override
    public void onLoadData() {
        // work fetches the hot-word list and onTaskComplete handles the reply; the empty onError
        // drops exceptions and leaves the tag area as it was.
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            private QueryHotWordListResp resp = null;

            @Override
            public void work() throws Exception {
                resp = mBizInterface.queryHotWordList();
            }

            @Override
            public void onTaskComplete() {
                if (resp.isFlag()) {
                    if (resp.getList().size() == 0) {
                        MsgUtil.toastLong(SearchActivity.this, R.string.no_data);
                    } else {
                        if (resp.getList() != null) {
                            mRecommendList.clear();
                            // The old GlobalApp list is cleared before the new one is stored, so
                            // mRecommendList and GlobalApp both end up holding the same fresh
                            // reply list.
                            GlobalApp.getInstance().setHotwords(null);
                            mRecommendList.addAll(resp.getList());
                            GlobalApp.getInstance().setHotwords(resp.getList());
                            addHotWordTags();
                        }
                    }
                } else {
                    MsgUtil.toastLong(SearchActivity.this, resp.getMsg());
                }
            }

            @Override
            public void onError(Exception ex) {
            }
        });
    }
}
