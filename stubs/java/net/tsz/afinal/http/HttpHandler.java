package net.tsz.afinal.http;

/**
 * Stand-in for afinal's HttpHandler (net.tsz.afinal.http.HttpHandler), a library that cannot be
 * had. Written from this project's callers, not from afinal's source: the handle FinalHttp.download
 * returns for a running download, kept by the callers only to stop it.
 */
public class HttpHandler<T> {

	private volatile boolean mStopped = false;

	/**
	 * Stops the download: the transfer ends before its next block is written, the file keeps what
	 * was written so far, and the callback gets onFailure instead of onSuccess.
	 */
	public void stop() {
		mStopped = true;
	}

	/** For FinalHttp: whether stop() was called. */
	public boolean isStop() {
		return mStopped;
	}
}
