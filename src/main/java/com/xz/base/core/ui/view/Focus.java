/*
 * Lays out hot-word labels as wrapped rows of clickable chips inside a vertical container. It caps
 * them at a set number of rows and ends the last row with a "...更多" chip that expands the list.
 * initializeFocus must run first to supply the context, the search field, the button that starts a
 * search and the target layout; callers then fill labels and call updateLabelView. Row breaking
 * uses an estimated chip width from getLabelWidth, not measured views, and getTableRowLayout gives
 * each row its size. Tapping a chip copies its text into the search field and clicks the search
 * button.
 */
package com.xz.base.core.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.base.util.DensityUtil;
import com.xz.base.util.InputTools;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.adapter.StringUtil;
import com.xz.ydls.domain.entity.HotWord;

import java.util.ArrayList;
import java.util.List;

public class Focus {

    private EditText   mEditText;                                                 
    private TextView   mTextView;
    private LinearLayout   mKeyWordsLayout           = null;            
    private LinearLayout   mHistoryKeyWordsLayout  = null;    
    /**
     * Usable row width in pixels, computed once on the first layout as the screen width minus 24dp
     * and reused on every later rebuild.
     */
    private int   mLabelLayoutWidth     = 0;
    /**
     * Chip height, set lazily to 28dp when the first chip is built; getTableRowLayout reads it, so
     * a row added before any chip exists gets a height of only 2 pixels.
     */
    private int   mLabelTextHeight      = 0;
    private int   mLabelTextLeftMargin;
    /**
     * Paint taken from the first chip measured; all later widths are measured with it, so every
     * chip is treated as having the same text style.
     */
    private Paint mLabelTextPaint;
    private boolean mShowLinkOnTextChanged = true;    
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private View mView;
    
    /**
     * Hot words to show, filled by the caller before updateLabelView; entries whose name is empty
     * or whitespace are skipped.
     */
    public List<HotWord> labels = new ArrayList<HotWord>();
    
    /**
     * 初始化关键词视图
     * @param context
     * @param v
     * @param et
     * @param sourceBtnTV
     * @param keywordsLayoutView
     */
    public void initializeFocus(Context context, View v, EditText et, TextView sourceBtnTV, LinearLayout keywordsLayoutView) {
        
        mContext = context;
        mView = v;
        mEditText = et;
        mTextView = sourceBtnTV;
        mKeyWordsLayout = keywordsLayoutView;
        mLayoutInflater = LayoutInflater.from(mContext);
    }
    
    /**
     * Row limit for updateLabelView; the "...更多" chip sets it to -1, which updateLabelView turns
     * into 99999 so that all labels get rows.
     */
    private int lines = 6;
    /**
     * 给出的是6行的出现总的关键词，如果分发的多可能会出现超过6行的情况
     */
    public void updateLabelView() {
        
        if (lines <= 0) {
            lines = 99999;                                          
        }
        
        // Clears earlier chips so repeated calls, such as the one after tapping "...更多", rebuild
        // from scratch.
        mKeyWordsLayout.removeAllViews();
        
        if (mLabelLayoutWidth == 0) {
            mLabelLayoutWidth = DensityUtil.SCREEN_WIDTH - DensityUtil.dip2px(mContext, 24);
        }
          
        int itemRightMargin = DensityUtil.dip2px(mContext, 8);                                       
        int rowBottomMargin = DensityUtil.dip2px(mContext, 12);                                       
        
        int count = 0;
        // Running width of the current row, as the sum of getLabelWidth values of the chips placed
        // on it.
        int pointerX = 0; 
        
        LinearLayout tableRow = new LinearLayout(mContext);                       
        int size = labels.size();
        for (int j=0; j<size; j++) {           
            if ( j >= size || count >= lines)
                break;
            if (StringUtil.isEmptyOrWhiteBlank(labels.get(j).getName())) {
                continue;                                                         
            }
            
            final String label = labels.get(j).getName();
            
            TextView tv = (TextView) mLayoutInflater.inflate(R.layout.voice_search_label, null);
            tv.setText(label);
            tv.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    mShowLinkOnTextChanged = false;
                    mEditText.setText(label);
                    // Moves the cursor to the end of the inserted text; the keyboard is then
                    // hidden and the search button clicked to run the search.
                    ViewUtil.editTextFocusIndex(mEditText, label.length());
                    //搜索后关闭软键盘
                    InputTools.hideSoftInput(mEditText);
                    mTextView.performClick();
                }
            });
            
            if (mLabelTextHeight == 0) {
                mLabelTextHeight = DensityUtil.dip2px(mContext, 28);
            }
            LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mLabelTextHeight);
            tp.rightMargin = itemRightMargin;
            tp.gravity = Gravity.CENTER_VERTICAL;
            
            int labelWidth = getLabelWidth(label, tv);
            pointerX += labelWidth;
            
            // The chip overflows the row. For example, with a width of 1000px, chips of 400 and
            // 400 fit (800), and a third chip of 300 gives 1100, so it starts a new row with
            // pointerX set to 300, unless this is the last allowed row.
            if (pointerX > mLabelLayoutWidth) {
                
                // On the last allowed row the overflowing chip is not wrapped; it is dropped and
                // the row is finished with a "...更多" chip.
                if (count == lines - 1) {
                    String more = "...更多";
                    // Space reserved for the more chip: 60dp plus one right margin.
                    int moreWidth = itemRightMargin + DensityUtil.dip2px(mContext, 60);
                    int layoutWidthWithMore = mLabelLayoutWidth - moreWidth;                           
                    pointerX -= labelWidth;
                    
                    // 末行放不下“更多”时，移除末尾的标签腾出位置
                    while (pointerX > layoutWidthWithMore) {
                        // Each removal subtracts that chip's estimated width, so the loop stops as
                        // soon as the remaining chips leave room for the more chip.
                        TextView view = (TextView) tableRow.getChildAt(tableRow.getChildCount() - 1);
                        tableRow.removeView(view);
                        pointerX -= getLabelWidth(view.getText().toString(), view);
                    }
                    
                    TextView tvM = new TextView(mContext);
                    tvM.setTextSize(14);
                    tvM.setTextColor(Color.parseColor("#666666"));
                    tvM.setText(more);
                    tvM.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    tvM.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // Lifts the row cap and redraws every label.
                            lines = -1;
                            updateLabelView();
                        }
                    });
                    
                    // The more chip takes all the width left in the row, and its right gravity
                    // pushes the text to the row's right edge.
                    LinearLayout.LayoutParams moreLp = new LinearLayout.LayoutParams(mLabelLayoutWidth - pointerX - itemRightMargin, DensityUtil.dip2px(mContext, 28));
                    moreLp.rightMargin = itemRightMargin;
                    moreLp.gravity = Gravity.CENTER_VERTICAL;
                    
                    tableRow.addView(tvM, moreLp);
                    
                    mKeyWordsLayout.addView(tableRow, getTableRowLayout(rowBottomMargin));
                    // count now equals lines, so the next iteration breaks and the final check
                    // after the loop does not add this row a second time.
                    ++ count;
                    
                    continue;
                } else {
                    // The new row starts out holding just this chip's width.
                    pointerX = labelWidth;
                }
                
                // An empty row is not added, which covers a first chip that is wider than the
                // whole row.
                if (tableRow.getChildCount() > 0) {
                    mKeyWordsLayout.addView(tableRow, getTableRowLayout(rowBottomMargin));
                    ++ count;                          
                }
                tableRow = new LinearLayout(mContext);                                 
                tableRow.addView(tv, tp);
            } else {
                tableRow.addView(tv, tp);
            }
        }
        
        // Adds the partly filled last row unless the row limit was already reached.
        if (count < lines) {
            mKeyWordsLayout.addView(tableRow, getTableRowLayout(rowBottomMargin));
        }
    }
    
    /**
     * Estimates chip width as measured text width plus a fixed 28dp for padding, and returns 0 for
     * empty or whitespace text.
     */
    private int getLabelWidth(String label, TextView tv) {
        
        int labelWidth = 0;
        
        if (!StringUtil.isEmptyOrWhiteBlank(label)) {
            if (mLabelTextPaint == null) {
                mLabelTextPaint = tv.getPaint();
                mLabelTextLeftMargin = DensityUtil.dip2px(mContext, 28);
            }
            labelWidth = (int) (mLabelTextPaint.measureText(label, 0, label.length())) + mLabelTextLeftMargin;
        }
        
        return labelWidth;
    }
    
    private LinearLayout.LayoutParams getTableRowLayout(int bottomMargin) {
        // Full-width row, 2 pixels taller than a chip; FILL_PARENT and MATCH_PARENT have the same
        // value, so both branches give identical params.
        LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams((Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)?LinearLayout.LayoutParams.FILL_PARENT:LinearLayout.LayoutParams.MATCH_PARENT, mLabelTextHeight + 2);
        layoutLp.bottomMargin = bottomMargin;
        
        return layoutLp;
    }
}
