/*
 * Keeps recent search terms as one slash-separated string in shared preferences and shows them as
 * tappable rows with delete buttons, plus a clear-all row. storageSearchRecord writes a new term
 * to the front, getSearchHistory splits the string back into a list, and removeSearchHistory
 * rewrites it without one term; a blank value or the text "null" means there is no history. The
 * view-taking initializeSearchHistory must run before searchHint or the rows are used, because
 * they need the inflated empty view and the history layout. Row taps fill the search field and
 * click the search button; delete and clear taps rewrite storage and call searchHint to redraw.
 */
package com.xz.base.core.ui.view;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xz.base.util.DensityUtil;
import com.xz.base.util.InputTools;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.adapter.SearchHistoryAdapter;
import com.xz.ydls.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 多数方法都是SearchHistoryActivity 和 SearchResultActivity 中的重复方法代码进行复用
 * 有一部分监听还是独立操作的
 *
 */
public class SearchHistory {
    
    private EditText mEditText;                                                          
    private TextView mTextView;
    private ListView mListView;    
    
    private ViewStub mEmptyVS;                                                                  //列表中点击垃圾桶后显示搜索记录列表为空String
    private View mEmptyViewLayout;
    
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mLinearLayout;
    
    private View mView;
    
    private SearchHistoryAdapter mAdapter = null;
    private List<String> mSearchList = null;
    /**
     * Number of older terms storageSearchRecord keeps behind the newest one, so at most six terms
     * are stored.
     */
    private int saveCount = 5;
    
    private LinearLayout mHistoryKeyWordsLayout = null;    //历史的linearlayout
    
    /**
     * Leaves the context unset until the view-taking initializeSearchHistory supplies one.
     */
    public SearchHistory() {
    }
    
    /**
     * 只保存搜索记录时用（不显示历史视图）
     * @param context
     */
    public SearchHistory(Context context) {
        mContext = context;
    }
    
    /**
     * 初始化搜索历史视图
     * @param context
     * @param v
     * @param et
     * @param sourceBtnTV
     * @param vs
     * @param keywordsLayoutView
     * @param activity
     */
    public void initializeSearchHistory(Context context ,View v, EditText et, TextView sourceBtnTV, ViewStub vs, LinearLayout keywordsLayoutView, View.OnClickListener activity) {
        
         mContext = context;
         mView = v;
         mEditText = et;
         mTextView = sourceBtnTV;
         mEmptyVS = vs;
         mHistoryKeyWordsLayout = keywordsLayoutView;
         mLayoutInflater = LayoutInflater.from(mContext);

         mEmptyVS = (ViewStub) mView.findViewById(R.id.view_stub);
         // Inflating replaces the stub in the hierarchy, and a ViewStub can be inflated only once,
         // so the reference is dropped afterwards.
         mEmptyViewLayout = mEmptyVS.inflate();
         // Clicks on the empty view go to the caller's listener.
         mEmptyViewLayout.setOnClickListener(activity);
         mEmptyVS = null;
         
         // Builds the rows right away, which also hides the empty view when history exists.
         updateHistoryKeyWords();
    }
    
    public void initializeSearchHistory(String historyName) {
        //保存搜索记录
       storageSearchRecord(historyName);
    }
    
    public void searchHint() {
        List<String> searchResult = getSearchHistory();
        
        // With history the rows are redrawn; without it the layout is hidden and the empty view is
        // shown in its place.
        if (searchResult != null && searchResult.size() > 0) {
            mHistoryKeyWordsLayout.setVisibility(View.VISIBLE);
            updateHistoryKeyWords();
        } else {
            mHistoryKeyWordsLayout.setVisibility(View.GONE);
            mEmptyViewLayout.setVisibility(View.VISIBLE);
        }
    }
    
    String sampleHistory = "王力宏/孙子涵/BEYOND";
    private void updateHistoryKeyWords() {
        
        List<String> result = getSearchHistory();
        if (result == null || result.isEmpty()) {
            // Hides only the layout and leaves the empty view as it is; searchHint is the method
            // that shows it.
            mHistoryKeyWordsLayout.setVisibility(View.GONE);
            return;
        }
        if (mEmptyViewLayout != null) {
            mEmptyViewLayout.setVisibility(View.GONE);
        }
        mHistoryKeyWordsLayout.setVisibility(View.VISIBLE);
        
        mHistoryKeyWordsLayout.removeAllViews();
        
        // Every row, including the clear row, is 48dp tall and full width.
        final int layoutHeight = DensityUtil.dip2px(mContext, 48);
        final int layoutWidth = ((Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)?                                                    //SDK版本兼容
                LinearLayout.LayoutParams.FILL_PARENT:
                    LinearLayout.LayoutParams.MATCH_PARENT);
        
        for (int j = 0, size = result.size(); j < size; j++) {
            final String key = result.get(j);
            if (!(key == null)) {                   
                View view = mLayoutInflater.inflate(R.layout.keyword_history_item_layout, null);
                TextView wordTv = (TextView) view.findViewById(R.id.keyword);
                View deleteBtn = view.findViewById(R.id.delete);
                wordTv.setText(key);
                view.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Clears the static SearchHint.startMonitor flag before the text is set.
                        SearchHint.startMonitor = false;
                        mEditText.setText(key);
                        ViewUtil.editTextFocusIndex(mEditText, key.length());
                        //搜索后关闭软键盘
                        InputTools.hideSoftInput(mEditText);
                        mTextView.performClick();
                    }
                });
                
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        // Rewrites storage without this term, then searchHint either redraws the
                        // rows or shows the empty view.
                        removeSearchHistory(key);
                        searchHint();
                    }
                });
                
                mHistoryKeyWordsLayout.addView(view, new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
            }
        }
        
        // The clear-all row is always appended after the term rows.
        View view = mLayoutInflater.inflate(R.layout.keyword_history_clear_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Stores the "null" sentinel, which getSearchHistory reads back as no history.
                SharePreferenceUtil.getInstance(mContext).setSearchRecord("null");
                searchHint();
            }
        });
        mHistoryKeyWordsLayout.addView(view, new LinearLayout.LayoutParams(layoutWidth, layoutHeight));
    }
    
    /**
     * 名字为空不保存，与最近一条相同不保存
     * 新记录放在最前，之后最多保留 saveCount 条旧记录
     */
    public void storageSearchRecord(String name) {
        
        if (!TextUtils.isEmpty(name)) {
            List<String> mSearchRecord = getSearchHistory();
            
            StringBuffer sBuffer = new StringBuffer();
    
            sBuffer.append(name);
            if(mSearchRecord != null && mSearchRecord.size() > 0) {
                  //相同值的话，就不存先前那个走了
                  if ( mSearchRecord.get(0).equals(name) ) {
                      return;
                  }
                  
                  // The index steps back after each removal, so adjacent duplicates all go.
                  for (int i = 0; i < mSearchRecord.size(); i++) {
                      //相同值的话，就不存先前那个走了
                      if (mSearchRecord.get(i).equals(name) ) {
                          mSearchRecord.remove(i--);
                      }
                  }
                  // For example, with "a/b/c" stored and name "b", the first entry is "a", "b" is
                  // removed leaving [a, c], and "b/a/c" is written. If seven older terms remain
                  // after removal, only the first five are kept.
                  if (mSearchRecord.size() > saveCount) {
                      for (int i = 0; i < saveCount; i++ ) {                  
                           sBuffer.append("/").append(mSearchRecord.get(i).trim());               
                      }                                                          //只保存这么多
                  } else {
                      for (int i = 0; i < mSearchRecord.size(); i++) {    
                          sBuffer.append("/").append(mSearchRecord.get(i).trim());               
                      }
                      
                  }
            }
            
            // Replaces the whole stored string.
            SharePreferenceUtil.getInstance(mContext).setSearchRecord(sBuffer.toString());
        }
        
    }

    /**
     * 
     * @return 搜索历史记录，如果为空或为"null", 返回null
     */
    public List<String> getSearchHistory() {
        String str = SharePreferenceUtil.getInstance(mContext).getSearchRecord();
        List<String> mSearchRecord = null;                 
        if (!StringUtil.isBlank(str) && !str.equals("null")) {       
            mSearchRecord = new ArrayList<String>();
            // A stored term that contains "/" comes back as several entries, because "/" is the
            // separator.
            String[] array = str.split("/");
            for (int i = 0; i < array.length; i++) {                   
                mSearchRecord.add(array[i].trim());
            }
        }
        return mSearchRecord;
    }

    /**
     * 删除一条搜索记录
     * @param name
     */
    private void removeSearchHistory(String name) {
        List<String> mSearchRecord = getSearchHistory();
        
        StringBuffer sBuffer = new StringBuffer();
        
        // Every entry equal to name is dropped, and the rest are joined again with "/".
        for (int i = 0; i < mSearchRecord.size(); i++) {
            if (!mSearchRecord.get(i).equals(name)) {
                sBuffer.append(mSearchRecord.get(i));
                if (i != mSearchRecord.size() - 1) {
                    sBuffer.append("/");
                }
            }
        }
        
        // When nothing remains, the "null" sentinel is stored, which getSearchHistory reads as no
        // history.
        if (StringUtil.isBlank(sBuffer.toString())) {
            sBuffer.append("null");
        }
        SharePreferenceUtil.getInstance(mContext).setSearchRecord(sBuffer.toString());
    }
}
