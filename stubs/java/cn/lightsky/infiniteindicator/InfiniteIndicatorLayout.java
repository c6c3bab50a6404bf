package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.lightsky.infiniteindicator.slideview.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for InfiniteIndicator's InfiniteIndicatorLayout (cn.lightsky.infiniteindicator), a
 * library that cannot be had. Written from this project's callers, not from the library's source:
 * a banner, a ViewPager of the added slides with a row of dots at the bottom centre marking the
 * current one. While it is attached to a window and has more than one slide it turns to the next
 * slide every few seconds; after the last it goes back to the first when infinite (the default),
 * and stays on the last otherwise. A page turned by hand restarts the wait.
 */
public class InfiniteIndicatorLayout extends FrameLayout {

	/** Time in ms each slide stays before the banner turns. */
	private static final long TURN_INTERVAL = 3000L;

	private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();
	private final ViewPager mPager;
	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mDotRadius;
	private boolean mInfinite = true;
	private boolean mAttached = false;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			int next = mPager.getCurrentItem() + 1;
			if (next >= mSliders.size()) {
				if (!mInfinite) {
					return;
				}
				next = 0;
			}
			// The page change schedules the next turn.
			mPager.setCurrentItem(next, true);
		}
	};

	public InfiniteIndicatorLayout(Context context) {
		this(context, null);
	}

	public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDotRadius = 3 * context.getResources().getDisplayMetrics().density;
		mPager = new ViewPager(context);
		mPager.setAdapter(new SliderAdapter());
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				invalidate();
				scheduleTurn();
			}
		});
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Whether the banner goes back to the first slide after the last. */
	public void setInfinite(boolean infinite) {
		mInfinite = infinite;
	}

	/** Adds slider as the last slide. */
	public <T extends BaseSliderView> void addSlider(T slider) {
		mSliders.add(slider);
		mPager.getAdapter().notifyDataSetChanged();
		invalidate();
		scheduleTurn();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		scheduleTurn();
	}

	@Override
	protected void onDetachedFromWindow() {
		mAttached = false;
		removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}

	/** Waits TURN_INTERVAL afresh before the next turn, if the banner can turn. */
	private void scheduleTurn() {
		removeCallbacks(mTurn);
		if (mAttached && mSliders.size() > 1) {
			postDelayed(mTurn, TURN_INTERVAL);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = mSliders.size();
		if (count < 2) {
			return;
		}
		float gap = mDotRadius * 4;
		float x = (getWidth() - gap * (count - 1)) / 2f;
		float y = getHeight() - mDotRadius * 4;
		int current = mPager.getCurrentItem();
		for (int i = 0; i < count; i++) {
			mDotPaint.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + gap * i, y, mDotRadius, mDotPaint);
		}
	}

	/** Shows each slide's view as one page. */
	private class SliderAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mSliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = mSliders.get(position).getView();
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
