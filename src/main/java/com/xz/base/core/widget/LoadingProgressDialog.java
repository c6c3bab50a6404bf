package com.xz.base.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.xz.ydls.R;

/**
 * 
 * @ClassName: LoadingProgressDialog
 * @Description: 加载进度对话框（转圈 + 提示文字）。
 * Needs an activity context: an application context has no window token to show it in.
 */
public class LoadingProgressDialog extends Dialog {

	public LoadingProgressDialog(Context context, boolean cancelable) {
		this(context, null, cancelable);
	}

	/**
	 * @param message 提示文字，为空时用布局中的默认文字
	 * @param cancelable 返回键能否关闭
	 */
	public LoadingProgressDialog(Context context, String message, boolean cancelable) {
		super(context);
		// Must come before setContentView, which fixes the window's features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_dialog);
		// A transparent window background leaves only the layout's own shape visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(cancelable);
		// An outside tap never closes the dialog, even when it is cancelable.
		setCanceledOnTouchOutside(false);
		// Without a message the layout's own text stays.
		if (message != null && message.length() > 0) {
			((TextView) findViewById(R.id.tv_loading)).setText(message);
		}
	}

	/**
	 * Callers dismiss on every result path, often when the dialog was never shown or is already
	 * closed; only a showing dialog is dismissed.
	 */
	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}
}
