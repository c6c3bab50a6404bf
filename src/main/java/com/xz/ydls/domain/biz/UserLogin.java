/*
 * Runs a phone-number login inside a dialog. showDialog builds the form from the pop_login layout.
 * The get-code button requests an SMS code through sendSms, and the sure button calls login once a
 * code has been requested. The mIsSendedSms flag, set by the get-code click, decides whether sure
 * only reveals the code row or submits the login. A successful login replaces the shared user in
 * preferences and GlobalApp, tells the optional listener, and posts a refresh event for FragUser.
 * The constructor has to run before showDialog, and showDialog before any button or editor
 * callback.
 */
package com.xz.ydls.domain.biz;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.xz.base.core.AsyncUtil;
import com.xz.base.core.AsyncUtil.SyncTask;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.listeners.OnRefreshListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.LoginResp;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumBizType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.fragment.FragUser;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

public class UserLogin implements OnEditorActionListener {
	private Context mContext = null;
	private CustomAlertDialog mDialog = null;
	/**
	 * Kept as a field so onEditorAction can press it; it is assigned in showDialog.
	 */
	private Button btn_sure;
	/**
	 * Optional callback; login calls it only when the server reports success, passing the login
	 * business type value, 0 and mRingItem.
	 */
	private OnRefreshListener<Integer, Integer, RingItem> mOnLoginSuccess;
	/**
	 * Only handed back unchanged to mOnLoginSuccess after a successful login.
	 */
	private RingItem mRingItem;
	/**
	 * Starts as the app's current user, possibly null, and is replaced by the user returned from a
	 * successful login.
	 */
	private User mUser;
	private IBizInterface mBizInterface;
	/**
	 * False until the get-code button accepts a mobile number; once set it stays true for the life
	 * of this object, so later sure clicks submit a login.
	 */
	private boolean mIsSendedSms;
	private LoadingProgressDialog mLoadingProgressDialog;

	public UserLogin(Context context, RingItem ringItem) {
		this.mContext = context;
		this.mRingItem = ringItem;
		init();
	}
	
	private void init(){
		mUser = GlobalApp.getInstance().getCurrentUser();
		mBizInterface = BizInterfaceFactory.getBizInterface(mContext);
	}

	public void setOnRefreshListener(OnRefreshListener<Integer, Integer, RingItem> onRefreshListener) {
		this.mOnLoginSuccess = onRefreshListener;
	}

	public void showDialog() {
		mDialog = new CustomAlertDialog(mContext, R.layout.pop_login, Gravity.CENTER);

		final LinearLayout ll_verify_code = (LinearLayout) mDialog.getView(R.id.ll_verify_code);
		final EditText et_mobile = (EditText) mDialog.getView(R.id.et_mobile);
		final EditText et_verify_code = (EditText) mDialog.getView(R.id.et_verify_code);
		final LinearLayout ll_clear_mobile = (LinearLayout) mDialog.getView(R.id.ll_clear_mobile);
		final LinearLayout ll_clear_verify_code = (LinearLayout) mDialog.getView(R.id.ll_clear_verify_code);
		final Button btn_get_verify_code = (Button) mDialog.getView(R.id.btn_get_verify_code);
		final Button btn_cancel = (Button) mDialog.getView(R.id.btn_cancel);
		btn_sure = (Button) mDialog.getView(R.id.btn_sure);

		// Clear icons start hidden; the watchers below show or hide them according to the field
		// text through toggleView.
		ll_clear_mobile.setVisibility(View.GONE);
		ll_clear_verify_code.setVisibility(View.GONE);
		// Pressing the keyboard's Go action in the code field reaches onEditorAction, which clicks
		// sure.
		et_verify_code.setOnEditorActionListener(this);
		
		// Prefills the stored user's mobile when a user exists; otherwise the field stays empty.
		if (mUser != null) {
			et_mobile.setText(mUser.getMobile());
		}

		ViewUtil.showInputMethod(et_mobile);

		et_mobile.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
			@Override
			public void afterTextChanged(String text) {
				ViewUtil.toggleView(text, ll_clear_mobile);
			}
		}));
		
		et_verify_code.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
			@Override
			public void afterTextChanged(String text) {
				ViewUtil.toggleView(text, ll_clear_verify_code);
			}
		}));

		ll_clear_mobile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_mobile.setText(null);
				ViewUtil.requestFocus(et_mobile);
			}
		});
		
		ll_clear_verify_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_verify_code.setText(null);
				ViewUtil.requestFocus(et_verify_code);
			}
		});

		btn_get_verify_code.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = et_mobile.getText().toString();
				boolean flag = BizUtil.checkMobile(mContext, mobile, et_mobile);
				if (flag) {
					BizUtil.statistics(mContext, null, "login_get_code");
					// Only an accepted number switches the sure button to the submit path.
					mIsSendedSms = true;
					ViewUtil.disableButton(v, btn_get_verify_code);
					sendSms(mobile);
					// The cast needs mContext to be an Activity; any other Context throws
					// ClassCastException here.
					BizUtil.monitorNumber((Activity)mContext, et_verify_code);
				}
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are cleared from the input method because either one may hold focus.
				ViewUtil.hideInputMethod(et_mobile);
				ViewUtil.hideInputMethod(et_verify_code);
				mDialog.hide();
			}
		});

		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {			
				String mobile = et_mobile.getText().toString();
				boolean flag = BizUtil.checkMobile(mContext, mobile, et_mobile);
				
				// Before a code is requested, a valid number only opens the code row and triggers
				// the get-code click, which checks the number again and sends the SMS.
				if (mIsSendedSms) {
					String verify_code = et_verify_code.getText().toString();
					// checkVerifyCode is the left operand, so it runs even when the mobile check
					// already failed, and both results must be true to log in.
					flag = BizUtil.checkVerifyCode(mContext, verify_code, et_verify_code) && flag ? true : false;
					
					if (flag) {
						BizUtil.statistics(mContext, null, "login");
						login(mobile, verify_code);
					}
				} else {
					if (flag) {
						ViewUtil.expandLayoutWithAnimation(ll_verify_code);
						ViewUtil.requestFocus(et_verify_code);
						btn_get_verify_code.performClick();
					}
				}
			}
		});
	}

	/**
	 * Sends the code request asynchronously: work stores the response in resp and onTaskComplete
	 * reads it, recording a statistic on success and showing a short toast otherwise.
	 */
	public boolean sendSms(final String mobile) {
		boolean flag = false;

		AsyncUtil.invoke(new SyncTask() {
			BaseResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.sendLoginCode(mobile);
			}
			
			@Override
			public void onTaskComplete() {				
				if (resp.isFlag()) {
					BizUtil.statistics(mContext, null, "send_login_verify_code");
				} else {
					MsgUtil.toastShort(mContext, R.string.send_error);
				}
			}
			
			@Override
			public void onError(Exception e) {
				
			}
		});

		return flag;
	}

	/**
	 * Shows a progress dialog, then logs in asynchronously with the mobile number and code; the
	 * success, failure and error paths each dismiss that progress dialog.
	 */
	public void login(final String mobile, final String verify_code) {
		mLoadingProgressDialog = new LoadingProgressDialog(mContext, false);
		mLoadingProgressDialog.show();
		
		AsyncUtil.invoke(new SyncTask() {
			LoginResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.login(mobile, verify_code);
			}
			
			@Override
			public void onTaskComplete() {
				if (resp.isFlag()) {
					// On success the user is saved to preferences and GlobalApp, then the listener
					// is notified, then both dialogs are closed, and last the refresh event is
					// posted.
					mUser = resp.getUser();
					
					SharePreferenceUtil spu = SharePreferenceUtil.getInstance(mContext);
					spu.setUser(mUser);
					GlobalApp.getInstance().setUser(mUser);
					
					if (mOnLoginSuccess != null) {
						// The first argument is EnumBizType.登录's value, 7.
						mOnLoginSuccess.onRefresh(EnumBizType.登录.getValue(), 0, mRingItem);
					}

					mDialog.hide();
					mLoadingProgressDialog.dismiss();
					
					// The event is addressed by FragUser's simple class name and carries a new
					// RefreshEventData.
					EventBus.getDefault().post(new EventObject<RefreshEventData>(FragUser.class.getSimpleName(), new RefreshEventData()));
				} else {
					MsgUtil.toastShort(mContext, R.string.verify_error);
					mLoadingProgressDialog.dismiss();
				}
			}
			
			@Override
			public void onError(Exception e) {
				mLoadingProgressDialog.dismiss();
			}
		});
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_GO) {
			btn_sure.performClick();
		}
		return false;
	}
}
