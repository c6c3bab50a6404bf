/*
 * Binds a play button, progress bar and countdown text to one ring item, driving playback by
 * posting event-bus messages and reacting to player callbacks. A click toggles between posting
 * "player_play" and "player_stop" and registers this object as the service's player listener
 * again. onStarted formats the total length and starts a TimerOperator that ticks every 500 ms.
 * Each tick reads the current player's position on the UI thread to show the remaining time and a
 * 0–1000 progress value. onStopped cancels the timer and resets the display, and mIsPlaying gates
 * every tick's update.
 */
package com.xz.ydls.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xz.base.core.ui.listeners.OnPlayerListener;
import com.xz.base.core.ui.listeners.OnRefreshListener;
import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumBizType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.service.BizService;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放控件
 */
public class LinePlayer implements OnPlayerListener, View.OnClickListener {

	private ImageView mPlayButton;
	private ProgressBar mProgressBar;
	private TextView mDurationTextView;
	private RingItem mRingItem;
	private BizService mBizService;
	private Activity mActivity;
	private boolean mIsPlaying;
	private int mDuration;
	private String mDurationStr;
	private TimerOperator mTimerOperator;

	private OnRefreshListener<Integer, Integer, RingItem> mListener;

	public LinePlayer(Activity activity, ImageView button,
			ProgressBar progressBar, TextView duration, RingItem ringItem ) {
		mActivity = activity;
		mPlayButton = button;
		mProgressBar = progressBar;
		mDurationTextView = duration;
		mRingItem = ringItem;

		init();
	}

	private void init() {
		// Progress is kept in per-mille (0–1000), so updateDuration can scale the current time
		// against any track length.
		mProgressBar.setMax(1000);
		mProgressBar.setProgress(0);
		mDurationTextView.setText("00:00");
		GlobalApp.getInstance();
		mBizService = GlobalApp.getBizService();
		// onClick repeats this registration before each play or stop post, so callbacks for that
		// playback come back here.
		mBizService.setPlayerListener(this);
		mPlayButton.setOnClickListener(this);
		mProgressBar.setOnClickListener(this);
	}

	/**
	 * 
	 * @param listener
	 *            响应点击事件返回
	 */
	public void setListener(
			OnRefreshListener<Integer, Integer, RingItem> listener) {
		mListener = listener;
	}

	/**
	 * 播放
	 */
	public void play() {
		mPlayButton.setImageResource(R.drawable.btn_play_pause_gray);
		mIsPlaying = true;
		PlayerEventData objData = new PlayerEventData(mRingItem);
		EventBus.getDefault().post(
				new EventObject<Object>("player_play", objData));
	}

	public void setIsPlaying(boolean isPlaying) {
		mIsPlaying = isPlaying;
	}

	@Override
	public void onStarted(int duration) {
		// Cancelling any earlier timer first keeps one ticking task per player when playback
		// starts again.
		if (mTimerOperator != null) {
			mTimerOperator.cancel();
		}
		mTimerOperator = new TimerOperator();
		mDuration = duration;
		// resetValue clears mDurationStr, so the total length is formatted only on the first start
		// after a reset; e.g. 125000 ms gives 125 s, m=2, s=5, "02:05".
		if (StringUtil.isBlank(mDurationStr)) {
			int sec = mDuration / 1000;
			int m = sec / 60;
			int s = sec % 60;
			String minute = m > 9 ? String.valueOf(m) : "0" + m;
			String second = s > 9 ? String.valueOf(s) : "0" + s;
			mDurationStr = minute + ":" + second;
			mDurationTextView.setText(mDurationStr);
		}
		// Counts down mDuration in 500 ms steps to an end time of 0; e.g. 125000 ms allows about
		// 250 ticks.
		mTimerOperator.start(500, mDuration, 0);
	}

	@Override
	public void onPaused() {
	}

	@Override
	public void onResumed(int currentTime) {

	}

	@Override
	public void onStopped() {
		// The timer is dropped here so a later onStarted builds a fresh one.
		if (mTimerOperator != null) {
			mTimerOperator.cancel();
			mTimerOperator = null;
		}
		resetValue();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_play:
		case R.id.pb_duration:
			if (mListener != null) {
				mListener.onRefresh(EnumBizType.单曲播放.getValue(), 0, mRingItem);
			}
			// Registers before posting so the player's callbacks for this item reach this
			// instance.
			mBizService.setPlayerListener(this);
			PlayerEventData objData = new PlayerEventData(mRingItem);
			// The toggle depends on mIsPlaying, which play(), setIsPlaying and this handler keep;
			// stopping clears the display at once instead of waiting for onStopped.
			if (mIsPlaying) {
				mIsPlaying = false;
				resetValue();
				EventBus.getDefault().post(
						new EventObject<Object>("player_stop", objData));
			} else {
				mIsPlaying = true;
				EventBus.getDefault().post(
						new EventObject<Object>("player_play", objData));
			}
			if (mIsPlaying) {
				mPlayButton.setImageResource(R.drawable.btn_play_pause_gray);
			} else {
				mPlayButton.setImageResource(R.drawable.btn_play_start_gray);
			}
			break;
		}
	}

	public void resetValue() {
		mProgressBar.setProgress(0);
		mDurationTextView.setText("00:00");
		mDurationStr = null;
	}

	/** 更新播放进度 */
	private void updateDuration() {
		if (!mIsPlaying)
			return;
		// The tick arrives on the Timer's background thread, so player state is read and views are
		// changed inside runOnUiThread.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int currentTime = mBizService.getCurrentPlayer()
						.getCurrentTime();
				mDuration = mBizService.getCurrentPlayer().getDuration();
				int remaining = mDuration - currentTime;
				if (remaining <= 0) {
					mDurationTextView.setText("00:00");
					// A zero duration skips the progress update, which would otherwise divide by
					// zero below.
					if (mDuration != 0) {
						mProgressBar.setProgress(1000);
					}
				} else {
					int sec = remaining / 1000;
					int m = sec / 60;
					int s = sec % 60;
					String minute = m > 9 ? String.valueOf(m) : "0" + m;
					String second = s > 9 ? String.valueOf(s) : "0" + s;
					mDurationTextView.setText(minute + ":" + second);
					if (mDuration != 0) {
						// E.g. currentTime 30000 and mDuration 120000 give 30000*1000/120000 =
						// 250, while the remaining 90000 ms shows "01:30".
						mProgressBar.setProgress(currentTime * 1000 / mDuration);
					}
				}
			}
		});
	}

	/**
	 * Counts a total time down in fixed steps on a java.util.Timer, calling updateDuration on each
	 * step until the time reaches the end time.
	 */
	public class TimerOperator {
		/**
		 * 倒计时总时间
		 */
		protected int mTime = 0;
		/**
		 * 时间单位
		 */
		protected int mTimeInterval = 1000;
		protected Timer mMyTimer;
		protected TimerTask mTask;

		private boolean mWorking = false;
		private int mEndTime;

		public void cancel() {
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
			}
			if (mMyTimer != null) {
				mMyTimer.cancel();
				mMyTimer = null;
			}
			mWorking = false;
		}

		public void start(int timeInterval, int time, int endTime) {
			// Only an end time of zero or below starts a countdown, and mWorking makes further
			// starts do nothing until cancel runs.
			if (endTime <= 0) {
				if (mWorking)
					return;
				mWorking = true;
				this.mEndTime = endTime;
				this.mTimeInterval = timeInterval;
				// 总的时间
				this.mTime = time;

				mMyTimer = new Timer();
				mTask = new TimerTask() {
					@Override
					public void run() {
						// 时间递减
						mTime -= mTimeInterval;
						// The first run comes at once (delay 0), and the step is subtracted before
						// this check. Inside the TimerTask, cancel() resolves to TimerTask.cancel,
						// which ends further runs of this task.
						if (mTime <= mEndTime) {
							cancel();
						} else {
							updateDuration();
						}
					}
				};
				mMyTimer.schedule(mTask, 0, mTimeInterval);
			}
		}
	};

}
