package com.xz.base.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.xz.ydls.GlobalApp;

/**
 * 
 * @ClassName: BaseActivity
 * @Description: Activity 基类，子类在 onCreate 中 setContentView 后调用 init，依次执行 initView、initData
 */
public abstract class BaseActivity extends Activity {

	/** 上下文 */
	protected Context mContext;

	/** 主线程 Handler */
	protected Handler mHandler = new Handler();

	/**
	 * Every activity registers with GlobalApp, and initValues runs on each creation, not once per
	 * process.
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
		// This class never calls init. Views are built first so that initData can fill them.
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
