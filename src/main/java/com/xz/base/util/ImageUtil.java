/*
 * Shows images in an ImageView with a 300 ms fade-in, using the app's disk cache and the network.
 * loadImageByUrlWithTransition shows a cached copy at once, if there is one. When online, it also
 * downloads on a background thread, posts the fresh bitmap to the view and stores it back in the
 * cache as JPEG bytes. When offline, only the cached copy can be shown.
 */
package com.xz.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.xz.base.core.cache.AbsDiskCache;
import com.xz.base.core.net.UrlEncode;
import com.xz.ydls.GlobalApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具类
 */
public final class ImageUtil {

	public static final String TAG = "ImageUtil";

	/**
	 * 加载图片
	 * 
	 * @param ctx
	 * @param imageView
	 * @param url
	 */
	public static void loadImageByUrlWithTransition(Context ctx, ImageView imageView, String url) {
		if (ctx == null || imageView == null || StringUtil.isBlank(url)) {
			return;
		}
		AbsDiskCache<byte[]> imageDiskCache = GlobalApp.getInstance().getImageDiskCache();
		boolean exists = imageDiskCache.exists(url);
		boolean isNetworkConnected = NetUtil.isNetworkConnected(ctx);
		// Offline with no cached copy, the view is left unchanged.
		if (!isNetworkConnected) {
			if (!exists) {
				return;
			}
			try {
				showImageFromCache(imageDiskCache, url, imageView);
			} catch (Exception e) {
				LogUtil.error(TAG, "加载图片时出错", e);
			}
		} else {
			try {
				if (exists) {
					// The cached image is shown first so the view is not empty during the
					// download. The downloaded bitmap then replaces it.
					showImageFromCache(imageDiskCache, url, imageView);
				}
				// 在后台线程下载图片，回到界面线程渐变显示，再写入图片缓存
				ThreadUtil.execute(new Runnable() {
					@Override
					public void run() {
						try {
							final Bitmap bitmap = downloadBitmap(url);
							if (bitmap == null) {
								return;
							}
							// Setting the bitmap is posted to the view so that it runs on the UI
							// thread, not the worker thread.
							imageView.post(new Runnable() {
								@Override
								public void run() {
									imageView.setImageBitmap(bitmap);
									showImageWithTransition(imageView);
								}
							});
							// The cache stores a JPEG re-encoding of the bitmap, not the
							// downloaded bytes, so alpha from a PNG source is lost.
							final byte[] data = getByteArrayFromBitmap(bitmap);
							System.gc();
							imageDiskCache.save(url, data);
						} catch (Exception e) {
							LogUtil.error(TAG, "加载图片时出错", e);
						}
					}
				});
			} catch (Exception e) {
				LogUtil.error(TAG, "加载图片时出错", e);
			}
		}
	}

	/**
	 * 下载并解码网络图片
	 * 
	 * @param url
	 * @return 图片；应答不是200或无法解码时返回 null
	 * @throws IOException
	 */
	private static Bitmap downloadBitmap(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlEncode.encodeUTF8(url)).openConnection();
		// Both timeouts are 10 seconds. A timeout throws, and the exception reaches the catch in
		// the background Runnable.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.error(TAG, "下载图片失败: HTTP " + conn.getResponseCode() + ": " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, and the caller then skips
				// display and caching.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			// The connection is disconnected in finally on every path, including the non-200
			// return.
			conn.disconnect();
		}
	}

	/**
	 * 加载缓存图片
	 * 
	 * @param imageDiskCache
	 * @param url
	 * @param imageView
	 */
	private static void showImageFromCache(AbsDiskCache<byte[]> imageDiskCache, String url, ImageView imageView) {
		// If find returns null, the length access throws, and each caller's catch logs it.
		byte[] inputData = imageDiskCache.find(url);
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap bitmap = BitmapFactory.decodeByteArray(inputData, 0, inputData.length, options);
		imageView.setImageBitmap(bitmap);
		showImageWithTransition(imageView);
	}

	/**
	 * 获取图片字节数组
	 * 
	 * @param bitmap
	 * @return
	 */
	public static byte[] getByteArrayFromBitmap(Bitmap bitmap) {
		byte[] bytes = null;
		if (bitmap == null) {
			return bytes;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bytes = bos.toByteArray();
			bos.close();
		} catch (Exception ex) {
			LogUtil.error(TAG, "获取图片字节数组出错", ex);
		}
		return bytes;
	}

	/**
	 * 展示图片渐变效果
	 * 
	 * @param imageView
	 */
	public static void showImageWithTransition(ImageView imageView) {
		if (imageView == null) {
			return;
		}
		// The first layer is transparent, so the fade goes from transparent to the image that was
		// just set.
		Drawable[] drawables = { new ColorDrawable(android.graphics.Color.TRANSPARENT), imageView.getDrawable() };
		TransitionDrawable transitionDrawable = new TransitionDrawable(drawables);
		transitionDrawable.setCrossFadeEnabled(true);
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(300);
	}
}
