/*
 * Receives an input field's full text after each change, as sent by EditTextWatcher.
 */
package com.xz.base.core.ui.listeners;

/**
 * 输入框内容变化监听器
 *
 */
public interface OnEditTextChangedListener {
	void afterTextChanged(String text);
}
