package com.xz.base.core.player;

/**
 * 播放状态
 *
 */
public enum EnumPlayState {
	/** 空闲，还未播放过 */
	IDLE,
	/** 打开中：正在打开或下载音频 */
	OPENING,
	/** 准备中：正在准备播放 */
	PREPARE,
	/** 播放中 */
	PLAYING,
	/** 暂停 */
	PAUSED,
	/** 已停止 */
	STOPPED,
	/** 已播放完 */
	COMPLETED,
	/** 出错 */
	ERROR
}
