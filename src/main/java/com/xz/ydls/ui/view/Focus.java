/*
 * Lays out hot-word labels as wrapped rows inside mKeyWordsLayout and turns a tap on a label into
 * a search. updateLabelView measures each label with the first label's Paint and adds it to the
 * current row until the running width passes the usable screen width, then starts a new row. The
 * row count is capped by mLines, and the last allowed row ends in a "...更多" label that lifts the
 * cap and rebuilds. A tap writes the word into the shared EditText, saves it through
 * SearchHistory, hides mLinearLayout and opens SearchResultActivity. mLabels must be filled before
 * updateLabelView is called.
 */
package com.xz.ydls.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.base.util.DensityUtil;
import com.xz.base.util.InputTools;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.HotWord;
import com.xz.ydls.ui.activity.SearchResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门焦点
 */
public class Focus {

    private Activity mActivity;

    private SearchHistory mSearchHistory;

    private LinearLayout mLinearLayout;

    private EditText mEditText;

    private TextView mTextView;

    private Intent intent;

    private LayoutInflater mLayoutInflater;

    /**
     * Container that receives one horizontal LinearLayout per row; every rebuild clears it first.
     */
    private LinearLayout mKeyWordsLayout = null;


    /**
     * Measured once from the screen width on the first rebuild, then reused by every later
     * rebuild.
     */
    private int mLabelLayoutWidth = 0;
    private int mLabelTextHeight = 0;
    private int mLabelTextLeftMargin;
    /**
     * Labels to render; this class never fills it, so its content at the time of updateLabelView
     * decides what is shown.
     */
    public List<HotWord> mLabels = new ArrayList<HotWord>();

    /**
     * Taken from the first label TextView that gets measured, so every label is measured with that
     * view's text style.
     */
    private Paint mLabelTextPaint;

    /**
     * Row limit; 0 or less is turned into 99999 by updateLabelView, which removes the limit in
     * practice.
     */
    private int mLines = 5;

    /**
     * Hot words used to find an id for a tapped name; the constructor stores the caller's list
     * itself, not a copy.
     */
    private ArrayList<HotWord> mList = new ArrayList<>();

    /**
     * Only stores the views and the helper; no labels are drawn until updateLabelView runs.
     */
    public Focus(Activity activity, ArrayList<HotWord> hotWords,SearchHistory searchHistory, LinearLayout linearLayout, EditText edit_text ,TextView text_view,LinearLayout linear_layout){
        this.mActivity = activity;
        this.mList = hotWords;
        this.mSearchHistory = searchHistory;
        this.mLinearLayout = linearLayout;
        this.mEditText = edit_text;
        this.mTextView = text_view;
        this.mKeyWordsLayout = linear_layout;
        mLayoutInflater = LayoutInflater.from(mActivity);
    }

    public void updateLabelView() {
        // The "more" label sets mLines to -1, so this turns that into an effectively unlimited row
        // count for this and later rebuilds.
        if (mLines <= 0) {
            mLines = 99999;
        }
        mKeyWordsLayout.removeAllViews();
        if (mLabelLayoutWidth == 0) {
            DensityUtil.getScreenDisplay(mActivity);
            // Example: a 1080 px wide screen at density 3 loses 24dp = 72 px, leaving 1008 px per
            // row.
            mLabelLayoutWidth = DensityUtil.SCREEN_WIDTH - DensityUtil.dip2px(mActivity, 24);
        }
        int itemRightMargin = DensityUtil.dip2px(mActivity, 8);
        int itemBottomMargin = DensityUtil.dip2px(mActivity, 12);
        int line = 0;
        int totalWidth = 0;
        int itemWidth = 0;
        LinearLayout.LayoutParams tp;
        LinearLayout tableRow = new LinearLayout(mActivity);
        TextView tv;
        for (int i = 0, size = mLabels.size(); i < size; i++) {
            // Stops once the row limit is reached; with the default of 5, labels after the fifth
            // row are dropped.
            if (line >= mLines)
                break;
            if (!StringUtil.isBlank(mLabels.get(i).getName())) {
                final String label = mLabels.get(i).getName();
                tv = (TextView) mLayoutInflater.inflate(R.layout.voice_search_label, null);
                tv.setText(label);
                // 点击跳转查询搜索结果
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEditText.setText(label);
                        // Moves the cursor to the end of the inserted word before the keyboard is
                        // hidden.
                        ViewUtil.editTextFocusIndex(mEditText, label.length());
                        InputTools.hideSoftInput(mEditText);
                        if (StringUtil.isNotBlank(mEditText.getEditableText().toString().trim())) {
                            // 保存搜索记录
                            mSearchHistory.initializeSearchHistory(mEditText.getEditableText().toString().trim());
                            mLinearLayout.setVisibility(View.GONE);
                            InputTools.hideSoftInput(mEditText);

                            intent = new Intent(mActivity, SearchResultActivity.class);
                            // An exact name match among the hot words adds its id as focus_id;
                            // otherwise only the typed text is sent as focus_name.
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
                        // The activity is started with request code 8 and a fade transition.
                        if (intent != null) {
                            mActivity.startActivityForResult(intent, 8);
                            mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                });
                // Set on the first drawn label; getTableRowLayout reads this value for each row's
                // height.
                if (mLabelTextHeight == 0) {
                    mLabelTextHeight = DensityUtil.dip2px(mActivity, 28);
                }
                tp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        mLabelTextHeight);
                tp.rightMargin = itemRightMargin;
                tp.gravity = Gravity.CENTER_VERTICAL;
                // The width counts the text plus the 28dp padding from getLabelWidth; the 8dp
                // right margin is not part of the running total.
                itemWidth = getLabelWidth(label, tv);
                totalWidth += itemWidth;
                if (totalWidth > mLabelLayoutWidth) {
                    // On the last allowed row, the overflowing label is dropped and the row is
                    // closed with a "more" label instead of wrapping.
                    if (line == mLines - 1) {
                        String more = "...更多";
                        int moreWidth = DensityUtil.dip2px(mActivity,
                                60)
                                + itemRightMargin;
                        int removeMoreWidth = mLabelLayoutWidth
                                - moreWidth;
                        // The overflowing label is not placed, so its width is taken back out
                        // before room is made for "more".
                        totalWidth -= itemWidth;
                        // 移除行尾标签，为“更多”腾出位置
                        while (totalWidth > removeMoreWidth) {
                            TextView lastLabelTv = (TextView) tableRow
                                    .getChildAt(tableRow.getChildCount() - 1);
                            tableRow.removeView(lastLabelTv);
                            totalWidth -= getLabelWidth(
                                    lastLabelTv.getText()
                                            .toString(),
                                    lastLabelTv);
                        }
                        TextView moreTv = new TextView(mActivity);
                        moreTv.setTextSize(14);
                        moreTv.setTextColor(Color.parseColor("#666666"));
                        moreTv.setText(more);
                        moreTv.setGravity(Gravity.CENTER_VERTICAL
                                | Gravity.RIGHT);
                        moreTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Clicking "more" removes the row limit and redraws every label.
                                mLines = -1;
                                updateLabelView();
                            }
                        });
                        // The "more" label takes the row's remaining width minus the margin, and
                        // its right gravity pushes the text to the row end.
                        tp = new LinearLayout.LayoutParams(
                                mLabelLayoutWidth
                                        - totalWidth
                                        - itemRightMargin,
                                DensityUtil.dip2px(
                                        mActivity, 28));
                        tp.rightMargin = itemRightMargin;
                        tp.gravity = Gravity.CENTER_VERTICAL;
                        tableRow.addView(moreTv, tp);
                        mKeyWordsLayout.addView(tableRow,
                                getTableRowLayout(itemBottomMargin));
                        // Raises line to mLines, so the loop stops and no extra final row is added
                        // below.
                        line++;
                    } else {
                        // The overflowing label opens a new row. An empty current row, from a
                        // first label wider than the layout, is dropped instead of added.
                        totalWidth = itemWidth;
                        if (tableRow.getChildCount() > 0) {
                            mKeyWordsLayout.addView(tableRow,
                                    getTableRowLayout(itemBottomMargin));
                            line++;
                        }
                        tableRow = new LinearLayout(mActivity);
                        tableRow.addView(tv, tp);
                    }
                } else {
                    tableRow.addView(tv, tp);
                }
            }
        }
        // Adds the last unfinished row unless the limit was reached. With no labels at all, an
        // empty row is added.
        if (line < mLines) {
            mKeyWordsLayout.addView(tableRow, getTableRowLayout(itemBottomMargin));
        }
    }

    /**
     * 获取标签长度
     */
    private int getLabelWidth(String label, TextView tv) {
        // Returns 0 for a blank label; otherwise the measured text width in pixels plus a fixed
        // 28dp.
        if (StringUtil.isBlank(label))
            return 0;
        // Cache filled lazily on the first call, together with the 28dp padding in pixels.
        if (mLabelTextPaint == null) {
            mLabelTextPaint = tv.getPaint();
            mLabelTextLeftMargin = DensityUtil.dip2px(mActivity, 28);
        }
        int width = (int) mLabelTextPaint.measureText(label, 0,
                label.length());
        width += mLabelTextLeftMargin;
        return width;
    }

    private LinearLayout.LayoutParams getTableRowLayout(int bottomMargin) {
        // FILL_PARENT and MATCH_PARENT are the same constant, so both branches give a full-width
        // row.
        int layoutWidth = Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? LayoutParams.FILL_PARENT
                : LayoutParams.MATCH_PARENT;
        // Two pixels taller than a label. If no label has been drawn yet, mLabelTextHeight is
        // still 0 and the row is 2 px tall.
        LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(
                layoutWidth, mLabelTextHeight + 2);
        layoutLp.bottomMargin = bottomMargin;
        return layoutLp;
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
