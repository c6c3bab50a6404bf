/*
 * Builds the File for a named cache subdirectory; the directory itself is not created here.
 */
package com.xz.base.core.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 磁盘缓存目录工具类
 */
public final class DiskCacheUtil {

	/**
	 * 获取缓存目录：SD卡可用时用应用的外部缓存目录，否则用内部缓存目录
	 * @param context
	 * @param uniqueName 缓存目录名
	 * @return
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		File cacheDir = null;
		// External cache is tried when storage is mounted or built in and not removable.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			cacheDir = context.getExternalCacheDir();
		}
		// getExternalCacheDir() can return null, and the internal cache directory is then used
		// instead.
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return new File(cacheDir, uniqueName);
	}
}
