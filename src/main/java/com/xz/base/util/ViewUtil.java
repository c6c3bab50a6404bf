/*
 * Helpers for the soft keyboard, EditText focus and cursor, an input-error shake, an expand
 * animation, visibility toggling and a countdown on a verify-code button. The keyboard calls get
 * InputMethodManager from the view's context, and showInputMethod asks for the keyboard 300 ms
 * after taking focus.
 */
package com.xz.base.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.xz.base.core.ui.view.TimerCount;
import com.xz.ydls.R;

/**
 * 视图工具类：软键盘、输入框焦点、动画
 */
public final class ViewUtil {

	/**
	 * 隐藏软键盘
	 * @param v 持有焦点的视图，可为 null（如 getCurrentFocus() 的结果）
	 */
	public static void hideInputMethod(View v) {
		if (v == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The window token identifies the window whose keyboard is closed.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 弹出软键盘
	 * 多在界面或对话框刚创建时调用，此时视图尚未显示，所以稍后再弹出
	 * @param v
	 */
	public static void showInputMethod(final View v) {
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();
		// Posted to the view's queue 300 ms after focus is requested, giving the view time to be
		// shown before showSoftInput.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
			}
		}, 300);
	}

	/**
	 * 输入框获取焦点并把光标移到指定位置
	 * @param et
	 * @param index
	 */
	public static void editTextFocusIndex(EditText et, int index) {
		et.requestFocus();
		// setSelection throws IndexOutOfBoundsException if index is past the text length.
		et.setSelection(index);
	}

	/**
	 * 输入有误时抖动输入框提示
	 * @param context
	 * @param et
	 */
	public static void selectFrameShake(Context context, EditText et) {
		// CycleInterpolator(7) drives the 10 px offset as a sine, so the field swings between 10
		// px left and right seven times in 500 ms.
		Animation shake = new TranslateAnimation(0, 10, 0, 0);
		shake.setDuration(500);
		shake.setInterpolator(new CycleInterpolator(7));
		et.requestFocus();
		et.startAnimation(shake);
	}

	/**
	 * 以展开动画显示布局
	 * @param v
	 */
	public static void expandLayoutWithAnimation(final View v) {
		View parent = (View) v.getParent();
		// Measuring at the parent's exact width gives wrapped content its real height; before the
		// parent has a width, the width is left unconstrained.
		int widthSpec = parent != null && parent.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final int targetHeight = v.getMeasuredHeight();

		// Height is set to 0 before VISIBLE so the full layout doesn't flash before the animation
		// starts.
		v.getLayoutParams().height = 0;
		v.setVisibility(View.VISIBLE);
		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				// Height grows linearly, so with targetHeight 200 it is 100 halfway; at the end
				// WRAP_CONTENT lets the view resize to later content.
				v.getLayoutParams().height = interpolatedTime == 1
						? ViewGroup.LayoutParams.WRAP_CONTENT
						: (int) (targetHeight * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				// Returning true tells the framework that the animation changes the view's bounds.
				return true;
			}
		};
		animation.setDuration(300);
		v.startAnimation(animation);
	}

	/**
	 * 有内容时显示视图，否则隐藏（如输入框的清除按钮）
	 * @param text
	 * @param v
	 */
	public static void toggleView(String text, View v) {
		// GONE also gives the space back to the layout, unlike INVISIBLE.
		v.setVisibility(StringUtil.isBlank(text) ? View.GONE : View.VISIBLE);
	}

	/**
	 * 输入框获取焦点
	 * @param et
	 */
	public static void requestFocus(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
	}

	/**
	 * 禁用获取验证码按钮并倒计时60秒
	 * @param v 被点击的视图
	 * @param btn
	 */
	public static void disableButton(View v, Button btn) {
		// Counts down 60000 ms in 100 ms ticks on btn, passing color_e63733; v is used only to
		// reach the Resources.
		TimerCount timerCount = new TimerCount(btn, v.getResources().getColor(R.color.color_e63733), 60000, 100);
		timerCount.start();
	}
}
