package com.xz.ydls;

import android.os.Environment;

import java.io.File;

/**
 * 应用常量
 */
public class AppConstant {

	/** 分页查询每页的记录数（列表在 record_count > 10 时才显示"加载完成"的页脚） */
	public static final int PAGE_SIZE = 10;

	/** SD卡上的应用根目录（绝对路径） */
	private static final String ES_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "ydls";

	/** 图片目录：开屏图片、头像（绝对路径） */
	public static final String ES_IMAGE_DIR = ES_ROOT_DIR + File.separator + "image";

	/** 下载的铃声目录（绝对路径） */
	public static final String ES_DOWNLOAD_RING_DIR = ES_ROOT_DIR + File.separator + "ring";

	/** 正在播放、尚未缓存的铃声的临时目录（绝对路径） */
	public static final String ES_PLAYING_RING_DIR = ES_ROOT_DIR + File.separator + "playing";
}
