package com.xz.base.core.player;

import com.xz.base.util.MD5Util;

import java.io.File;

/**
 * 可播放的条目
 * 播放器优先播放磁盘缓存中的文件；否则网络音频先下载到下载文件路径再播放，本地音频直接播放
 */
public abstract class PlayableItem {
	/** 磁盘缓存中的文件 */
	private String mCacheFilePath;
	/** 网络音频的下载文件 */
	private String mDownloadedFilePath;

	/**
	 * 音频地址：网络地址、本地文件路径或 content:// 地址
	 * @return
	 */
	public abstract String getUrl();

	/**
	 * 音频已在磁盘缓存中，设置缓存目录（AudioDiskCache 的文件名为 url 的 MD5 加 ".0"）
	 * @param cacheDir 缓存目录
	 */
	public void setCacheFileInfo(String cacheDir) {
		// For example, cacheDir "/c" gives "/c/" + hash + ".0". Setting one path clears the other,
		// so the player sees at most one.
		mCacheFilePath = cacheDir + File.separator + MD5Util.hashKey(getUrl()) + ".0";
		mDownloadedFilePath = null;
	}

	/**
	 * 音频不在磁盘缓存中，设置网络音频的下载文件路径
	 * @param filePath
	 */
	public void setDownloadedFilePath(String filePath) {
		mDownloadedFilePath = filePath;
		mCacheFilePath = null;
	}

	/**
	 * 播放器类型，见 PlayerManager
	 * @return
	 */
	public int getPlayerType() {
		// Subclasses may override this. PlayerManager returns the same player for any type.
		return PlayerManager.PLAYER_TYPE_MEDIA;
	}

	String getCacheFilePath() {
		return mCacheFilePath;
	}

	String getDownloadedFilePath() {
		return mDownloadedFilePath;
	}
}
