/*
 * Builds a row of equal-width title TextViews above a ViewPager and paints an underline beneath
 * the selected title that slides with the pager. As the pager's listener, onPageScrolled moves the
 * line by a fractional page position and onPageSelected recolours the titles and calls the
 * listener. A tap on another title only turns the pager and lets onPageSelected report it, while a
 * tap on the current title reports at once, so a tap calls the listener once. setTitles and
 * setViewPager both recolour the titles, so either can come first.
 */
package com.xz.base.core.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.ydls.R;

/**
 * ViewPager 标题栏：每页一个等宽标题，选中页标题变色，下方的指示线随翻页滑动。
 * 选中一页（点击标题或左右滑动）时回调 OnItemClickListener，页面靠这个回调加载数据。
 * 属性（styleable PagerIndicator）：background_color 背景色，stroke_width 指示线高度，spacing 指示线两端缩进，
 * indicator_color 指示线颜色，text_size 文字大小，text_color 文字颜色，text_selected_olor 选中文字颜色。
 */
public class SimpleViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

	/**
	 * 标题选中回调
	 */
	public static interface OnItemClickListener {
		void onClick(View view, int position);
	}

	/**
	 * Starts empty so dispatchDraw draws no line before titles are set.
	 */
	private String[] mTitles = new String[0];
	private ViewPager mViewPager;
	private OnItemClickListener mListener;

	private int mTextColor;
	private int mTextSelectedColor;
	private float mTextSize;
	private float mStrokeWidth;
	private float mSpacing;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/** 当前选中页 */
	private int mSelected;
	/** 指示线位置：页序号 + 页内偏移 */
	private float mScrollPosition;

	public SimpleViewPagerIndicator(Context context) {
		this(context, null);
	}

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PagerIndicator);
		if (a.hasValue(R.styleable.PagerIndicator_background_color)) {
			setBackgroundColor(a.getColor(R.styleable.PagerIndicator_background_color, Color.WHITE));
		}
		// The default line height is 2 dp, turned into pixels by the screen density.
		mStrokeWidth = a.getDimension(R.styleable.PagerIndicator_stroke_width, 2 * density);
		mSpacing = a.getDimension(R.styleable.PagerIndicator_spacing, 0);
		mPaint.setColor(a.getColor(R.styleable.PagerIndicator_indicator_color, Color.rgb(0xe6, 0x37, 0x33)));
		mTextSize = a.getDimension(R.styleable.PagerIndicator_text_size,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));
		mTextColor = a.getColor(R.styleable.PagerIndicator_text_color, Color.rgb(0x66, 0x66, 0x66));
		mTextSelectedColor = a.getColor(R.styleable.PagerIndicator_text_selected_olor, Color.rgb(0xe6, 0x37, 0x33));
		a.recycle();
	}

	/**
	 * 设置标题，每个标题一个等宽的 TextView
	 */
	public void setTitles(String[] titles) {
		mTitles = titles;
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			TextView tv = new TextView(getContext());
			// Width 0 with weight 1 makes the LinearLayout split the width evenly among the
			// titles.
			LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT);
			lp.weight = 1;
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
			tv.setText(titles[i]);
			final int position = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(position);
				}
			});
			addView(tv, lp);
		}
		updateTitleColors();
	}

	/**
	 * 绑定 ViewPager：翻页时指示线跟随并回调监听
	 */
	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// This replaces any page change listener already set on the pager.
		mViewPager.setOnPageChangeListener(this);
		mSelected = mViewPager.getCurrentItem();
		mScrollPosition = mSelected;
		updateTitleColors();
	}

	/**
	 * 选中某页并让 ViewPager 翻到该页
	 */
	public void setCurrentItem(int position) {
		select(position);
		// Without a pager only the indicator changes; with one, turning to a different page also
		// leads to onPageSelected, which selects again and calls the listener.
		if (mViewPager != null) {
			mViewPager.setCurrentItem(position);
		}
	}

	public void setListener(OnItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Tapping another title turns the pager, and the page change calls the listener; tapping the
	 * title already shown calls it directly.
	 */
	private void onTabClick(int position) {
		if (mViewPager != null && mViewPager.getCurrentItem() != position) {
			mViewPager.setCurrentItem(position);
		} else {
			select(position);
			notifyListener(position);
		}
	}

	private void select(int position) {
		mSelected = position;
		mScrollPosition = position;
		updateTitleColors();
		invalidate();
	}

	private void notifyListener(int position) {
		if (mListener != null) {
			mListener.onClick(getChildAt(position), position);
		}
	}

	private void updateTitleColors() {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == mSelected ? mTextSelectedColor : mTextColor);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mTitles.length == 0) {
			return;
		}
		// Example: a 300 px bar with 3 titles, mScrollPosition 1.5 and spacing 10 draws the line
		// from 160 to 240, mStrokeWidth pixels high at the bottom edge.
		float tabWidth = (float) getWidth() / mTitles.length;
		float left = tabWidth * mScrollPosition + mSpacing;
		float right = tabWidth * (mScrollPosition + 1) - mSpacing;
		canvas.drawRect(left, getHeight() - mStrokeWidth, right, getHeight(), mPaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Halfway from page 0 to page 1, position 0 plus offset 0.5 gives 0.5, so the line sits
		// between the first two titles.
		mScrollPosition = position + positionOffset;
		invalidate();
	}

	/**
	 * 滑动或点击标题翻到新页
	 */
	@Override
	public void onPageSelected(int position) {
		select(position);
		notifyListener(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
