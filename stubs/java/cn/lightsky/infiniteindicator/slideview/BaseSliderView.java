package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Stand-in for InfiniteIndicator's BaseSliderView (cn.lightsky.infiniteindicator.slideview), a
 * library that cannot be had. Written from this project's callers, not from the library's source:
 * one slide of an InfiniteIndicatorLayout. It keeps the image to show (a url or a drawable
 * resource), its scale type, a Bundle the caller fills and reads back on a click, and the click
 * listener; the subclass makes the view, loaded with Fresco.
 */
public abstract class BaseSliderView {

	/** How the image fills the slide. */
	public enum ScaleType {
		/** Fills the slide, cropping what overflows. */
		CenterCrop
	}

	/** Hears a click on a slide. */
	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected final Context mContext;
	private final Bundle mBundle = new Bundle();
	private Uri mImageUri;
	private ScaleType mScaleType;
	private OnSliderClickListener mOnSliderClickListener;

	protected BaseSliderView(Context context) {
		mContext = context;
	}

	/** Shows the drawable resource res. */
	public BaseSliderView image(int res) {
		mImageUri = Uri.parse("res://" + mContext.getPackageName() + "/" + res);
		return this;
	}

	public void setScaleType(ScaleType scaleType) {
		mScaleType = scaleType;
	}

	/** The slide's own values, read back by the click listener. */
	public Bundle getBundle() {
		return mBundle;
	}

	public void setOnSliderClickListener(OnSliderClickListener listener) {
		mOnSliderClickListener = listener;
	}

	/** For InfiniteIndicatorLayout: the view of this slide. */
	public abstract View getView();

	/** Loads the image into target and makes a click on it call the listener. */
	protected void bindEventAndShow(SimpleDraweeView target) {
		target.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnSliderClickListener != null) {
					mOnSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		if (mScaleType == ScaleType.CenterCrop) {
			target.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
		}
		target.setImageURI(mImageUri);
	}
}
