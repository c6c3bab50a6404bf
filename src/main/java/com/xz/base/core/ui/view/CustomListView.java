package com.xz.base.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 全高 ListView：按全部行的高度测量自己、不再滚动，用于 ScrollView 内。
 * 可带一个“已全部加载”的底部视图，默认隐藏。
 */
public class CustomListView extends ListView {

	/** “已全部加载”视图 */
	private View mLoadAllFooter;

	public CustomListView(Context context) {
		super(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest AT_MOST height makes the list measure all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * 设置“已全部加载”底部视图，初始隐藏。Call it before setAdapter.
	 * The layout sits inside a wrap-content frame, which takes no height while the layout is hidden.
	 */
	public void setLoadAllFooterFrame(Context context, int layoutId) {
		LinearLayout frame = new LinearLayout(context);
		// Inflated against the frame so it gets the frame's layout params, then added by hand
		// since attachToRoot is false.
		mLoadAllFooter = LayoutInflater.from(context).inflate(layoutId, frame, false);
		mLoadAllFooter.setVisibility(View.GONE);
		frame.addView(mLoadAllFooter);
		// Not selectable, so taps on the footer give no item click.
		addFooterView(frame, null, false);
	}

	/**
	 * 显示“已全部加载”
	 */
	public void showLoadCompleteFooterView() {
		// Only valid after setLoadAllFooterFrame; before that mLoadAllFooter is null. Same for the
		// hide method.
		mLoadAllFooter.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏“已全部加载”
	 */
	public void hideLoadCompleteFooterView() {
		mLoadAllFooter.setVisibility(View.GONE);
	}
}
