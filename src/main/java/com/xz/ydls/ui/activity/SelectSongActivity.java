/*
 * Shows a list of names loaded from a string-array resource, sorted with PinyinComparator. Each
 * name is tagged with the uppercase first letter of its pinyin, or "#", so the SideBar can jump to
 * the first row carrying a touched letter. A search field drives the top-right label and a clear
 * icon through a text watcher, and the label's current text decides what a tap on it does.
 * filterData can narrow the adapter to the names that match a query.
 */
package com.xz.ydls.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.xz.base.core.ui.BaseActivity;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.sortlist.CharacterParser;
import com.xz.base.core.ui.sortlist.PinyinComparator;
import com.xz.base.core.ui.sortlist.SideBar;
import com.xz.base.core.ui.sortlist.SortAdapter;
import com.xz.base.core.ui.sortlist.SortModel;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择歌曲
 */
@SuppressLint("DefaultLocale")
public class SelectSongActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_rings;
	private SideBar sb_key;
	private TextView dialog;
	private SortAdapter mAdapter;
	private EditText et_seek_hint;
	
	private ImageView iv_btn_cancel;
	
	private TextView tx_select_music;
	
	/**
	 * Latest text of the search field, refreshed by the watcher on every change.
	 */
	private String content = null;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser mCharacterParser;
	/**
	 * Full unfiltered list. filterData copies matches out of it, and an empty query hands this
	 * same list object back to the adapter.
	 */
	private List<SortModel> mList;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator mPinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_song);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		tx_select_music = (TextView) findViewById(R.id.tx_select_music);
		iv_btn_cancel = (ImageView) findViewById(R.id.iv_btn_cancel);
		iv_btn_cancel.setOnClickListener(this);
		tx_select_music.setOnClickListener(this);

		mCharacterParser = CharacterParser.getInstance();
		mPinyinComparator = new PinyinComparator();

		sb_key = (SideBar) findViewById(R.id.sb_key);
		dialog = (TextView) findViewById(R.id.dialog);
		// The SideBar shows the touched letter in this TextView.
		sb_key.setTextView(dialog);
		// 设置右侧触摸监听
		sb_key.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = mAdapter.getPositionForSection(s.charAt(0));
				// Only the first character of the touched label is looked up. A result of -1 means
				// no row carries that letter, so the list stays where it is.
				if (position != -1) {
					lv_rings.setSelection(position);
				}
			}
		});

		lv_rings = (ListView) findViewById(R.id.lv_rings);

		lv_rings.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The position indexes the adapter's current rows, which after filterData may be a
			// subset of mList.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				Toast.makeText(getApplication(), ((SortModel) mAdapter.getItem(position)).getName(), Toast.LENGTH_SHORT).show();
			}
		});

		// Each entry of the R.array.date string array becomes one row.
		mList = filledData(getResources().getStringArray(R.array.date));

		// 根据a-z进行排序源数据
		Collections.sort(mList, mPinyinComparator);
		mAdapter = new SortAdapter(this, mList);
		lv_rings.setAdapter(mAdapter);

		// The clear icon stays hidden until the watcher sees non-empty text.
		iv_btn_cancel.setVisibility(View.GONE);

		et_seek_hint = (EditText) findViewById(R.id.et_seek_hint);
		et_seek_hint.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
			
			@Override
			public void afterTextChanged(String text) {
				// Every change of the text, typed with keys or the soft keyboard, re-reads it, so
				// the button label and clear icon follow the field.
				content = et_seek_hint.getEditableText().toString();
				// Non-empty text switches the label to R.string.btn_select, and empty text
				// restores R.string.btn_cancel. onClick reads this label text back to choose its
				// action.
				if(0 < content.length() && content != ""){
					tx_select_music.setText(mContext.getString(R.string.btn_select));
					iv_btn_cancel.setVisibility(View.VISIBLE);
				}else{
					tx_select_music.setText(mContext.getString(R.string.btn_cancel));
					iv_btn_cancel.setVisibility(View.GONE);
				}
			}
		}));
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(String[] date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			// For each name, the pinyin comes from getSelling and its first character is
			// uppercased. For example, pinyin "zhang" gives "Z", while a first character outside
			// A-Z gives "#".
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			// 汉字转换成拼音
			String pinyin = mCharacterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setLetters(sortString.toUpperCase());
			} else {
				sortModel.setLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty query shows the whole list. Because this aliases mList, the sort below
			// reorders mList itself.
			filterDateList = mList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : mList) {
				String name = sortModel.getName();
				// A row matches when its name contains the query anywhere or its pinyin starts
				// with it. For example, query "zh" keeps a name whose pinyin is "zhang".
				if (name.indexOf(filterStr.toString()) != -1 || mCharacterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, mPinyinComparator);
		mAdapter.updateListView(filterDateList);
	}

	@Override
	public void onClick(View v) {
		// Only the fl_tags case sets an intent, so only that case starts another activity.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.fl_tags: {
			intent = new Intent(this, SearchResultActivity.class);
			break;
		}
		case R.id.iv_btn_cancel:{
			// Clearing the field also fires the text watcher; the label and icon are reset by
			// hand to the same state it sets for empty text.
			et_seek_hint.setText(null);
			iv_btn_cancel.setVisibility(View.GONE);
			tx_select_music.setText(mContext.getString(R.string.btn_cancel));
			
			break;
		}
		case R.id.tx_select_music:{
			// The action follows the label text set by the watcher. The first literal hides the
			// keyboard and finishes, the second only hides the keyboard, and any other text does
			// nothing.
			String state = tx_select_music.getText().toString();
			if(state.equals("取消")){
				ViewUtil.hideInputMethod(getCurrentFocus());
				finish();
			}else if(state.equals("搜索")){
				ViewUtil.hideInputMethod(getCurrentFocus());
				
			}
			break;
		}
		}

		if (intent != null) {
			startActivity(intent);
		}
	}

}
