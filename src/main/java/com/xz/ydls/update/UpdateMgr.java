/*
 * Manages app updates. It asks the server for version info on a background task, saves the result
 * to preferences, and shows a dialog when has_new is set. Confirming downloads the package with
 * FinalHttp while showing progress, then opens the system installer. A forced update cannot be
 * dismissed, and after a failed download the dialog appears again. A silent check stays quiet
 * unless there is a new version.
 */
package com.xz.ydls.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnCallBackListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.model.net.resp.CheckVersionResp;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.domain.entity.VersionInfo;
import com.xz.ydls.domain.enums.EnumUpdateSuggestType;
import com.xz.ydls.util.SharePreferenceUtil;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 
 * @ClassName: UpdateMgr
 * @Description: 版本更新管理：向服务器检查版本（common/check_version），保存版本信息（关于我们页面读取），
 *               有新版本时用对话框提示，确认后下载安装包并打开安装
 */
public class UpdateMgr {

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static UpdateMgr mInstance;

	/** 显示对话框的界面，每次 getInstance 时更新 */
	private Context mContext;

	private UpdateMgr(Context context) {
		mContext = context;
	}

	/**
	 * Synchronized so that two threads cannot create two instances. Each call replaces mContext,
	 * so dialogs and toasts use the most recent caller's context.
	 */
	public static synchronized UpdateMgr getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UpdateMgr(context);
		} else {
			mInstance.mContext = context;
		}
		return mInstance;
	}

	/**
	 * 手动检查更新：没有新版本、检查失败都给出提示
	 * @param listener 检查完成的回调，可为 null
	 */
	public void checkUpdate(OnCallBackListener<Boolean, VersionInfo> listener) {
		checkUpdateInfo(listener, false);
	}

	/**
	 * 检查更新
	 * @param listener 检查成功后回调（是否有新版本, 版本信息），可为 null
	 * @param silent   静默检查（如启动时）：只在有新版本时提示，没有新版本或检查失败时什么也不说
	 */
	public void checkUpdateInfo(final OnCallBackListener<Boolean, VersionInfo> listener, final boolean silent) {
		// Captured into a local so that a getInstance call during the request cannot redirect this
		// check's toasts or dialog.
		final Context context = mContext;
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			CheckVersionResp resp = null;

			@Override
			public void work() throws Exception {
				resp = BizInterfaceFactory.getBizInterface(context).checkVersion();
			}

			@Override
			public void onTaskComplete() {
				VersionInfo versionInfo = resp.getVersion_info();
				// Handles a false flag and missing version info the same way: a toast, unless
				// silent.
				if (!resp.isFlag() || versionInfo == null) {
					if (!silent) {
						MsgUtil.toastShort(context, R.string.update_error);
					}
					return;
				}
				// 保存版本信息
				SharePreferenceUtil.getInstance(context).setVersionInfo(versionInfo);
				if (versionInfo.isHas_new()) {
					showUpdateDialog(context, versionInfo);
				} else if (!silent) {
					MsgUtil.toastShort(context, R.string.update_no_need);
				}
				// Called only after a successful check, and after any dialog has been shown; a
				// failure or an exception never reaches the listener.
				if (listener != null) {
					listener.onCallBack(versionInfo.isHas_new(), versionInfo);
				}
			}

			@Override
			public void onError(Exception ex) {
				if (!silent) {
					MsgUtil.toastShort(context, R.string.update_error);
				}
			}
		});
	}

	/**
	 * 提示新版本：确认则下载安装；强制更新时不能取消
	 */
	private void showUpdateDialog(final Context context, final VersionInfo versionInfo) {
		final boolean forced = versionInfo.getSuggest_type() == EnumUpdateSuggestType.强制.getValue();
		// A blank description becomes an empty string, so the message never shows null.
		String desc = StringUtil.isBlank(versionInfo.getDescription()) ? "" : versionInfo.getDescription();
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.update_title);
		builder.setMessage(context.getString(R.string.update_desc, versionInfo.getVersion(), desc));
		// When forced, the back key and outside taps cannot close the dialog, and no cancel button
		// is added below.
		builder.setCancelable(!forced);
		builder.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				download(context, versionInfo, forced);
			}
		});
		if (!forced) {
			// A null listener means the cancel button just closes the dialog.
			builder.setNegativeButton(R.string.btn_cancel, null);
		}
		builder.show();
	}

	/**
	 * 下载安装包，显示进度；完成后打开安装，失败时提示（强制更新时重新提示更新）
	 */
	private void download(final Context context, final VersionInfo versionInfo, final boolean forced) {
		final CustomAlertDialog dialog = new CustomAlertDialog(context, R.layout.download, Gravity.CENTER);
		final ProgressBar pb_download = dialog.getView(R.id.pb_download);
		final TextView tv_rate = dialog.getView(R.id.tv_rate);
		// Prefers the app's external files directory and falls back to internal storage when it is
		// unavailable.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		String filePath = new File(dir, "ydls_" + versionInfo.getVersion() + ".apk").getAbsolutePath();
		new FinalHttp().download(versionInfo.getUrl(), filePath, new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				// For a 2,000,000-byte package with 500,000 bytes received, progress is 25. The
				// multiplication is done in long, and a total of 0 (unknown length) shows 0.
				int progress = count > 0 ? (int) (current * 100 / count) : 0;
				pb_download.setProgress(progress);
				tv_rate.setText(progress + "%");
			}

			@Override
			public void onSuccess(File file) {
				dialog.hide();
				install(context, file);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dialog.hide();
				MsgUtil.toastShort(context, R.string.update_failed);
				// When forced, the update dialog returns so that the app cannot continue without
				// updating.
				if (forced) {
					showUpdateDialog(context, versionInfo);
				}
			}
		});
	}

	/**
	 * 打开系统安装界面
	 */
	private void install(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because mContext may not be an Activity, and starting an activity from a
		// non-activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
