/*
 * Decodes an image file at reduced size so that each side is at most MAX_SIZE pixels, using a
 * bounds-only pass followed by a power-of-two sampled decode.
 */
package com.xz.ydls.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * 图片工具
 */
public class BitmapUtil {

	/** 读入内存的图片宽、高的上限（像素） */
	private static final int MAX_SIZE = 1000;

	/**
	 * 按缩小的尺寸读入图片文件：宽、高都不超过 MAX_SIZE，避免大图占满内存
	 * @param path 图片文件路径
	 * @return 图片；文件不存在或不是图片时为 null
	 */
	public static Bitmap revitionImageSize(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		// 先只读尺寸
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Non-positive sizes mean the file could not be read as an image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		// 每次缩小一半，直到宽、高都不超过上限
		int sampleSize = 1;
		// For a 4000x3000 image: sample 2 gives 2000x1500, still too big, and sample 4 gives
		// 1000x750, so the loop stops at 4.
		while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
			sampleSize *= 2;
		}
		// Fresh options, so that inJustDecodeBounds is off and the second pass decodes pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
