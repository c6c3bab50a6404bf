/*
 * Shows each stored search keyword as the text of one list row.
 */
package com.xz.ydls.adapter;

import android.content.Context;

import com.xz.base.core.adapter.MyBaseAdapter;
import com.xz.base.core.adapter.ViewHolder;
import com.xz.ydls.R;

import java.util.List;

/**
 * 搜索历史列表的Adapter：每行一个历史关键字（行布局如 keyword_history_item_layout，文字在 keyword）
 */
public class SearchHistoryAdapter extends MyBaseAdapter<String> {

	public SearchHistoryAdapter(Context context, List<String> list, int itemLayoutId) {
		super(context, list, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder holder, String item) {
		// The string is written as given, with no trimming or filtering.
		holder.setText(R.id.keyword, item);
	}
}
