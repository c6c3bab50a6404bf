package com.xz.base.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.ydls.GlobalApp;

/**
 * 
 * @ClassName: BaseFragmentActivity
 * @Description: FragmentActivity 基类，子类在 onCreate 中 setContentView 后调用 init，依次执行 initView、initData。
 * onActivityResult 不在此覆盖，结果由 FragmentActivity 转给发起请求的 Fragment。
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/** 上下文 */
	protected Context mContext;

	/** 主线程 Handler */
	protected Handler mHandler = new Handler();

	/** 加载进度对话框 */
	protected LoadingProgressDialog mLoadingProgressDialog;

	/**
	 * Every activity registers with GlobalApp, and initValues runs on each creation.
	 * mLoadingProgressDialog is never assigned here, so it stays null until a subclass creates it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is the application context, not the activity, so it cannot host dialogs.
		mContext = this.getApplicationContext();
		// 添加到内存
		GlobalApp.getInstance().addActivity(this);
		// 初始化应用全局数据
		GlobalApp.getInstance().initValues();
	}

	/**
	 * 初始化：先 initView，再 initData
	 */
	public void init(Bundle savedInstanceState) {
		// Subclasses call init themselves. initView runs first so that initData can fill the
		// views.
		initView(savedInstanceState);
		initData(savedInstanceState);
	}

	/**
	 * 初始化 view 对象
	 */
	public abstract void initView(Bundle savedInstanceState);

	/**
	 * 初始化数据
	 */
	public abstract void initData(Bundle savedInstanceState);
}
