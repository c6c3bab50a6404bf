/*
 * A singleton uncaught-exception handler. init makes it the default handler and remembers the
 * previous one. uncaughtException logs the crash, reports it on a separate thread through the
 * business interface, waits up to three seconds, then hands the crash to the previous handler or
 * kills the process. getExceptionInfoWithOSInfo builds a stack trace preceded by device and OS
 * details.
 */
package com.xz.ydls;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.xz.base.util.ExceptionUtil;
import com.xz.base.util.LogUtil;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumErrorLogType;
import com.xz.ydls.util.SharePreferenceUtil;

/**
 * 程序崩溃处理：未捕获的异常通过 saveErrorLog（带已保存的客户端信息）上报服务端，再交给系统原来的处理器
 */
public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "MyCrashHandler";
	/** 上报最多等待的时间，单位：毫秒 */
	private static final long REPORT_TIMEOUT = 3000L;

	private static MyCrashHandler mInstance = new MyCrashHandler();

	private Context mContext;
	/** 系统默认的处理器 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private MyCrashHandler() {
	}

	public static MyCrashHandler getInstance() {
		return mInstance;
	}

	/**
	 * 设为程序的默认异常处理器。再次调用时不会把自己当成原来的处理器
	 */
	public void init(Context context) {
		// Keeps the application context, so the static singleton doesn't hold an activity.
		mContext = context.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, a second init would store this as mDefaultHandler and
		// uncaughtException would call itself endlessly.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		LogUtil.error(TAG, "程序出现未捕获的异常", ex);
		// 上报是网络请求，不能在主线程里做：另开线程上报，最多等待 REPORT_TIMEOUT
		Thread reporter = new Thread() {
			@Override
			public void run() {
				report(ex);
			}
		};
		reporter.start();
		try {
			// join returns when the report finishes or after 3000 ms, whichever comes first, so a
			// slow network can't hold up the crash for longer.
			reporter.join(REPORT_TIMEOUT);
		} catch (InterruptedException e) {
			LogUtil.error(TAG, "等待上报异常时被中断", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			// With no previous handler, the process is ended here instead of continuing after the
			// crash.
			Process.killProcess(Process.myPid());
			System.exit(1);
		}
	}

	private void report(Throwable ex) {
		try {
			User user = SharePreferenceUtil.getInstance(mContext).getUser();
			// A logged-out user is reported with a null user_id.
			String user_id = user != null ? user.getId() : null;
			BizInterfaceFactory.getBizInterface(mContext).saveErrorLog(user_id, EnumErrorLogType.界面异常.getValue(),
					TAG + ".uncaughtException", ex.getMessage(), ex);
		} catch (Exception e) {
			// Reporting errors are logged and swallowed so they don't raise a second exception
			// inside the handler.
			LogUtil.error(TAG, "上报异常时出错", e);
		}
	}

	/**
	 * 异常信息，前面加上机型和系统版本
	 * @param ex
	 * @return
	 */
	public String getExceptionInfoWithOSInfo(Throwable ex) {
		StringBuilder sb = new StringBuilder();
		sb.append("manufacturer=").append(Build.MANUFACTURER);
		sb.append(", model=").append(Build.MODEL);
		sb.append(", os_version=").append(Build.VERSION.RELEASE);
		sb.append(", sdk=").append(Build.VERSION.SDK_INT);
		sb.append("\n");
		sb.append(ExceptionUtil.getExceptionInfo(ex));
		return sb.toString();
	}
}
