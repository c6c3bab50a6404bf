/*
 * Single callback signalled when playback completes.
 */
package com.xz.base.core.player.stream;

public interface IPlayComplete {
	void onPlayComplete();
}
