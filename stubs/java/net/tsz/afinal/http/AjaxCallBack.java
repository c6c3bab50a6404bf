package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http.AjaxCallBack), a library that cannot be
 * had. Written from this project's callers, not from afinal's source: the callback that FinalHttp
 * answers on the Android main thread. A request calls onStart first, then onLoading(count, current)
 * while a download runs (count is the total size in bytes, current the bytes received so far; the
 * last report has current == count), and ends with onSuccess or onFailure.
 * Callers override onStart, onLoading, onSuccess, onFailure(Throwable, int, String) (and call the
 * default onFailure), and chain progress(boolean, int).
 */
public abstract class AjaxCallBack<T> {

	/** Whether onLoading is called; on unless progress(false, ...) is set. */
	private boolean mProgress = true;
	/** The least time in ms between two onLoading calls during a transfer. */
	private int mRate = 1000;

	/**
	 * Sets whether progress is reported through onLoading, and the least time in ms between two
	 * reports.
	 */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		mProgress = progress;
		mRate = rate;
		return this;
	}

	/** For FinalHttp: whether onLoading is to be called. */
	public boolean isProgress() {
		return mProgress;
	}

	/** For FinalHttp: the least time in ms between two onLoading calls. */
	public int getRate() {
		return mRate;
	}

	/** The request is about to start. */
	public void onStart() {
	}

	/** count bytes in all, current of them received so far. */
	public void onLoading(long count, long current) {
	}

	/** The request finished: the downloaded file, or the response text of a post. */
	public void onSuccess(T t) {
	}

	/**
	 * The request failed or was stopped: errorNo is the HTTP status for a status error, otherwise
	 * 0; strMsg the status text or the error's message. The default does nothing.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
