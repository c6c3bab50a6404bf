/*
 * Adapts TextWatcher so callers get only the final text as a String after each edit.
 */
package com.xz.base.core.ui.listeners;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框内容监听，内容变化后把文本交给 OnEditTextChangedListener
 *
 */
public class EditTextWatcher implements TextWatcher {
	private OnEditTextChangedListener mListener;

	public EditTextWatcher(OnEditTextChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Only afterTextChanged is forwarded; the two earlier callbacks do nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// A null listener turns every event into a no-op.
		if (mListener != null) {
			mListener.afterTextChanged(s.toString());
		}
	}
}
