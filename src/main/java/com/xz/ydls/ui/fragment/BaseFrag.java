package com.xz.ydls.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;

import de.greenrobot.event.EventBus;

/**
 * 
 * @ClassName: BaseFrag
 * @Description: Fragment基类
 * 
 * 子类在 onCreateView 里填入 mView 和 mActivity（getActivity()），再调用 init(savedInstanceState)：
 * 先 initView，后 initData。
 */
public abstract class BaseFrag extends Fragment {

	/** 所在的Activity */
	protected FragmentActivity mActivity;

	/** 根视图 */
	protected View mView;

	/** 加载进度对话框 */
	protected LoadingProgressDialog mLoadingProgressDialog;

	/**  是否是刷新（下拉或上拉）引起的加载 */
	protected boolean mIsRefresh;

	/**
	 * 初始化：先 view 对象，后数据
	 */
	public void init(Bundle savedInstanceState) {
		// Order matters: initData uses the views that initView binds.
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

	/**
	 * 停止播放器
	 */
	protected void stopPlayer() {
		// A stop needs no item, so the event data is empty.
		PlayerEventData playerEventData = new PlayerEventData();
		// Posted on the default bus under the tag player_stop; the fragment never touches the
		// player itself.
		EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", playerEventData));
	}
}
