package com.xz.base.util;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

/**
 * Fresco 图片加载工具类
 */
public final class FrescoUtil {

	/**
	 * 加载网络图片
	 * @param view
	 * @param url
	 */
	public static void loadImage(SimpleDraweeView view, String url) {
		// A null url clears the image instead of failing in Uri.parse.
		view.setImageURI(url == null ? null : Uri.parse(url));
	}

	/**
	 * 加载本地文件图片
	 * @param view
	 * @param path 文件路径
	 */
	public static void loadFileImage(SimpleDraweeView view, String path) {
		view.setImageURI(path == null ? null : Uri.fromFile(new File(path)));
	}

	/**
	 * 加载资源图片
	 * @param view
	 * @param resId
	 */
	public static void loadResImage(SimpleDraweeView view, int resId) {
		view.setImageURI(Uri.parse("res://" + view.getContext().getPackageName() + "/" + resId));
	}
}
