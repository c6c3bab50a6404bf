package com.xz.base.core.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xz.ydls.R;

/**
 * 圆形进度条：从 12 点方向顺时针画出 当前进度/最大进度 的圆弧，进度由 ProgressProvider 提供。
 * 动画期间每 REFRESH_INTERVAL 毫秒向 provider 取一次进度并重画。
 * 属性（styleable CircleProgressBar）：fill 实心扇形或空心圆弧，paint_width 圆弧宽度，paint_color 颜色，
 * inside_interval 圆弧与边缘的间距。
 */
public class CircleProgress extends View {

	/**
	 * 进度提供者，单位毫秒
	 */
	public interface ProgressProvider {
		int getCurProgressInMilli();

		int getMaxProgressInMilli();
	}

	/** 重画间隔（毫秒） */
	private static final int REFRESH_INTERVAL = 100;

	private ProgressProvider mProvider;
	private boolean mFill;
	private int mPaintWidth;
	private int mInsideInterval;
	private Paint mPaint;
	private RectF mOval = new RectF();
	private boolean mAnimating;

	/**
	 * Posts itself again every REFRESH_INTERVAL ms while mAnimating is set. stopCartoom clears the
	 * flag and drops the pending post.
	 */
	private final Runnable mRefreshTask = new Runnable() {
		@Override
		public void run() {
			invalidate();
			if (mAnimating) {
				postDelayed(this, REFRESH_INTERVAL);
			}
		}
	};

	public CircleProgress(Context context) {
		this(context, null);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar, defStyle, 0);
		mFill = a.getBoolean(R.styleable.CircleProgressBar_fill, false);
		mPaintWidth = a.getDimensionPixelSize(R.styleable.CircleProgressBar_paint_width,
				(int) (3 * context.getResources().getDisplayMetrics().density));
		int paintColor = a.getColor(R.styleable.CircleProgressBar_paint_color, Color.rgb(0xe6, 0x37, 0x33));
		mInsideInterval = a.getDimensionPixelSize(R.styleable.CircleProgressBar_inside_interval, 0);
		a.recycle();

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(paintColor);
		mPaint.setStrokeWidth(mPaintWidth);
		mPaint.setStyle(mFill ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	public void setProvider(ProgressProvider provider) {
		mProvider = provider;
	}

	/**
	 * 开始动画。Callers pass whichever time they hold (the duration when playback starts, the
	 * position when it resumes); the arc itself is always read from the provider, so the argument
	 * does not change what is drawn.
	 */
	public void startCartoom(int time) {
		mAnimating = true;
		// Removing first stops repeated starts from running two loops at double the redraw rate.
		removeCallbacks(mRefreshTask);
		post(mRefreshTask);
	}

	/**
	 * 停止动画
	 */
	public void stopCartoom() {
		mAnimating = false;
		removeCallbacks(mRefreshTask);
		// One last redraw shows the provider's value at the moment of stopping.
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A detached view gets no more posts. mAnimating stays set, so reattaching resumes the
		// loop.
		removeCallbacks(mRefreshTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A recycled list row can be detached and attached again while still animating.
		if (mAnimating) {
			removeCallbacks(mRefreshTask);
			post(mRefreshTask);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mProvider == null) {
			return;
		}
		int max = mProvider.getMaxProgressInMilli();
		int cur = mProvider.getCurProgressInMilli();
		// Nothing is drawn for a non-positive range or progress. This also keeps max from being a
		// zero divisor.
		if (max <= 0 || cur <= 0) {
			return;
		}
		// Clamped to a full circle. For example, 30000 of 120000 ms gives 90 degrees.
		float sweep = 360f * Math.min(cur, max) / max;
		// A stroke straddles the oval's edge, so moving in by half its width keeps it inside the
		// view. Interval 4 and width 6 give inset 7.
		float inset = mInsideInterval + (mFill ? 0 : mPaintWidth / 2f);
		mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// -90 starts at 12 o'clock. useCenter follows mFill, so a filled arc becomes a pie slice.
		canvas.drawArc(mOval, -90, sweep, mFill, mPaint);
	}
}
