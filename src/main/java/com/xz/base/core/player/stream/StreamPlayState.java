/*
 * State codes for the stream player, 0 to 4: uninitialized, preparing, playing, paused and
 * buffering. Types that implement the interface can use them unqualified.
 */
package com.xz.base.core.player.stream;

public interface StreamPlayState {
	/**
	 * 未初始化
	 */
	public final static int MPS_UNINIT = 0x00;
	/**
	 * 准备中
	 */
	public final static int MPS_PREPARE = 0x01;
	/**
	 * 播放中
	 */
	public final static int MPS_PLAYING = 0x02;
	/**
	 * 暂停
	 */
	public final static int MPS_PAUSE = 0x03;
	/**
	 * 缓冲中
	 */
	public final static int MPS_BUFFERING = 0x04;
}
