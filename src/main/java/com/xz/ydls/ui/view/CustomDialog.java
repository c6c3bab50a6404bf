package com.xz.ydls.ui.view;

/**
 * 
 * @ClassName: CustomDialog
 * @Description: 对话框基类：显示和隐藏。com.xz.base.core.ui.view.CustomAlertDialog 是按布局生成的对话框，
 *               TipDialog 等在它之上组装自己的对话框。
 */
public abstract class CustomDialog {

	/**
	 * Subclasses build and hold their own views; this base has no state, and show and hide are all
	 * that callers rely on.
	 */
	public CustomDialog() {
	}

	/**
	 * 显示对话框
	 */
	public abstract void show();

	/**
	 * 隐藏对话框
	 */
	public abstract void hide();
}
