/*
 * Shows a centered one-button message dialog built from the pop_tip layout and calls an optional
 * callback when the button is pressed. show() must run before hide() or a click, because the
 * CustomAlertDialog is created only there. A blank button label falls back to the btn_got_it
 * string resource.
 */
package com.xz.ydls.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.xz.base.core.ui.listeners.OnCallBackListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.util.StringUtil;
import com.xz.ydls.R;

public class TipDialog extends CustomDialog implements View.OnClickListener {

	private String mMsg;
	private CustomAlertDialog mDialog;
	private Context mContext;
	private String mButtonText;
	private OnCallBackListener<Integer, Integer> mListener;

	public TipDialog() {
		super();
	}

	public TipDialog(Context context, String msg, String buttonText) {
		this(context, msg, buttonText, null);
	}

	/**
	 * The listener may be null, and then a click only hides the dialog.
	 */
	public TipDialog(Context context, String msg, String buttonText,OnCallBackListener<Integer, Integer> listener) {
		this.mContext = context;
		mMsg = msg;
		mButtonText = buttonText;
		mListener = listener;
	}

	@Override
	public void show() {
		mDialog = new CustomAlertDialog(mContext, R.layout.pop_tip,Gravity.CENTER, true, true);
		TextView tv_tip = (TextView) mDialog.getView(R.id.tv_tip);
		Button btn_got_it = (Button) mDialog.getView(R.id.btn_got_it);
		// The fallback label is written back to the field, so later shows reuse it.
		if (StringUtil.isBlank(mButtonText)) {
			mButtonText = mContext.getString(R.string.btn_got_it);
		}
		tv_tip.setText(mMsg);
		btn_got_it.setText(mButtonText);
		btn_got_it.setOnClickListener(this);
		mDialog.show();
	}

	@Override
	public void hide() {
		mDialog.hide();
	}

	@Override
	public void onClick(View v) {
		mDialog.hide();
		if (mListener != null) {
			// Reports the press with 0 and null, after the dialog has been hidden.
			mListener.onCallBack(0, null);
		}
	}

}
