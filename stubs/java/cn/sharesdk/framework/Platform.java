package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), a library that cannot be had. Written
 * from this project's callers, not from ShareSDK's source: one share target (WeChat, Moments, QQ,
 * QZone, Sina Weibo), got from ShareSDK.getPlatform(NAME). share(params) does no network: it
 * takes the params, logs what it would send (tag "ShareSDK": the platform's class name and the
 * params), and answers the listener with onComplete on the Android main thread, passing the
 * platform and a copy of the params.
 */
public abstract class Platform {

	/** The action code passed to the listener for a share. */
	private static final int ACTION_SHARE = 1;

	private PlatformActionListener mListener;

	/** Sets who hears the result of share(). */
	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	/** Shares params; the listener, when set, gets onComplete on the main thread. */
	public void share(ShareParams params) {
		final PlatformActionListener listener = mListener;
		final HashMap<String, Object> res = new HashMap<String, Object>(params.mValues);
		Log.i("ShareSDK", getClass().getSimpleName() + " shares " + res);
		// Always answers onComplete, never onError or onCancel, unlike ShareSDK, whose share sends
		// to the platform and can fail or be cancelled.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_SHARE, res);
				}
			}
		});
	}

	/** What a share sends: each setter keeps its value under the field's name. */
	public static class ShareParams {

		private final HashMap<String, Object> mValues = new HashMap<String, Object>();

		public void setTitle(String title) {
			mValues.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			mValues.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			mValues.put("text", text);
		}

		public void setUrl(String url) {
			mValues.put("url", url);
		}

		public void setImageUrl(String imageUrl) {
			mValues.put("imageUrl", imageUrl);
		}

		public void setImagePath(String imagePath) {
			mValues.put("imagePath", imagePath);
		}

		public void setComment(String comment) {
			mValues.put("comment", comment);
		}

		public void setSite(String site) {
			mValues.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			mValues.put("siteUrl", siteUrl);
		}

		public void setMusicUrl(String musicUrl) {
			mValues.put("musicUrl", musicUrl);
		}

		/** The kind of content; the callers pass 4 for a web page and 5 for music. */
		public void setShareType(int shareType) {
			mValues.put("shareType", shareType);
		}
	}
}
