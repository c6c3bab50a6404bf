package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Stand-in for InfiniteIndicator's DefaultSliderView (cn.lightsky.infiniteindicator.slideview), a
 * library that cannot be had. Written from this project's callers, not from the library's source:
 * a slide that is just its image, shown in a Fresco SimpleDraweeView.
 */
public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		SimpleDraweeView image = new SimpleDraweeView(mContext);
		bindEventAndShow(image);
		return image;
	}
}
