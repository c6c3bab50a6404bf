/*
 * Keeps recent search words in shared preferences as one "/"-joined string, where the literal
 * "null" means no history. The long initializeSearchHistory binds the views, inflates the
 * empty-state stub and draws the list. The one-argument overload and storageSearchRecord save a
 * word at the front. updateHistoryKeyWords draws one row per saved word, each with tap-to-search
 * and delete, plus a final clear-all row. searchHint re-reads the stored string and switches
 * between the list and the empty view, so it needs the long initializer to have run first.
 */
package com.xz.ydls.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.base.core.ui.view.SearchHint;
import com.xz.base.util.DensityUtil;
import com.xz.base.util.InputTools;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.HotWord;
import com.xz.ydls.ui.activity.SearchResultActivity;
import com.xz.ydls.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史、清除历史管理类
 */
public class SearchHistory {

    private Activity mActivity;

    private View mView;

    private EditText mEditText;

    private TextView mTextView;

    private SearchHistory mSearchHistory;

    private LinearLayout mLinearLayout;

    private Intent intent;

    private LayoutInflater mLayoutInflater;

    private ViewStub mEmptyVS;

    /**
     * Number of older entries kept behind a newly saved word, so at most 10 words are stored.
     */
    private int saveCount = 9;

    private View mEmptyViewLayout;

    private LinearLayout mHistoryKeyWordsLayout = null;

    /**
     * Hot words used to attach an id to a searched name; the list passed in is stored as is.
     */
    private ArrayList<HotWord> mList = new ArrayList<>();

    public void initializeSearchHistory(Activity activity, ArrayList<HotWord> hotWords, SearchHistory searchHistory, LinearLayout linear, View view, EditText edit_text, TextView text_view, ViewStub viewStub, LinearLayout linear_layout,View.OnClickListener onClickListener){
        mActivity = activity;
        mList = hotWords;
        mSearchHistory = searchHistory;
        mLinearLayout = linear;
        mView = view;
        mEditText = edit_text;
        mTextView = text_view;
        mEmptyVS = viewStub;
        mHistoryKeyWordsLayout = linear_layout;
        mLayoutInflater = LayoutInflater.from(mActivity);

        // The viewStub argument is replaced by the stub found in mView under R.id.view_stub.
        mEmptyVS = (ViewStub)mView.findViewById(R.id.view_stub);
        mEmptyViewLayout = mEmptyVS.inflate();
        mEmptyViewLayout.setOnClickListener(onClickListener);
        // A ViewStub can be inflated only once, so only the inflated empty view is kept from here
        // on.
        mEmptyVS= null;

        // 更新显示搜索记录
        updateHistoryKeyWords();
    }

    /**
     * 保存记录
     */
    public void initializeSearchHistory(final String historyName){
        // 保存搜索记录
        storageSearchRecord(historyName);
    }

    /**
     * 更新显示搜索记录
     */
    public void searchHint(){
        // 更新显示搜索记录
        List<String> sh = getCachedHistory();
        // Shows the rebuilt list when any word is stored; otherwise hides it and shows the empty
        // view, which must already be inflated.
        if (sh != null && sh.size() > 0) {
            mHistoryKeyWordsLayout.setVisibility(View.VISIBLE);
            updateHistoryKeyWords();
        } else {
            mHistoryKeyWordsLayout.setVisibility(View.GONE);
            mEmptyViewLayout.setVisibility(View.VISIBLE);
        }
    }

    private void updateHistoryKeyWords() {
        List<String> searchHistory = getCachedHistory();
        // getCachedHistory returns null rather than an empty list when nothing is stored.
        if (searchHistory == null || searchHistory.isEmpty()) {
            mHistoryKeyWordsLayout.setVisibility(View.GONE);
            return;
        }

        if(mEmptyViewLayout!= null){
            mEmptyViewLayout.setVisibility(View.GONE);
        }

        mHistoryKeyWordsLayout.setVisibility(View.VISIBLE);
        mHistoryKeyWordsLayout.removeAllViews();
        // Every history row, including the clear-all row, is 48dp tall and full width.
        int height = DensityUtil.dip2px(mActivity, 48);
        int layoutWidth = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? LayoutParams.FILL_PARENT
                : LayoutParams.MATCH_PARENT;
        View view;
        int size = searchHistory.size();
        for (int i = 0; i < size; i++) {
            final String key = searchHistory.get(i);
            if (key == null) {
                continue;
            }
            view = mLayoutInflater.inflate(R.layout.item_keyword_history, null);
            TextView wordTv = (TextView) view.findViewById(R.id.keyword);
            final View deleteBtn = view.findViewById(R.id.delete);
            wordTv.setText(key);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The static SearchHint.startMonitor flag is cleared before the word is
                    // written into the EditText.
                    SearchHint.startMonitor = false;
                    mEditText.setText(key);
                    ViewUtil.editTextFocusIndex(mEditText, key.length());
                    InputTools.hideSoftInput(mEditText);
                    if (StringUtil.isNotBlank(mEditText.getEditableText().toString().trim())) {
                        // 保存搜索记录
                        mSearchHistory.initializeSearchHistory(mEditText.getEditableText().toString().trim());
                        mLinearLayout.setVisibility(View.GONE);
                        InputTools.hideSoftInput(mEditText);

                        // Same launch path as a tapped hot-word label: save, hide the panel, then
                        // open the results with focus_name and, on an exact match, focus_id.
                        intent = new Intent(mActivity, SearchResultActivity.class);
                        HotWord hot_word = matchingSelectedName(mEditText.getEditableText().toString().trim());
                        if (hot_word != null){
                            intent.putExtra("focus_name",hot_word.getName());
                            intent.putExtra("focus_id",hot_word.getId());
                        }else {
                            intent.putExtra("focus_name",mEditText.getEditableText().toString().trim());
                        }

                    } else {
                        ViewUtil.selectFrameShake(mActivity, mEditText);
                    }
                    if (intent != null) {
                        mActivity.startActivityForResult(intent, 8);
                        mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                }
            });
            // Deletes the row's word from storage, then searchHint redraws the list or shows the
            // empty view.
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSearchHistory(key);
                    // 更新显示搜索记录
                    searchHint();
                }
            });
            mHistoryKeyWordsLayout.addView(view, new LinearLayout.LayoutParams(layoutWidth, height));
        }
        // Clear-all row placed after the words; tapping it stores "null", which getCachedHistory
        // reads as no history.
        view = mLayoutInflater.inflate(R.layout.layout_keyword_history, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePreferenceUtil.getInstance(mActivity).setSearchRecord("null");
                // 更新显示搜索记录
                searchHint();
            }
        });
        mHistoryKeyWordsLayout.addView(view, new LinearLayout.LayoutParams(layoutWidth, height));
    }

    /**
     * 存入搜索记录的名字/方法
     */
    public void storageSearchRecord(String historyName) {
        // An empty name is ignored and nothing is written.
        if (!TextUtils.isEmpty(historyName)) {
            List<String> searchRecordList = getCachedHistory();
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(historyName);
            if (searchRecordList != null && searchRecordList.size() > 0) {
                // Nothing is written when the word is already the newest entry.
                if (searchRecordList.get(0).equals(historyName)) {
                    return;
                }
                for (int i = 0; i < searchRecordList.size(); i++) {
                    if (searchRecordList.get(i).equals(historyName)) {
                        searchRecordList.remove(i);
                    }
                }
                int size = 0;
                // Example: stored "a/b/c" and saving "b" gives [a, c] after removal, and the
                // result written is "b/a/c". With more than 9 older words, only the first 9 follow
                // the new one.
                if (searchRecordList.size() > saveCount) {
                    size = saveCount;
                    for (int i = 0; i < size; i++) {
                        stringBuffer.append("/").append(
                                searchRecordList.get(i).trim());
                    }
                } else {
                    for (int i = 0; i < searchRecordList.size(); i++) {
                        stringBuffer.append("/").append(
                                searchRecordList.get(i).trim());
                    }
                }
            }
            // Overwrites the whole stored string, newest word first.
            SharePreferenceUtil.getInstance(mActivity).setSearchRecord(stringBuffer.toString());
        }
    }

    /**
     * 获取缓存在本地的历史
     */
    public List<String> getCachedHistory() {
        // Reads the stored string on every call; nothing is cached in memory.
        String searchRecord = SharePreferenceUtil.getInstance(mActivity).getSearchRecord();
        List<String> mCachedHistory = null;
        // A blank value and the literal "null" both count as no history and give null.
        if (!StringUtil.isBlank(searchRecord) && !searchRecord.equals("null")) {
            mCachedHistory = new ArrayList<String>();
            // String.split drops trailing empty strings, so "a/" reads back as [a].
            String[] s = searchRecord.split("/");
            for (int i = 0; i < s.length; i++) {
                mCachedHistory.add(s[i].trim());
            }
        }
        return mCachedHistory;
    }

    /**
     * 删除搜索记录的名字/方法
     */
    private void removeSearchHistory(String name) {
        List<String> searchRecordList = getCachedHistory();
        StringBuffer stringBuffer = new StringBuffer();
        // Rebuilds the string without the given name. Example: [a, b] minus b writes "a/", which
        // reads back as [a].
        for (int i = 0; i < searchRecordList.size(); i++) {
            if (!searchRecordList.get(i).equals(name)) {
                stringBuffer.append(searchRecordList.get(i));
                if (i != searchRecordList.size() - 1) {
                    stringBuffer.append("/");
                }
            }
        }
        // If every entry was removed, "null" is written so the history reads as empty.
        if (StringUtil.isBlank(stringBuffer.toString())) {
            stringBuffer.append("null");
        }
        SharePreferenceUtil.getInstance(mActivity).setSearchRecord(stringBuffer.toString());
    }

    /**
     * Linear scan for the first hot word whose name equals the text exactly; returns null when
     * none matches.
     */
    private HotWord matchingSelectedName(String name) {
        HotWord focus_entity = null;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getName().equals(name)) {
                focus_entity = mList.get(i);
                break;
            }
        }
        return focus_entity;
    }
}
