package com.xz.ydls.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.ydls.R;

/**
 * 
 * @ClassName: BaseListFrag
 * @Description: 带列表的Fragment基类：无数据时显示缺省布局（vs_empty，提示文字在 tv_error_hint），
 *               点击提示文字交给 mRequestClickListener 重新请求
 */
public abstract class BaseListFrag extends BaseFrag {

	/**  是否加载完成  */
	protected boolean mIsLoaded;

	/**  是否需要重新获取  */
	protected boolean mIsReload;

	/**  重新请求监听事件 */
	protected View.OnClickListener mRequestClickListener;

	/** 缺省布局
	 * 
	 *  缺省布局就是当界面无数据时显示
	 */
	protected ViewStub vs_empty;

	/** 延迟任务（延迟加载等） */
	protected Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * 初始化 view 对象：绑定缺省布局。子类先填好 mView 再调用
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		// Subclasses must fill mView first. If the layout has no vs_empty this stays null, and
		// showEmptyLayout searches again later.
		vs_empty = (ViewStub) mView.findViewById(R.id.vs_empty);
	}

	@Override
	public void onDestroy() {
		// mHandler runs on the main looper, so its tasks run on the UI thread.
		super.onDestroy();
		// 销毁后不再执行排队中的延迟任务
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 显示无数据提示布局
	 * 
	 * 有的子类用自己的 mView 且不调用 super.initView，此时 vs_empty 从本Fragment的视图中查找；
	 * 布局里没有 vs_empty 时什么也不做。
	 * @param resid 提示文字
	 */
	protected void showEmptyLayout(int resid) {
		// Uses getView() instead of mView, so subclasses with their own mView field still work. It
		// is null before the view is created and after it is destroyed.
		View root = getView();
		if (root == null) {
			return;
		}
		if (vs_empty == null) {
			vs_empty = (ViewStub) root.findViewById(R.id.vs_empty);
		}
		if (vs_empty != null) {
			// ViewStub 第一次 VISIBLE 时才加载布局，之后才能找到 tv_error_hint
			vs_empty.setVisibility(View.VISIBLE);
			// Once inflated, the ViewStub is replaced in the tree, so the hint is looked up from
			// root.
			TextView tv_error_hint = (TextView) root.findViewById(R.id.tv_error_hint);
			if (tv_error_hint != null) {
				// Listener and text are set on every call, so the latest mRequestClickListener and
				// message take effect.
				tv_error_hint.setOnClickListener(mRequestClickListener);
				tv_error_hint.setText(resid);
			}
		}
	}

	/**
	 * 隐藏无数据提示布局
	 */
	protected void hideEmptyLayout() {
		if (vs_empty != null) {
			vs_empty.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示或隐藏视图
	 * @param size					用来判断是否显示空布局
	 * @param emptyViewId           显示提示信息值
	 * @param pullToRefreshListView 要显示或隐藏的视图
	 */
	protected void showOrHideView(Integer size, Integer emptyViewId, PullToRefreshListView pullToRefreshListView) {
		// A null size throws when unboxed. Zero hides the list and ends its refresh indicator. Any
		// other value shows the list and leaves the indicator alone.
		if (size == 0) {
			showEmptyLayout(emptyViewId);
			pullToRefreshListView.setVisibility(View.GONE);
			pullToRefreshListView.onRefreshComplete();
		} else {
			hideEmptyLayout();
			pullToRefreshListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示或隐藏视图
	 * @param size					用来判断是否显示空布局
	 * @param emptyViewId           显示提示信息值
	 * @param pullToRefreshBase     要显示或隐藏的视图
	 */
	protected void showOrHideView(Integer size, Integer emptyViewId, PullToRefreshBase<ScrollView> pullToRefreshBase) {
		// Same rules as the list version above, for a pull-to-refresh ScrollView.
		if (size == 0) {
			showEmptyLayout(emptyViewId);
			pullToRefreshBase.setVisibility(View.GONE);
			pullToRefreshBase.onRefreshComplete();
		} else {
			hideEmptyLayout();
			pullToRefreshBase.setVisibility(View.VISIBLE);
		}
	}
}
