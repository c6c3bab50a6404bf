/*
 * A bound service that plays audio items requested over EventBus and passes player callbacks to
 * one OnPlayerListener on the service's thread. Each PlayerEventData event selects the item and
 * points it at a disk-cache copy or a temporary download file. The service then gets a player from
 * PlayerManager if it needs one, and plays, pauses, resumes or stops by tag. Streamed data is
 * cached by URL, and a phone-state listener pauses playback during calls.
 */
package com.xz.ydls.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.xz.base.core.cache.AbsDiskCache;
import com.xz.base.core.player.AbsPlayer;
import com.xz.base.core.player.PlayableItem;
import com.xz.base.core.player.PlayerEventListener;
import com.xz.base.core.player.PlayerManager;
import com.xz.base.core.ui.listeners.OnPlayerListener;
import com.xz.base.util.StringUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;

import de.greenrobot.event.EventBus;

import java.io.File;

public class BizService extends Service implements PlayerEventListener {

	/**
	 * Set by onStart. Stays -1 until the service is started and is passed to stopSelf on unbind.
	 */
	private int mServiceStartId = -1;
	private AbsPlayer mPlayer;
	private BizServiceBinder mBizServiceBinder = new BizServiceBinder();
	private AbsDiskCache<byte[]> mAudioDiskCache;
	private String mLocalFilePath;
	private PlayableItem mPlayableItem;
	/**
	 * Built along with the service, so player callbacks reach mPlayerListener on that thread,
	 * whatever thread they arrive on.
	 */
	private Handler mHandler = new Handler();
	private CallStateListener mPhoneListener = new CallStateListener();
	/** Whether a call paused the playing item, so that only then the call's end resumes it. */
	private boolean mPausedByCall;

    private OnPlayerListener mPlayerListener;

    public OnPlayerListener getPlayerListener() {
        return mPlayerListener;
    }

    public void setPlayerListener(OnPlayerListener mPlayerListener) {
        this.mPlayerListener = mPlayerListener;
    }

    @Override
	public void onCreate() {
		super.onCreate();
		PlayerManager.getInstance().init(this, this);
		EventBus.getDefault().register(this);

		mAudioDiskCache = GlobalApp.getInstance().getAudioDiskCache();

		// One fixed file shared by every item that is not in the cache.
		mLocalFilePath = AppConstant.ES_PLAYING_RING_DIR + File.separator + "temp.mp3";


		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Service.TELEPHONY_SERVICE);

		// The listener is removed in onDestroy.
		telephonyManager.listen(mPhoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);

	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBizServiceBinder;
	}

	/**
	 * stopSelf with this id does nothing if a later start id has arrived. Returning true means
	 * later binds get onRebind.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		stopSelf(mServiceStartId);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPlayer != null)
			mPlayer.release();

		EventBus.getDefault().unregister(this);
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		mServiceStartId = startId;
	}

	public class BizServiceBinder extends Binder {
		public BizService getBizService() {
			return BizService.this;
		}
	}
	
	public AbsPlayer getCurrentPlayer(){
		return mPlayer;
	}

	/**
	 * Events whose data is not PlayerEventData are ignored. Otherwise each event replaces
	 * mPlayableItem with the event's item, even when that item is null.
	 */
	public void onEventMainThread(EventObject<?> eventObj) {
		if (eventObj != null) {
			Object obj = eventObj.getData();
			if (obj instanceof PlayerEventData) {
				PlayerEventData eventData = (PlayerEventData) obj;
				mPlayableItem = eventData.getItem();
				if(mPlayableItem!=null){
					// Looks up the cache by item URL. A hit points the item at the cache
					// directory, and a miss points it at the temporary file path.
					boolean hasCache = mAudioDiskCache.exists(mPlayableItem.getUrl());

					if (hasCache) {
						mPlayableItem
								.setCacheFileInfo(mAudioDiskCache.getCacheFileDirPath());
					} else {

						mPlayableItem.setDownloadedFilePath(mLocalFilePath);
					}
				}


				// A player is fetched only for the first item or on player_play, and other tags
				// reuse the current one. For example, player_pause with no player yet creates a
				// player and then pauses it.
				if (mPlayableItem != null &&
						(mPlayer == null || eventObj.isTagWith("player_play"))) {

					// Stops current playback before the player reference is replaced for the new
					// item.
					if (mPlayer != null && mPlayer.isPlaying()) {
						mPlayer.stop();
					}

					mPlayer = PlayerManager.getInstance().getCurrentPlayer(
							mPlayableItem.getPlayerType());
					mPlayer.setPlayerListener(this);
				}


				// Tags are compared exactly. Any other tag only updates the item and player as
				// above.
				if (mPlayer != null) {
					if (eventObj.isTagWith("player_play")) {
						mPlayer.play(mPlayableItem);

					} else if (eventObj.isTagWith("player_pause")) {
						mPlayer.pause();

					} else if (eventObj.isTagWith("player_resume")) {
						mPlayer.resume();

					} else if (eventObj.isTagWith("player_stop")) {
						mPlayer.stop();
					}

				}

			}
		}
	}

	@Override
	public void onOpening() {
	}

	@Override
	public void onStarted() {
        // Duration is read when the posted runnable runs, not when the callback arrives.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerListener != null)
                    mPlayerListener.onStarted(mPlayer.getDuration());
            }
        });
	}

	
	@Override
	public void onFinished() {
        // A finished track reaches the listener as a stop, the same as onStopped.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerListener != null)
                    mPlayerListener.onStopped();
            }
        });
	}

	@Override
	public void onBuffering(int percent) {
	}

	@Override
	public void onErrorOccurred(int errorCode, String desc) {
	}

	@Override
	public void onPrepare() {
	}

	@Override
	public void onPaused() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerListener != null)
                    mPlayerListener.onPaused();
            }
        });
	}

    @Override
    public void onResumed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerListener != null)
                    mPlayerListener.onResumed(mPlayer.getCurrentTime());
            }
        });
    }

	@Override
	public void onStopped() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerListener != null)
                    mPlayerListener.onStopped();
            }
        });
	}

	@Override
	public void onStreamDataEnd(String url, byte[] data) {
		if (mAudioDiskCache != null && StringUtil.isNotBlank(url)) {
			// Only payloads over 10,240 bytes are cached, so an 8 KB payload is skipped. An
			// existing entry for the URL is never overwritten.
			if (data != null && data.length > (1024 * 10)) {
				boolean hasCache = mAudioDiskCache.exists(url);

				if (!hasCache) {
					mAudioDiskCache.save(url, data);
				}

			}
		}

	}

	private void pause() {

		if (mPlayer != null) {
			// OR keeps the flag set across call states. Ringing while playing sets it, a following
			// off-hook finds nothing playing and leaves it set, and idle then resumes playback.
			mPausedByCall |= mPlayer.isPlaying();
			mPlayer.pause();
		}
	}

	private void resume() {

		if (mPlayer != null && mPausedByCall) {
			// Cleared first so that a repeated idle state does not resume again.
			mPausedByCall = false;
			mPlayer.resume();
		}
	}

	private class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
				// A return to idle resumes only what the call paused, not what the user paused.
				case TelephonyManager.CALL_STATE_IDLE:
					resume();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					pause();
					break;
				case TelephonyManager.CALL_STATE_RINGING:
					pause();
					break;
			}
		}
	}



}
