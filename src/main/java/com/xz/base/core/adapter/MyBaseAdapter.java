package com.xz.base.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 
 * @ClassName: MyBaseAdapter
 * @Description: 通用适配器：每行用 itemLayoutId 布局，子类在 convert 中绑定数据。
 * mList is the caller's list itself, so changes to it show after notifyDataSetChanged.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;
	protected final int mItemLayoutId;

	public MyBaseAdapter(Context context, List<T> list, int itemLayoutId) {
		mContext = context;
		mList = list;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the list is reordered or shrinks.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so convert must set every view it touches, not only the ones that
		// differ from the layout.
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * 绑定一行的数据
	 */
	public abstract void convert(ViewHolder holder, T item);
}
