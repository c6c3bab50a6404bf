/*
 * Drives a search screen with a text box, a clear button, a search label and a flow layout of
 * hot-word tags. Hot words come from GlobalApp's list when it has entries; otherwise they are
 * fetched from the network when connected, or from the data cache when not. Either loader fills
 * mList, stores the list in GlobalApp and builds the tags. The keyboard search key forwards to the
 * search label's click, which opens SearchResultActivity with focus_name and, when the trimmed
 * text exactly equals a hot word's name, also its focus_id. Tapping a tag opens the same screen
 * with that word and a header_name.
 */
package com.xz.ydls.ui.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.AsyncUtil.SyncTask;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.ui.view.SearchHint;
import com.xz.base.core.widget.XCFlowLayout;
import com.xz.base.util.InputTools;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.cache.DataCacheAccess;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryHotWordListResp;
import com.xz.ydls.domain.entity.HotWord;
import com.xz.ydls.ui.activity.SearchResultActivity;
import com.xz.ydls.util.BizUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 * 
 */
public class NewFragSearch extends BaseListFrag implements View.OnClickListener,
		OnLoadFromCacheListener, OnLoadDataListener,
		OnEditTextChangedListener, TextView.OnEditorActionListener {
	private View mView;
	/**
	 * Also clicked programmatically by onEditorAction, so both search paths share onClick's
	 * validation and intent building.
	 */
	private TextView tx_select_music;// 搜索标签

	/**
	 * Holds the most recent text read by onEditorAction or onClick.
	 */
	private String content = null;
	private EditText et_seek_hint;// 搜索框
	/**
	 * Source of both the tag views and the name matching in matchingSelectName.
	 */
	private List<HotWord> mList = new ArrayList<>();

	private ImageView iv_btn_cancel;
	
	private TextView tv_header_title;
	private LinearLayout mLinearLayout;// 自动提示
	private XCFlowLayout fl_tag;
	private IBizInterface mBizInterface;

	/**
	 * Initialized in initView with the root view, the edit text and the search label.
	 */
	private SearchHint searchHint = new SearchHint();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.frag_search, container, false);
		mActivity = getActivity();

		init(savedInstanceState);
		return mView;
	}

	/** 加载布局 */
	public void initView(Bundle savedInstanceState) {
		tv_header_title = (TextView) mView.findViewById(R.id.tv_header_title);
		tv_header_title.setText(getString(R.string.tab_search));

		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);

		tx_select_music = (TextView) mView.findViewById(R.id.tx_select_music);
		iv_btn_cancel = (ImageView) mView.findViewById(R.id.iv_btn_cancel);
		
		tx_select_music.setOnClickListener(this);
		iv_btn_cancel.setOnClickListener(this);
		// Stays hidden until afterTextChanged sees non-blank text.
		iv_btn_cancel.setVisibility(View.GONE);
		et_seek_hint = (EditText) mView.findViewById(R.id.et_seek_hint);
		// Routes text changes to afterTextChanged through the OnEditTextChangedListener interface.
		et_seek_hint.addTextChangedListener(new EditTextWatcher(this));
		et_seek_hint.setOnEditorActionListener(this);
		mLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_auto_list);
		searchHint.initializeSearchHint(mActivity, mView, et_seek_hint,
				tx_select_music);
	}

	/** 加载数据 */
	public void initData(Bundle savedInstanceState) {
		List<HotWord> hotwords = GlobalApp.getInstance().getHotwords();
		// A null or empty shared list counts as not yet loaded.
		if (hotwords == null || hotwords.isEmpty()) {
			boolean connected = NetUtil.isNetworkConnected(mActivity);
			if (connected) {
				onLoadData();
			} else {
				onLoadFromCache();
			}
		} else {
			// Words already held by GlobalApp are reused without a request.
			mList.clear();
			mList.addAll(hotwords);
			addHotWordTags();
		}

	}

	@Override
	public void afterTextChanged(String text) {
		// Whitespace-only text counts as blank, so it hides the clear button.
		if (StringUtil.isNotBlank(text)) {
			iv_btn_cancel.setVisibility(View.VISIBLE);
		} else {
			iv_btn_cancel.setVisibility(View.GONE);
		}
	}

	/**
	 * 是否输入法的搜索按钮
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Reacts only to the search action coming from this field.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				&& v.getId() == et_seek_hint.getId()) {
			content = (et_seek_hint.getEditableText().toString());
			// This blank check runs on the untrimmed text; onClick trims and checks again before
			// searching.
			if (StringUtil.isBlank(content)) {
				ViewUtil.selectFrameShake(mActivity, et_seek_hint);
				et_seek_hint.requestFocus();
			} else {
				/* 点击搜索按钮 */
				tx_select_music.performClick();
			}

		}
		// Returning false leaves the action unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_btn_cancel:
			et_seek_hint.setText(null);
			iv_btn_cancel.setVisibility(View.GONE);
			// The keyboard is reopened so typing can continue after clearing.
			InputTools.showSoftInput(et_seek_hint);
			break;

		case R.id.tx_select_music:// 点击搜索按钮
			content = (et_seek_hint.getEditableText().toString().trim());// 输入的内容
			if (StringUtil.isBlank(content)) {
				ViewUtil.selectFrameShake(mActivity, et_seek_hint);// 动画
				return;
			}
			mLinearLayout.setVisibility(View.GONE);
			ViewUtil.hideInputMethod(et_seek_hint);
			intent = new Intent(mActivity, SearchResultActivity.class);
			// Matching is exact and case-sensitive: "rock " trims to "rock" and matches a hot word
			// named "rock", but "Rock" does not, so it is sent as free text without a focus_id.
			HotWord hot_word = matchingSelectName(content);
			if (hot_word != null) {
				intent.putExtra("focus_name", hot_word.getName());
				intent.putExtra("focus_id", hot_word.getId());
			} else {
				intent.putExtra("focus_name", content);
			}
			BizUtil.statistics(mActivity, null, "input_select");
			break;

		}

		// The intent stays null for the clear button and for any other view wired to this
		// listener, such as the tag layout itself.
		if (intent != null) {
			// Request code 8 is also used by the tag clicks; onActivityResult ignores every
			// result.
			startActivityForResult(intent, 8);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("FragSearch");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragSearch");
	}

	/**
	 * Returns the first hot word whose name equals the text, or null when none does.
	 */
	private HotWord matchingSelectName(String selectName) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).getName().equals(selectName)) {
				return mList.get(i);
			}
		}
		return null;
	}

	
	/** 从缓存加载数据 */
	public void onLoadFromCache() {
		// Cache errors are ignored, and only a non-empty cached list replaces mList.
		AsyncUtil.invoke(new SyncTask() {
			QueryHotWordListResp resp = null;

			@Override
			public void work() throws Exception {
				resp = DataCacheAccess.getInstance().queryHotWordList();
			}

			@Override
			public void onTaskComplete() {
				if ((resp != null) && (resp.getList() != null)
						&& (!resp.getList().isEmpty())) {
					mList.clear();
					mList.addAll(resp.getList());
					// Storing the words lets the next initData skip loading entirely.
					GlobalApp.getInstance().setHotwords(resp.getList());
					addHotWordTags();
				}
			}

			@Override
			public void onError(Exception ex) {
			}
		});
	}

	/** 加载数据 */
	public void onLoadData() {
		AsyncUtil.invoke(new SyncTask() {
			QueryHotWordListResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryHotWordList();
			}

			@Override
			public void onTaskComplete() {
				// When flag is false, the server message is shown and mList is left unchanged.
				if (resp.isFlag()) {
					if (resp.getList() != null && !resp.getList().isEmpty()) {
						mList.clear();
						mList.addAll(resp.getList());
						GlobalApp.getInstance().setHotwords(resp.getList());
						addHotWordTags();
					} else {
						// An empty successful list leaves the current tags and mList as they are.
						MsgUtil.toastLong(mActivity, R.string.no_data);
					}
				} else {
					MsgUtil.toastLong(mActivity, resp.getMsg());
				}
			}

			@Override
			public void onError(Exception ex) {
			}
		});
	}

	public void addHotWordTags() {
		if (!mList.isEmpty()) {
			fl_tag = (XCFlowLayout) mView.findViewById(R.id.fl_tags);
			fl_tag.setOnClickListener(this);

			// One params object is shared by every tag, with equal margins on all four sides.
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.WRAP_CONTENT,
					ActionBar.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = (int) getResources().getDimension(
					R.dimen.focus_overall);
			lp.rightMargin = (int) getResources().getDimension(
					R.dimen.focus_overall);
			lp.topMargin = (int) getResources().getDimension(
					R.dimen.focus_overall);
			lp.bottomMargin = (int) getResources().getDimension(
					R.dimen.focus_overall);
			for (int i = 0; i < mList.size(); i++) {
				final TextView view = new TextView(mActivity);
				view.setText(mList.get(i).getName().trim());// 热词名字
				// The HotWord is kept as the view's tag so the click handler can read its name and
				// id back.
				view.setTag(mList.get(i));
				ColorStateList csl = getResources().getColorStateList(
						R.color.btn_select_text_color);
				view.setTextColor(csl);
				view.setBackgroundResource(R.drawable.btn_shape_select_gray);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,
								SearchResultActivity.class);
						intent.putExtra("header_name",
								getString(R.string.head_music_top));
						intent.putExtra("focus_name",
								((HotWord) v.getTag()).getName());// 热词
						intent.putExtra("focus_id",
								((HotWord) v.getTag()).getId());// 热词

						BizUtil.statistics(mActivity, null,
								"click_focus_select");

						startActivityForResult(intent, 8);
					}
				});
				fl_tag.addView(view, lp);
				// Padding is applied after the view has been added to the flow layout.
				view.setPadding(
						(int) getResources().getDimension(R.dimen.px_40),
						(int) getResources().getDimension(R.dimen.px_15),
						(int) getResources().getDimension(R.dimen.px_40),
						(int) getResources().getDimension(R.dimen.px_15));
			}
		}
	}

}
