/*
 * Callbacks for an audio item's beginning and end, and for playback of items being over.
 */
package com.xz.base.core.player.stream;

public interface IPlayAudioItemListener {
	public void onBeginPlayAudioItem(DataItem item);
	public void onEndPlayAudioItem(DataItem item);
	public void onPlayAudioItemOver();
}
