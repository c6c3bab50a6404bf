package com.xz.base.core.player;

/**
 * 播放器事件监听器
 *
 */
public interface PlayerEventListener {
	/** 开始打开音频 */
	void onOpening();

	/** 开始准备播放 */
	void onPrepare();

	/** 开始播放 */
	void onStarted();

	/** 下载音频的进度（百分比） */
	void onBuffering(int percent);

	/** 暂停 */
	void onPaused();

	/** 从暂停处继续播放 */
	void onResumed();

	/** 停止 */
	void onStopped();

	/** 播放完 */
	void onFinished();

	/** 出错 */
	void onErrorOccurred(int errorCode, String desc);

	/** 网络音频已完整读取，data 为音频的全部数据（在读取的线程回调） */
	void onStreamDataEnd(String url, byte[] data);
}
