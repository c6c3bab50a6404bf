/*
 * Draws the view's drawable as a centre-cropped circle of diameter min(width, height), centred in
 * the view, with up to two concentric rings outside it. onDraw shrinks the image radius by one
 * border thickness for each ring that has a colour, draws the image through a scaled and
 * translated BitmapShader, then strokes the outer ring and the inner ring just inside it. A
 * drawable that is not a BitmapDrawable is rendered into a new bitmap on each draw.
 */
package com.xz.base.core.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xz.ydls.R;

/**
 * 圆形 ImageView：图片按中心裁成圆形显示（centerCrop），外面可带两圈边框。
 * 属性（styleable roundedimageview）：border_thickness 每圈边框宽度，border_outside_color 外圈颜色，
 * border_inside_color 内圈颜色；颜色未设置的那圈不画。
 */
public class RoundImageView extends ImageView {

	private int mBorderThickness;
	private int mBorderInsideColor;
	private int mBorderOutsideColor;
	/**
	 * Set only when the colour attribute is present, so a ring without a colour is skipped and
	 * takes no space.
	 */
	private boolean mHasInside;
	private boolean mHasOutside;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview, defStyle, 0);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		mHasInside = a.hasValue(R.styleable.roundedimageview_border_inside_color);
		mHasOutside = a.hasValue(R.styleable.roundedimageview_border_outside_color);
		mBorderInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		mBorderOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0) {
			return;
		}
		int diameter = Math.min(width, height);
		float cx = width / 2f;
		float cy = height / 2f;
		int borders = (mHasOutside ? 1 : 0) + (mHasInside ? 1 : 0);
		// Example: a 100x80 view with both rings 4 px thick gives diameter 80 and an image radius
		// of 40 - 8 = 32; if the rings use up the whole radius, no image is drawn.
		float radius = diameter / 2f - borders * mBorderThickness;
		if (radius > 0) {
			drawCircleBitmap(canvas, toBitmap(drawable), cx, cy, radius);
		}
		// Outer ring first, then the inner ring just inside it.
		float ringRadius = diameter / 2f - mBorderThickness / 2f;
		// A stroke is centred on its path: with 4 px rings the outer one at radius 38 covers 36 to
		// 40, the inner one at 34 covers 32 to 36, meeting the image edge at 32.
		mBorderPaint.setStrokeWidth(mBorderThickness);
		if (mHasOutside && mBorderThickness > 0) {
			mBorderPaint.setColor(mBorderOutsideColor);
			canvas.drawCircle(cx, cy, ringRadius, mBorderPaint);
			ringRadius -= mBorderThickness;
		}
		if (mHasInside && mBorderThickness > 0) {
			mBorderPaint.setColor(mBorderInsideColor);
			canvas.drawCircle(cx, cy, ringRadius, mBorderPaint);
		}
	}

	/**
	 * 以 centerCrop 方式把位图画成圆
	 */
	private void drawCircleBitmap(Canvas canvas, Bitmap bitmap, float cx, float cy, float radius) {
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		float size = radius * 2;
		// The larger ratio makes the bitmap cover the circle on both axes: a 200x100 bitmap into
		// size 64 scales by max(0.32, 0.64) = 0.64 to 128x64, and the translate centres it so the
		// overflow is cut evenly.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);
	}

	/**
	 * 任意 Drawable 转成位图（如渐显用的 TransitionDrawable）
	 */
	private Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			// Colour drawables and the like have no size of their own; they fill the view.
			w = getWidth();
			h = getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		// The bounds are saved and restored so the temporary w x h bounds used for this drawing do
		// not stay on the drawable.
		Rect old = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(c);
		drawable.setBounds(old);
		return bitmap;
	}
}
