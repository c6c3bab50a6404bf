package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for afinal's FinalHttp (net.tsz.afinal.FinalHttp), a library that cannot be had. Written
 * from this project's callers, not from afinal's source: real HTTP with HttpURLConnection, each
 * request on its own background thread, every callback delivered on the Android main thread.
 * Callers use download(url, target path, callback), which writes the file and reports progress,
 * and post(url, params, callback), which sends a multipart form and answers with the response text.
 */
public class FinalHttp {

	private static final int BUFFER_SIZE = 8192;

	/**
	 * Downloads url into the file at target, overwriting it; the target's directory must exist.
	 * onLoading reports the progress while the callback's progress flag is on, the last report
	 * with current == count; then onSuccess gets the file. A status other than 200, an error, a
	 * transfer that ends short of its Content-Length, or HttpHandler.stop() ends in onFailure,
	 * leaving what was written in the file.
	 */
	public HttpHandler<File> download(final String url, final String target, final AjaxCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		final Handler main = new Handler(Looper.getMainLooper());
		sendStart(main, callBack);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// Identity encoding keeps Content-Length the byte count of the file.
					conn.setRequestProperty("Accept-Encoding", "identity");
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						String msg = conn.getResponseMessage();
						sendFailure(main, callBack, new IOException("HTTP " + code + " " + msg + ": " + url), code, msg);
						return;
					}
					long count = conn.getContentLength();
					File file = new File(target);
					long current = 0;
					InputStream in = conn.getInputStream();
					try {
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buf = new byte[BUFFER_SIZE];
							long last = 0;
							int n;
							while ((n = in.read(buf)) != -1) {
								if (handler.isStop()) {
									throw new IOException("download stopped: " + url);
								}
								out.write(buf, 0, n);
								current += n;
								long now = System.nanoTime() / 1000000L;
								// Reports during the transfer need the total size; the last one
								// below is always sent.
								if (callBack.isProgress() && count > 0 && current < count && now - last >= callBack.getRate()) {
									sendLoading(main, callBack, count, current);
									last = now;
								}
							}
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					if (count > 0 && current < count) {
						throw new IOException("download cut off at " + current + " of " + count + " bytes: " + url);
					}
					if (callBack.isProgress()) {
						sendLoading(main, callBack, count > 0 ? count : current, current);
					}
					sendSuccess(main, callBack, file);
				} catch (Exception e) {
					sendFailure(main, callBack, e, 0, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, "FinalHttp-download").start();
		return handler;
	}

	/**
	 * Posts params to url as a multipart/form-data form; onSuccess gets the response body as
	 * UTF-8 text. A status of 300 or above, or an error, ends in onFailure.
	 */
	public void post(final String url, final AjaxParams params, final AjaxCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		sendStart(main, callBack);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", params.getContentType());
					OutputStream out = conn.getOutputStream();
					try {
						params.writeTo(out);
					} finally {
						out.close();
					}
					int code = conn.getResponseCode();
					if (code >= HttpURLConnection.HTTP_MULT_CHOICE) {
						String msg = conn.getResponseMessage();
						sendFailure(main, callBack, new IOException("HTTP " + code + " " + msg + ": " + url), code, msg);
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try {
						byte[] buf = new byte[BUFFER_SIZE];
						int n;
						while ((n = in.read(buf)) != -1) {
							body.write(buf, 0, n);
						}
					} finally {
						in.close();
					}
					sendSuccess(main, callBack, body.toString("UTF-8"));
				} catch (Exception e) {
					sendFailure(main, callBack, e, 0, e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, "FinalHttp-post").start();
	}

	private static <T> void sendStart(Handler main, final AjaxCallBack<T> callBack) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
	}

	private static <T> void sendLoading(Handler main, final AjaxCallBack<T> callBack, final long count, final long current) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private static <T> void sendSuccess(Handler main, final AjaxCallBack<T> callBack, final T t) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onSuccess(t);
			}
		});
	}

	private static <T> void sendFailure(Handler main, final AjaxCallBack<T> callBack, final Throwable t, final int errorNo, final String strMsg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
