/*
 * Edits the current user's nickname. It pre-fills the field from GlobalApp's user, and on save
 * sends the trimmed text to the biz interface on a background task. On success the same User
 * object is updated, written to preferences and set back in GlobalApp, and the page returns
 * RESULT_OK. A blank entry only shakes the field, and a failure shows the server's message or a
 * generic error.
 */
package com.xz.ydls.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.util.SharePreferenceUtil;

/**
 * 修改昵称--页面
 * 
 * 由个人资料页（UserInfoActivity）打开，返回后那里重新读取 GlobalApp 中的用户。
 */
public class UpdateUserNicknameActivity extends BaseWithHeaderActivity implements View.OnClickListener {

	/**	事务层类 */
	private IBizInterface mBizInterface;

	/**	文本框-昵称 */
	private EditText et_user_nickname;

	/**	按钮-保存 */
	private LinearLayout ll_user_save;

	/**
	 * Same User object GlobalApp returned; it is changed in place only after the server accepts
	 * the new name.
	 */
	private User mUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_user_nickname);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mTitle = getIntent().getStringExtra("header_name");
		mShowRight = false;
		super.initView(savedInstanceState);
		mLoadingProgressDialog = new LoadingProgressDialog(this, false);
		mBizInterface = BizInterfaceFactory.getBizInterface(this);
		et_user_nickname = (EditText) findViewById(R.id.et_user_nickname);
		ll_user_save = (LinearLayout) findViewById(R.id.ll_user_save);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// 个人资料页只在登录后打开，所以当前用户一定存在
		mUser = GlobalApp.getInstance().getCurrentUser();
		String nickName = mUser.getNick_name();
		if (StringUtil.isNotBlank(nickName)) {
			et_user_nickname.setText(nickName);
			// Places the cursor after the pre-filled text.
			ViewUtil.editTextFocusIndex(et_user_nickname, nickName.length());
		}
		ll_user_save.setOnClickListener(this);
		//显示虚拟键盘
		ViewUtil.showInputMethod(et_user_nickname);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_user_save://保存
				saveNickname();
				break;
			default:
				super.onClick(view);
				break;
		}
	}

	/**
	 * 保存昵称：空的昵称不提交
	 */
	private void saveNickname() {
		// Trims first, so input made only of spaces counts as blank and is never sent.
		final String nick_name = et_user_nickname.getEditableText().toString().trim();
		if (StringUtil.isBlank(nick_name)) {
			ViewUtil.selectFrameShake(this, et_user_nickname);
			return;
		}
		// Shown before the task starts and dismissed in both onTaskComplete and onError.
		mLoadingProgressDialog.show();
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			// Written by work() on the background side and read in onTaskComplete once the task
			// has finished.
			BaseResp resp = null;

			@Override
			public void work() throws Exception {
				// 实现类的参数顺序是 (nick_name, user_id)
				resp = mBizInterface.editNickName(nick_name, mUser.getId());
			}

			@Override
			public void onTaskComplete() {
				mLoadingProgressDialog.dismiss();
				// isFlag is the server's success flag; only then is anything saved locally.
				if (resp.isFlag()) {
					// 更新保存的用户
					mUser.setNick_name(nick_name);
					// Written to preferences first so the name survives a restart, then to
					// GlobalApp, which UserInfoActivity reads again.
					SharePreferenceUtil.getInstance(UpdateUserNicknameActivity.this).setUser(mUser);
					GlobalApp.getInstance().setUser(mUser);
					MsgUtil.toastShort(UpdateUserNicknameActivity.this, R.string.input_succeed);
					ViewUtil.hideInputMethod(et_user_nickname);
					setResult(Activity.RESULT_OK);
					finish();
				} else if (StringUtil.isNotBlank(resp.getMsg())) {
					MsgUtil.toastShort(UpdateUserNicknameActivity.this, resp.getMsg());
				} else {
					MsgUtil.toastShort(UpdateUserNicknameActivity.this, R.string.server_error);
				}
			}

			@Override
			public void onError(Exception ex) {
				mLoadingProgressDialog.dismiss();
				MsgUtil.toastShort(UpdateUserNicknameActivity.this, R.string.server_error);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired on every page.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
