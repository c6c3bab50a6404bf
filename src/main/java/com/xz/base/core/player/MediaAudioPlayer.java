/*
 * Plays one item at a time with a single reused MediaPlayer. play() picks a source (an existing
 * cache file, a download of a network URL, or the raw address) and moves the state OPENING, then
 * PREPARE, then PLAYING. Each play, stop or release raises mPlayId, so a download that is still
 * running sees a newer id. It then stops reading, and its main-thread follow-up does nothing. A
 * finished download is handed back to the main thread, which prepares the saved file.
 */
package com.xz.base.core.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.xz.base.core.net.UrlEncode;
import com.xz.base.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 基于 MediaPlayer 的播放器
 * 有磁盘缓存时播放缓存文件；网络音频先下载到下载文件路径，读完后回调 onStreamDataEnd，再播放该文件；
 * 其余（本地文件、content:// 地址，或没有下载路径的网络地址）直接交给 MediaPlayer。
 * 需在主线程调用，播放器事件在主线程回调（onBuffering、onStreamDataEnd 在下载线程回调）。
 */
public class MediaAudioPlayer extends AbsPlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private static final String TAG = "MediaAudioPlayer";

	private Context mContext;
	private MediaPlayer mMediaPlayer;
	/**
	 * Download results are posted through this handler, so prepare() and reportError() run on the
	 * main thread.
	 */
	private Handler mMainHandler = new Handler(Looper.getMainLooper());
	/** 下载依次进行，避免两次下载同时写同一个文件 */
	private ExecutorService mDownloadExecutor = Executors.newSingleThreadExecutor();
	/** 每次播放、停止、释放都加1，下载线程据此放弃过期的下载 */
	private volatile int mPlayId;

	/**
	 * The application context is kept rather than the caller's context, so the player holds no
	 * reference to an Activity.
	 */
	public MediaAudioPlayer(Context context) {
		mContext = context.getApplicationContext();
	}

	@Override
	public void play(PlayableItem item) {
		if (item == null) {
			return;
		}
		// The new id is taken before any download starts; the increment marks any download already
		// running as out of date.
		int playId = ++mPlayId;
		if (mMediaPlayer != null) {
			// MediaPlayer has to be reset to its idle state before setDataSource can be called
			// again.
			mMediaPlayer.reset();
		}
		mState = EnumPlayState.OPENING;
		if (mPlayerListener != null) {
			mPlayerListener.onOpening();
		}

		String url = item.getUrl();
		String cacheFilePath = item.getCacheFilePath();
		String downloadedFilePath = item.getDownloadedFilePath();
		// A cache file is used only if it exists on disk. The PlayableItem setters clear one path
		// when they set the other, so usually only one of the two is set.
		if (cacheFilePath != null && new File(cacheFilePath).exists()) {
			prepare(cacheFilePath);
		} else if (isNetUrl(url) && downloadedFilePath != null) {
			download(playId, url, downloadedFilePath);
		} else {
			// A null URL also ends here: startsWith throws inside prepare's try, and that is
			// reported as an error.
			prepare(url);
		}
	}

	@Override
	public void pause() {
		// Calls in any other state do nothing; the PLAYING check also means mMediaPlayer is not
		// null here.
		if (mState == EnumPlayState.PLAYING) {
			mMediaPlayer.pause();
			mState = EnumPlayState.PAUSED;
			if (mPlayerListener != null) {
				mPlayerListener.onPaused();
			}
		}
	}

	@Override
	public void resume() {
		if (mState == EnumPlayState.PAUSED) {
			mMediaPlayer.start();
			mState = EnumPlayState.PLAYING;
			if (mPlayerListener != null) {
				mPlayerListener.onResumed();
			}
		}
	}

	@Override
	public void stop() {
		if (mState == EnumPlayState.IDLE || mState == EnumPlayState.STOPPED) {
			return;
		}
		// The higher id makes a running download stop at its next chunk and drop its pending
		// prepare.
		mPlayId++;
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
		}
		mState = EnumPlayState.STOPPED;
		if (mPlayerListener != null) {
			mPlayerListener.onStopped();
		}
	}

	@Override
	public void release() {
		// After release, the next prepare() creates a new MediaPlayer, because the field is set to
		// null.
		mPlayId++;
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mState = EnumPlayState.IDLE;
	}

	@Override
	public int getDuration() {
		// Duration is read only in states where the player has been prepared; any other state
		// returns 0.
		if (mMediaPlayer != null && (mState == EnumPlayState.PLAYING || mState == EnumPlayState.PAUSED
				|| mState == EnumPlayState.COMPLETED)) {
			return mMediaPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public int getCurrentTime() {
		if (mMediaPlayer != null && (mState == EnumPlayState.PLAYING || mState == EnumPlayState.PAUSED)) {
			return mMediaPlayer.getCurrentPosition();
		}
		// A finished track reports its full duration as the position, so a progress display ends
		// at 100%.
		if (mState == EnumPlayState.COMPLETED) {
			return getDuration();
		}
		return 0;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// A prepared callback that arrives after stop() or an error has changed the state is
		// ignored, so playback does not start.
		if (mState != EnumPlayState.PREPARE) {
			return;
		}
		mp.start();
		mState = EnumPlayState.PLAYING;
		if (mPlayerListener != null) {
			mPlayerListener.onStarted();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		mState = EnumPlayState.COMPLETED;
		if (mPlayerListener != null) {
			mPlayerListener.onFinished();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		reportError(what, "MediaPlayer error what=" + what + ", extra=" + extra);
		// 已处理，不再回调 onCompletion
		return true;
	}

	/**
	 * 设置音频源并异步准备，准备好后在 onPrepared 中开始播放
	 * @param source 文件路径、网络地址或 content:// 地址
	 */
	private void prepare(String source) {
		try {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnErrorListener(this);
			}
			if (source.startsWith("content:")) {
				mMediaPlayer.setDataSource(mContext, Uri.parse(source));
			} else {
				mMediaPlayer.setDataSource(source);
			}
			// The state is set before prepareAsync, so the PREPARE check in onPrepared passes when
			// the callback comes.
			mState = EnumPlayState.PREPARE;
			if (mPlayerListener != null) {
				mPlayerListener.onPrepare();
			}
			mMediaPlayer.prepareAsync();
		} catch (Exception ex) {
			LogUtil.error(TAG, "打开音频时出错: " + source, ex);
			// Reset after a failed setDataSource returns the player to idle, so the next play()
			// can set a source.
			if (mMediaPlayer != null) {
				mMediaPlayer.reset();
			}
			reportError(-1, ex.getMessage());
		}
	}

	private void reportError(int errorCode, String desc) {
		mState = EnumPlayState.ERROR;
		if (mPlayerListener != null) {
			mPlayerListener.onErrorOccurred(errorCode, desc);
		}
	}

	private static boolean isNetUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * 在下载线程中把网络音频读到文件，读完后回调 onStreamDataEnd 并回到主线程播放该文件
	 */
	private void download(final int playId, final String url, final String filePath) {
		mDownloadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				byte[] data = null;
				Exception error = null;
				try {
					data = readStream(playId, url, filePath);
				} catch (Exception ex) {
					LogUtil.error(TAG, "下载音频时出错: " + url, ex);
					error = ex;
				}
				// The listener is read into a local once, so the null check and the call use the
				// same object.
				PlayerEventListener listener = mPlayerListener;
				if (data != null && listener != null) {
					// Runs on the download thread, and only after a complete read; a read that was
					// cancelled returns null.
					listener.onStreamDataEnd(url, data);
				}
				// Null data with no error means the download was cancelled; the posted check on
				// playId then discards it.
				final boolean isOk = data != null;
				final String errorMsg = error == null ? null : error.getMessage();
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						// 期间已切换到别的音频或已停止
						if (playId != mPlayId) {
							return;
						}
						if (isOk) {
							prepare(filePath);
						} else {
							reportError(-1, errorMsg);
						}
					}
				});
			}
		});
	}

	/**
	 * 读取网络音频，同时写入文件
	 * @return 音频的全部数据；下载期间已切换或停止时返回 null
	 * @throws IOException
	 */
	private byte[] readStream(int playId, String url, String filePath) throws IOException {
		// The URL is encoded first, because spaces or Chinese file names would make the URL or the
		// request invalid.
		HttpURLConnection conn = (HttpURLConnection) new URL(UrlEncode.encodeUTF8(url)).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		InputStream in = null;
		OutputStream out = null;
		try {
			int code = conn.getResponseCode();
			// Any status other than 200 is thrown as an IOException, and download() turns it into
			// onErrorOccurred.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + ": " + url);
			}
			// A length of -1 (unknown) turns off progress reports further down.
			long length = conn.getContentLength();
			File file = new File(filePath);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int readSize;
			while ((readSize = in.read(buffer)) != -1) {
				// The check runs once per chunk of up to 8 KB, so a stale download stops within
				// one read.
				if (playId != mPlayId) {
					return null;
				}
				out.write(buffer, 0, readSize);
				bytes.write(buffer, 0, readSize);
				PlayerEventListener listener = mPlayerListener;
				if (length > 0 && listener != null) {
					// Percentage of bytes read so far; for example, 40960 of 204800 bytes gives
					// 4096000 / 204800 = 20.
					listener.onBuffering((int) (bytes.size() * 100 / length));
				}
			}
			// The whole audio is returned in memory as well as being written to the file.
			return bytes.toByteArray();
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
		}
	}
}
