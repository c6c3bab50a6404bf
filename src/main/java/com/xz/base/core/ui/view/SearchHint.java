/*
 * Shows a list of hot-word suggestions under a search box: each text change filters the app-wide
 * hot word list for names containing the trimmed input, then shows or hides the list. Picking a
 * suggestion writes it into the box, hides the list and the keyboard, then clicks the search
 * button. The static startMonitor flag is shared by all instances and makes the watcher skip one
 * change made by code.
 */
package com.xz.base.core.ui.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xz.base.util.InputTools;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.HotWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索联想提示：输入框内容变化时，在 ll_auto_list / lv_auto_list 中列出名字包含输入内容的热词；
 * 点击一条即填入输入框并点击搜索按钮。
 */
public class SearchHint {

	/**
	 * Set to false just before the search text is set by code (a history row, a hint row), so
	 * that one change is not answered with hints; the watcher sets it back to true.
	 */
	public static boolean startMonitor = true;

	private EditText mEditText;
	private TextView mTextView;
	private LinearLayout ll_auto_list;
	private List<String> mHints = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;

	/**
	 * 初始化搜索提示
	 * @param activity
	 * @param v 含 ll_auto_list、lv_auto_list 的布局
	 * @param et 搜索输入框
	 * @param sourceBtnTV 搜索按钮
	 */
	public void initializeSearchHint(Activity activity, View v, EditText et, TextView sourceBtnTV) {
		mEditText = et;
		mTextView = sourceBtnTV;
		ll_auto_list = (LinearLayout) v.findViewById(R.id.ll_auto_list);
		ListView lv_auto_list = (ListView) v.findViewById(R.id.lv_auto_list);
		// The adapter wraps mHints itself, so showHints changes that list in place and only needs
		// notifyDataSetChanged.
		mAdapter = new ArrayAdapter<String>(activity, R.layout.item_search_hint, R.id.tv_search_hint_name, mHints);
		lv_auto_list.setAdapter(mAdapter);
		ll_auto_list.setVisibility(View.GONE);

		lv_auto_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String key = mHints.get(position);
				// Cleared before setText so the change it triggers hides the list instead of
				// listing hints for the chosen word.
				startMonitor = false;
				mEditText.setText(key);
				ViewUtil.editTextFocusIndex(mEditText, key.length());
				ll_auto_list.setVisibility(View.GONE);
				//搜索后关闭软键盘
				InputTools.hideSoftInput(mEditText);
				mTextView.performClick();
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!startMonitor) {
					startMonitor = true;
					ll_auto_list.setVisibility(View.GONE);
					return;
				}
				showHints(s.toString().trim());
			}
		});
	}

	/**
	 * 列出名字包含 text 的热词，没有则隐藏提示
	 */
	private void showHints(String text) {
		mHints.clear();
		List<HotWord> hotwords = GlobalApp.getInstance().getHotwords();
		// Blank input or no hot word list leaves mHints empty, which hides the list; matching is a
		// case-sensitive substring test, so "ab" matches "xaby" but not "AB".
		if (StringUtil.isNotBlank(text) && hotwords != null) {
			for (HotWord word : hotwords) {
				if (word.getName() != null && word.getName().contains(text)) {
					mHints.add(word.getName());
				}
			}
		}
		mAdapter.notifyDataSetChanged();
		ll_auto_list.setVisibility(mHints.isEmpty() ? View.GONE : View.VISIBLE);
	}
}
