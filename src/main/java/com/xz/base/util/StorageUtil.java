package com.xz.base.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.xz.ydls.R;

import java.io.File;

/**
 * Checks the external storage: whether it is mounted, and how many bytes are free. checkSDCard
 * combines both checks and shows the same toast when either one fails.
 */
public class StorageUtil {

	/**
	 * 获取SD卡剩余空间
	 * 
	 * @return
	 */
	public static long getSdCardAvailableSize() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		// 得到一个路径，内容是sdcard的文件夹路径和名字
		long availableSize = 0;
		StatFs sf;
		try {
			// If StatFs cannot be built, 0 is returned, so checkSDCard then reports too little
			// space.
			sf = new StatFs(sdcardDir.getPath());
		} catch (Exception e) {
			return availableSize;
		}
		// 获取单个数据块的大小（Byte）
		long blockSize = sf.getBlockSize();
		// 空闲的数据块的数量
		long freeBlocks = sf.getAvailableBlocks();
		// 返回SD卡空闲大小
		availableSize = freeBlocks * blockSize;// 单位Byte
		return availableSize;
	}

	/**
	 * 检查SD卡
	 * 
	 * @return
	 */
	public static boolean checkSDCardStatus() {
		String externalStorageStatus = Environment.getExternalStorageState();
		return externalStorageStatus.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 检查SD卡是否有可用空间
	 * 
	 * @param ctx
	 * @param min_available_size
	 *            至少需要的空间，单位M
	 * @return
	 */
	public static boolean checkSDCard(Context ctx, int min_available_size) {
		boolean result = checkSDCardStatus();
		if (!result) {
			MsgUtil.toastShort(ctx, R.string.sdcard_is_not_available);
			return result;
		}

		long availableSize = getSdCardAvailableSize();
		// Converts megabytes to bytes, using 1024L so the product does not overflow int. Example:
		// 50 gives 52,428,800 bytes. The comparison is strict, so exactly that many free bytes
		// fails.
		result = availableSize > min_available_size * 1024L * 1024;
		if (!result) {
			MsgUtil.toastShort(ctx, R.string.sdcard_is_not_available);
		}
		return result;
	}
}
