/*
 * Process-wide singleton that lazily creates the one MediaAudioPlayer and passes it the listener
 * given to init(). init() has to come first, because the player is built with the stored context.
 */
package com.xz.base.core.player;

import android.content.Context;

/**
 * 播放器管理
 *
 */
public class PlayerManager {
	/** 基于 MediaPlayer 的播放器，播放网络、本地文件和系统铃声 */
	public static final int PLAYER_TYPE_MEDIA = 1;

	private static PlayerManager sInstance;

	private Context mContext;
	private PlayerEventListener mPlayerListener;
	private AbsPlayer mMediaPlayer;

	private PlayerManager() {
	}

	public static synchronized PlayerManager getInstance() {
		if (sInstance == null) {
			sInstance = new PlayerManager();
		}
		return sInstance;
	}

	/**
	 * 初始化
	 * @param context
	 * @param listener 新建播放器的事件监听器
	 */
	public void init(Context context, PlayerEventListener listener) {
		// The application context is stored, so the singleton holds no Activity.
		mContext = context.getApplicationContext();
		mPlayerListener = listener;
		// Calling init() again replaces the listener on a player that already exists.
		if (mMediaPlayer != null) {
			mMediaPlayer.setPlayerListener(listener);
		}
	}

	/**
	 * 获取指定类型的播放器
	 * @param playerType 见 PlayableItem.getPlayerType()
	 * @return
	 */
	public AbsPlayer getCurrentPlayer(int playerType) {
		// 目前只有 PLAYER_TYPE_MEDIA 一种播放器
		if (mMediaPlayer == null) {
			// The playerType argument is not read; every call returns this same instance.
			mMediaPlayer = new MediaAudioPlayer(mContext);
			mMediaPlayer.setPlayerListener(mPlayerListener);
		}
		return mMediaPlayer;
	}
}
