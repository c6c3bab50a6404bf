package com.xz.base.core.ui.view;

import android.content.res.ColorStateList;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 按钮倒计时（如获取验证码）：计时中按钮不可点，文字为剩余秒数、颜色为 color；
 * 结束后恢复按钮原来的文字和颜色并可再点。
 */
public class TimerCount extends CountDownTimer {

	private Button mButton;
	private int mColor;
	private CharSequence mText;
	private ColorStateList mTextColors;

	/**
	 * @param btn 倒计时的按钮
	 * @param color 计时中的文字颜色
	 * @param millisInFuture 总时长（毫秒）
	 * @param countDownInterval 刷新间隔（毫秒）
	 */
	public TimerCount(Button btn, int color, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		mButton = btn;
		mColor = color;
		// Text and colours are taken at construction and put back in onFinish, so later changes to
		// the button are overwritten.
		mText = btn.getText();
		mTextColors = btn.getTextColors();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Set again on every tick, so re-enabling the button mid-count lasts only until the next
		// tick.
		mButton.setEnabled(false);
		mButton.setTextColor(mColor);
		// Rounded up, so a 60000 ms count shows 60 down to 1.
		mButton.setText((millisUntilFinished + 999) / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		mButton.setText(mText);
		mButton.setTextColor(mTextColors);
		mButton.setEnabled(true);
	}
}
