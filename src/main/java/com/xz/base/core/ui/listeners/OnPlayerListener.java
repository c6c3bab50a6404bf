/*
 * Playback callbacks: start and resume report an int id, while stop and pause report nothing.
 */
package com.xz.base.core.ui.listeners;

/**
 * 播放回调监听器
 *
 */
public interface OnPlayerListener {
	void onStarted(int id);
	void onStopped();
	void onPaused();
	void onResumed(int id);
}
