/*
 * Runs a task's work() on a pooled background thread, then posts exactly one result callback to
 * the main looper. The Handler is bound to the main Looper when the class loads, so both callbacks
 * run on the main thread whichever thread called invoke().
 */
package com.xz.base.core;

import android.os.Handler;
import android.os.Looper;

import com.xz.base.util.ThreadUtil;

/**
 * 异步任务工具类：在后台线程执行 work()，完成后在主线程回调
 */
public final class AsyncUtil {

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 异步任务
	 * work() 在后台线程执行；之后在主线程回调：正常结束时 onTaskComplete()，抛出异常时 onError(ex)，二者只回调其一
	 */
	public static abstract class SyncTask {
		public abstract void work() throws Exception;

		public abstract void onTaskComplete();

		public abstract void onError(Exception ex);
	}

	/**
	 * 执行异步任务
	 * @param task
	 */
	public static void invoke(final SyncTask task) {
		ThreadUtil.executeByCachePool(new Runnable() {
			@Override
			public void run() {
				// An exception from work() is caught and kept here rather than thrown, so the
				// main-thread callback can still be posted.
				Exception error = null;
				try {
					task.work();
				} catch (Exception ex) {
					error = ex;
				}
				// A final copy is needed so the anonymous Runnable can capture the result.
				final Exception ex = error;
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (ex == null) {
							task.onTaskComplete();
						} else {
							task.onError(ex);
						}
					}
				});
			}
		});
	}
}
