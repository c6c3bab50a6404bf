/*
 * Inflates a list row once and stores itself in the row's tag, so a recycled row gives back the
 * same holder. It also keeps each child view it has looked up, keyed by id, so repeated binds skip
 * findViewById.
 */
package com.xz.base.core.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 
 * @ClassName: ViewHolder
 * @Description: 通用 ViewHolder：一个列表项布局一个实例，挂在 convertView 的 tag 上，按 id 缓存查找过的子 View
 */
public class ViewHolder {

	private final SparseArray<View> mViews;
	private View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get() finds this holder again when the adapter passes the row back as
		// convertView.
		mConvertView.setTag(this);
	}

	/**
	 * 取得 ViewHolder：convertView 为空时新建布局，否则复用它上面的 ViewHolder
	 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// A non-null convertView is assumed to have been created by this class; any other tag
		// fails this cast.
		return (ViewHolder) convertView.getTag();
	}

	/**
	 * 通过控件 id 获取控件，没有则加入 mViews
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// The first lookup of an id runs findViewById, and later lookups read the cached view.
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			// A missing id stores null, so the lookup runs again on the next call.
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * 为 TextView 设置文字
	 */
	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public View getConvertView() {
		return mConvertView;
	}
}
