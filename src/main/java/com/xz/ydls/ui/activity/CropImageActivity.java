/*
 * Lets the user crop a square from an image file and hands the result over through the static
 * UserInfoActivity.bitmap_max. initData clears that field, decodes a reduced copy of the file, and
 * passes it to the nested CropView, which fits the image in the view and keeps a draggable square
 * crop frame inside it. Confirm stores the cropped bitmap and returns RESULT_OK, while cancel
 * leaves the field null. If the image cannot be decoded, the page closes at once with
 * RESULT_CANCELED.
 */
package com.xz.ydls.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.xz.base.util.MsgUtil;
import com.xz.ydls.R;
import com.xz.ydls.util.BitmapUtil;

/**
 * 图片裁剪--页面
 * 
 * 个人资料页（UserInfoActivity）拍照或从相册选图后打开，extra "image_url" 是图片文件路径。
 * 图片上有一个正方形裁剪框，拖动它选取头像部分；确定时把裁剪出的图片放进 UserInfoActivity.bitmap_max，
 * 返回后由那里保存、上传。那里不看返回码，只看 bitmap_max，所以进入时先清空它：取消、返回都不会
 * 再上传上一次裁剪的图片。
 */
public class CropImageActivity extends BaseWithHeaderActivity implements View.OnClickListener {

	/** 要裁剪的图片 */
	private Bitmap mBitmap;

	/** 裁剪视图 */
	private CropView mCropView;

	private Button bt_cancel;
	private Button bt_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mTitle = getIntent().getStringExtra("header_name");
		mShowRight = false;
		super.initView(savedInstanceState);
		FrameLayout cropGroup = (FrameLayout) findViewById(R.id.cropGroup);
		// Created in code and made to fill cropGroup; once the view has its size, onSizeChanged
		// lays out the image and the frame.
		mCropView = new CropView(this);
		cropGroup.addView(mCropView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_confirm = (Button) findViewById(R.id.bt_confirm);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// 只有确定时才放入新的裁剪结果
		UserInfoActivity.bitmap_max = null;
		bt_cancel.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		// BitmapUtil decodes the file so that neither side exceeds 1000 px. It returns null for a
		// missing path, a non-file, or undecodable data.
		mBitmap = BitmapUtil.revitionImageSize(getIntent().getStringExtra("image_url"));
		if (mBitmap == null) {
			MsgUtil.toastShort(this, R.string.portrait_error);
			setResult(Activity.RESULT_CANCELED);
			finish();
			// Returns so that setBitmap is never called with null.
			return;
		}
		// This can run before layout, while the view's size is still 0. layoutRects then returns
		// early, and onSizeChanged does the layout later.
		mCropView.setBitmap(mBitmap);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.bt_confirm://确定
				// If the view was never laid out, getCroppedBitmap falls back to a centred square
				// of the image.
				UserInfoActivity.bitmap_max = mCropView.getCroppedBitmap();
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case R.id.bt_cancel://取消
				// Already null from initData; cleared again so that cancel never leaves an older
				// crop behind.
				UserInfoActivity.bitmap_max = null;
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			default:
				super.onClick(view);
				break;
		}
	}

	/**
	 * 显示图片（居中缩放到视图内）和一个可拖动的正方形裁剪框，框外变暗
	 */
	static class CropView extends View {

		private Bitmap mBitmap;
		/** 图片在视图中的显示区域 */
		private final RectF mImageRect = new RectF();
		/** 裁剪框（视图坐标），未布局前为空 */
		private final RectF mCropRect = new RectF();
		private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		private final Paint mShadowPaint = new Paint();
		private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Previous touch point; each MOVE event shifts the frame only by the distance since the
		 * last event.
		 */
		private float mLastX;
		private float mLastY;

		public CropView(Context context) {
			super(context);
			// ARGB colour with partial alpha, so the image stays visible but darker outside the
			// frame.
			mShadowPaint.setColor(0x99000000);
			mFramePaint.setColor(Color.WHITE);
			mFramePaint.setStyle(Paint.Style.STROKE);
			mFramePaint.setStrokeWidth(3);
		}

		public void setBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
			// Lays out at once if the view already has a size; otherwise onSizeChanged does it
			// later.
			layoutRects(getWidth(), getHeight());
			invalidate();
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			layoutRects(w, h);
		}

		/**
		 * 图片居中缩放到视图内；裁剪框为图片短边的 4/5，居中
		 */
		private void layoutRects(int w, int h) {
			if (mBitmap == null || w <= 0 || h <= 0) {
				return;
			}
			// Fits the whole image inside the view, enlarging it if needed. For a 1080x1920 view
			// and an 800x600 bitmap, scale = min(1.35, 3.2) = 1.35, so the image is 1080x810 at
			// left 0, top 555. The frame side is 810*4/5 = 648, placed at left 216, top 636.
			float scale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
			float imageW = mBitmap.getWidth() * scale;
			float imageH = mBitmap.getHeight() * scale;
			float left = (w - imageW) / 2;
			float top = (h - imageH) / 2;
			mImageRect.set(left, top, left + imageW, top + imageH);
			float side = Math.min(imageW, imageH) * 4 / 5;
			float cropLeft = mImageRect.centerX() - side / 2;
			float cropTop = mImageRect.centerY() - side / 2;
			mCropRect.set(cropLeft, cropTop, cropLeft + side, cropTop + side);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// mCropRect is empty until layoutRects has run, so nothing is drawn before then.
			if (mBitmap == null || mCropRect.isEmpty()) {
				return;
			}
			canvas.drawBitmap(mBitmap, null, mImageRect, mBitmapPaint);
			// 框外变暗
			canvas.drawRect(0, 0, getWidth(), mCropRect.top, mShadowPaint);
			canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mShadowPaint);
			canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadowPaint);
			canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mShadowPaint);
			canvas.drawRect(mCropRect, mFramePaint);
		}

		/**
		 * 拖动裁剪框，框不出图片范围
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastX = event.getX();
					mLastY = event.getY();
					// Returning true on DOWN is what makes Android deliver the MOVE events that
					// follow.
					return true;
				case MotionEvent.ACTION_MOVE:
					float dx = event.getX() - mLastX;
					float dy = event.getY() - mLastY;
					// Clamps the move so the frame stays inside the image. With the frame at left
					// 216 and the image at 0 to 1080, dx is limited to the range -216 to +216, so
					// a drag of -300 moves it only -216.
					dx = Math.max(mImageRect.left - mCropRect.left, Math.min(dx, mImageRect.right - mCropRect.right));
					dy = Math.max(mImageRect.top - mCropRect.top, Math.min(dy, mImageRect.bottom - mCropRect.bottom));
					mCropRect.offset(dx, dy);
					mLastX = event.getX();
					mLastY = event.getY();
					invalidate();
					return true;
				default:
					return super.onTouchEvent(event);
			}
		}

		/**
		 * 裁剪框内的图片（原图像素）；视图还没布局时取图片中央的正方形
		 */
		public Bitmap getCroppedBitmap() {
			Rect src;
			if (mCropRect.isEmpty()) {
				// Fallback before layout: the square is 4/5 of the shorter side and at least 1 px.
				// For 800x600 this gives side 480 at (160, 60).
				int side = Math.max(1, Math.min(mBitmap.getWidth(), mBitmap.getHeight()) * 4 / 5);
				int left = (mBitmap.getWidth() - side) / 2;
				int top = (mBitmap.getHeight() - side) / 2;
				src = new Rect(left, top, left + side, top + side);
			} else {
				// Converts view pixels to bitmap pixels. In the 800x600 example, scale = 800/1080
				// ≈ 0.741, so the 648 frame becomes 480 px at (160, 60), the same as the fallback.
				float scale = mBitmap.getWidth() / mImageRect.width();
				int side = Math.round(mCropRect.width() * scale);
				// Keeps the side between 1 and the bitmap's shorter side, whatever the rounding
				// gives.
				side = Math.max(1, Math.min(side, Math.min(mBitmap.getWidth(), mBitmap.getHeight())));
				int left = Math.round((mCropRect.left - mImageRect.left) * scale);
				int top = Math.round((mCropRect.top - mImageRect.top) * scale);
				// Keeps the square inside the bitmap after rounding; createBitmap throws if the
				// region goes outside.
				left = Math.max(0, Math.min(left, mBitmap.getWidth() - side));
				top = Math.max(0, Math.min(top, mBitmap.getHeight() - side));
				src = new Rect(left, top, left + side, top + side);
			}
			return Bitmap.createBitmap(mBitmap, src.left, src.top, src.width(), src.height());
		}
	}
}
