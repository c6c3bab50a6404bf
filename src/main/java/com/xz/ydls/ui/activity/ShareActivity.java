/*
 * Shows a screen with a done button. Tapping the button builds the share popup, wires its
 * microblog entry to xinLangFenXiang, and wires its cancel button to hide the popup.
 */
package com.xz.ydls.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.ydls.R;

public class ShareActivity extends BaseWithHeaderActivity implements View.OnClickListener {
	/**
	 * 完成按钮
	 * */
	private Button rl_accomplish_button = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cccc_advice);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// This override doesn't call super.initView, so the header and the empty stub aren't
		// bound, and the base empty-layout helpers do nothing on this screen.
		rl_accomplish_button = (Button)findViewById(R.id.rl_accomplish_button);
		rl_accomplish_button.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_accomplish_button:
			xlwb();
			break;
		}
	}
	
	/**
	 * 微博分享弹出框
	 */
	public void xlwb(){
		// Declared final so that the cancel listener below can hide this same dialog.
		final CustomAlertDialog mDialog = new CustomAlertDialog(this, R.layout.pop_share);
		//微博分享
		LinearLayout ll_share_microblog = (LinearLayout)mDialog.getView(R.id.ll_share_microblog);
		//取消分享
		Button btn_quit_share = (Button)mDialog.getView(R.id.btn_quit_share);
		ll_share_microblog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享到新浪微博
				xinLangFenXiang();
			}
		});
		// 点击取消分享关闭弹出框
		btn_quit_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.hide();
			}
		});
	}
	
	/**
	 * 新浪微博分享
	 */
	public void xinLangFenXiang(){
	}
	
}
