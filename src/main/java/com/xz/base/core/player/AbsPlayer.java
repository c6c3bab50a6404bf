/*
 * Keeps the shared play state and the event listener for a player; subclasses set mState on each
 * transition.
 */
package com.xz.base.core.player;

/**
 * 播放器抽象
 *
 */
public abstract class AbsPlayer {
	protected PlayerEventListener mPlayerListener;
	/**
	 * The field is volatile, so threads other than the one that sets the state read its latest
	 * value.
	 */
	protected volatile EnumPlayState mState = EnumPlayState.IDLE;

	public void setPlayerListener(PlayerEventListener listener) {
		mPlayerListener = listener;
	}

	public EnumPlayState getState() {
		return mState;
	}

	public boolean isPlaying() {
		return mState == EnumPlayState.PLAYING;
	}

	/**
	 * 本次播放是否已结束（播放完、被停止或出错），没有可继续播放的进度，需重新播放
	 * @return
	 */
	public boolean isCompleted() {
		// All three end states mean the next playback has to start again with play(); PAUSED does
		// not count as completed.
		return mState == EnumPlayState.COMPLETED || mState == EnumPlayState.STOPPED
				|| mState == EnumPlayState.ERROR;
	}

	/**
	 * 播放
	 * @param item
	 */
	public abstract void play(PlayableItem item);

	/**
	 * 暂停
	 */
	public abstract void pause();

	/**
	 * 从暂停处继续播放
	 */
	public abstract void resume();

	/**
	 * 停止
	 */
	public abstract void stop();

	/**
	 * 释放播放器资源
	 */
	public abstract void release();

	/**
	 * 音频时长，单位毫秒，未知时为0
	 * @return
	 */
	public abstract int getDuration();

	/**
	 * 当前播放位置，单位毫秒
	 * @return
	 */
	public abstract int getCurrentTime();
}
