/*
 * Lays out children left to right in rows, starting a new row when the next child, margins
 * included, would pass the content width. onMeasure walks the visible children to total the row
 * widths and heights and size the layout, and onLayout repeats the walk to place each child; GONE
 * children take no space. The layout params overrides give every child MarginLayoutParams, which
 * both passes cast to.
 */
package com.xz.base.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * @ClassName: XCFlowLayout
 * @Description: 流式布局：子 View 从左到右排列，一行放不下时换到下一行。子 View 的 margin 计入所占空间。
 */
public class XCFlowLayout extends ViewGroup {

	public XCFlowLayout(Context context) {
		super(context);
	}

	public XCFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int lineLimit = widthSize - getPaddingLeft() - getPaddingRight();

		int width = 0; // 最宽一行的宽度
		int height = 0; // 已完成各行的高度之和
		int lineWidth = 0;
		int lineHeight = 0;
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			// No width is counted as used, so each child may be as wide as a full row.
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// A row is wrapped only when it already holds a child and an unbounded width never
			// wraps.
			if (lineWidth > 0 && widthMode != MeasureSpec.UNSPECIFIED && lineWidth + childWidth > lineLimit) {
				// The finished row adds its width to the widest and its height to the total, and
				// this child opens the new row. Example: limit 200, row at 150, child 80 gives 230
				// > 200, so the row closes 150 wide.
				width = Math.max(width, lineWidth);
				height += lineHeight;
				lineWidth = childWidth;
				lineHeight = childHeight;
			} else {
				lineWidth += childWidth;
				lineHeight = Math.max(lineHeight, childHeight);
			}
		}
		// The last row is still open after the loop, so it is added here together with the
		// padding.
		width = Math.max(width, lineWidth) + getPaddingLeft() + getPaddingRight();
		height += lineHeight + getPaddingTop() + getPaddingBottom();

		// An EXACTLY spec keeps its size; otherwise resolveSize caps the content size at an
		// AT_MOST limit or keeps it when unspecified.
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : resolveSize(width, widthMeasureSpec),
				heightMode == MeasureSpec.EXACTLY ? heightSize : resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int lineLimit = getWidth() - getPaddingRight();
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// As in onMeasure, the first child of a row is never moved down, even when it is wider
			// than the row.
			if (left > getPaddingLeft() && left + childWidth > lineLimit) {
				left = getPaddingLeft();
				top += lineHeight;
				lineHeight = 0;
			}
			// The margins count toward the slot, but the child is placed inside them.
			int cl = left + lp.leftMargin;
			int ct = top + lp.topMargin;
			child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
			left += childWidth;
			lineHeight = Math.max(lineHeight, childHeight);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new MarginLayoutParams(p);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams;
	}
}
