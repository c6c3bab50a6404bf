/*
 * Adapts an already sorted list of SortModel rows to a ListView, showing each row's name and,
 * above the first row of each letter group, that group's letter as a heading. getView finds a
 * group's first row by calling getPositionForSection with the row's first letter, which scans from
 * the top, so headings are right only when equal letters sit next to each other. updateListView
 * swaps in a new list and redraws.
 */
package com.xz.base.core.ui.sortlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xz.ydls.R;

import java.util.List;

/**
 * 按字母分组的列表适配器：每组第一项上方显示字母标题（catalog），列表须已按 PinyinComparator 排好序
 */
public class SortAdapter extends BaseAdapter {

	private Context mContext;
	private List<SortModel> mList;

	public SortAdapter(Context context, List<SortModel> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * 数据变化时更新列表
	 */
	public void updateListView(List<SortModel> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public SortModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated only for a new row; the ViewHolder kept in the tag spares findViewById on
			// later binds of a recycled row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_song, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = mList.get(position);
		// 该项是其字母组的第一项时显示字母标题
		if (position == getPositionForSection(model.getLetters().charAt(0))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(model.getLetters());
		} else {
			// GONE rather than INVISIBLE, so a recycled row that showed a heading before takes no
			// space for it now.
			holder.catalog.setVisibility(View.GONE);
		}
		holder.title.setText(model.getName());
		return convertView;
	}

	/**
	 * 首字母为 section 的第一项的位置，没有时返回 -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < mList.size(); i++) {
			// The char is compared with the int section, so a section of 'B' (66) matches the
			// first row whose letters start with B; letters must be non-empty here.
			if (mList.get(i).getLetters().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	private static class ViewHolder {
		TextView catalog;
		TextView title;
	}
}
