/*
 * Runs the search page: an input field with a clear icon and a search action, hot-word labels
 * shown through Focus, and history shown through SearchHistory. Hot words are taken from GlobalApp
 * if it already holds some; otherwise they come from the network when connected, or from the local
 * cache. Successful loads are stored back in GlobalApp and passed to Focus. Submitting from the
 * button or from the keyboard's search key trims the text, records it in history, hides the
 * suggestion list and keyboard, and opens SearchResultActivity with request code 8. When that
 * activity returns, the history is refreshed. Page start and end are reported to MobclickAgent.
 */
package com.xz.ydls.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnLoadFromCacheListener;
import com.xz.base.core.ui.view.Focus;
import com.xz.base.core.ui.view.SearchHistory;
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
 * */
public class FragSearch extends BaseListFrag implements View.OnClickListener, OnLoadFromCacheListener,OnLoadDataListener,OnEditTextChangedListener,TextView.OnEditorActionListener {

	private View mView;
	private TextView tx_select_music;
	private ImageView iv_btn_cancel;
	private EditText et_seek_hint;// 搜索框
	private LinearLayout mLinearLayout;
	private IBizInterface mBizInterface;
	/**
	 * Holds the last submitted text; onEditorAction stores it untrimmed and onClick stores it
	 * trimmed.
	 */
	private String content = null;// 所选中的内容
	private TextView tv_header_title;
	/**
	 * Hot words that matchingSelectName searches to attach an id to a query whose text equals a
	 * hot word.
	 */
	private List<HotWord> mList = new ArrayList<HotWord>();
	private XCFlowLayout fl_tag;
	private LinearLayout mKeyWordsLayout = null;// 关键字布局
	private LinearLayout mHistoryKeyWordsLayout = null;// 历史关键字布局
	private ViewStub mEmptyVS;
	private TextView tv_delete_all;
	private Focus focus = new Focus();
	private SearchHistory searchHistory = new SearchHistory();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.frag_search, container, false);
		mActivity = getActivity();

		init(savedInstanceState);
		return mView;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		tv_header_title = (TextView) mView.findViewById(R.id.tv_header_title);
		tv_header_title.setText(getString(R.string.tab_search));
		// BizInterface
		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
		// 开始搜索
		tx_select_music = (TextView) mView.findViewById(R.id.tx_select_music);
		// 删除content
		iv_btn_cancel = (ImageView) mView.findViewById(R.id.iv_btn_cancel);
		// 监听
		tx_select_music.setOnClickListener(this);
		iv_btn_cancel.setOnClickListener(this);
		// 默认隐藏删除
		iv_btn_cancel.setVisibility(View.GONE);
		// 输入框
		et_seek_hint = (EditText) mView.findViewById(R.id.et_seek_hint);
		// 监听
		et_seek_hint.addTextChangedListener(new EditTextWatcher(FragSearch.this));
		et_seek_hint.setOnEditorActionListener(this);

		mLinearLayout = (LinearLayout) mView.findViewById(R.id.ll_auto_list);
		//关键字布局
		mKeyWordsLayout = (LinearLayout) mView.findViewById(R.id.keywords_layout);
		//历史关键字布局
		mHistoryKeyWordsLayout = (LinearLayout) mView.findViewById(R.id.history_keywords_layout);
		//viewstub
		mEmptyVS = (ViewStub)mView.findViewById(R.id.view_stub);
		//删除历史搜索key words
		tv_delete_all = (TextView)mView.findViewById(R.id.tv_delete_all);
		// SearchHistory receives the input field, the search button, the empty-state stub, the
		// history layout and this fragment.
		searchHistory.initializeSearchHistory(mActivity,mView,et_seek_hint,tx_select_music,mEmptyVS,mHistoryKeyWordsLayout,FragSearch.this);
		focus.initializeFocus(mActivity, mView, et_seek_hint, tx_select_music,mKeyWordsLayout);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
		// Reusing GlobalApp's hot words avoids a request; in that case mList is refilled and the
		// labels are updated from the same list.
		if (GlobalApp.getInstance().getHotwords() != null
			&& !GlobalApp.getInstance().getHotwords().isEmpty()) {
			mList.clear();
			mList.addAll(GlobalApp.getInstance().getHotwords());
			this.focusUpdate(GlobalApp.getInstance().getHotwords());
		}else{
			// Without hot words in memory, the network is used when connected, and the local cache
			// otherwise.
			if(NetUtil.isNetworkConnected(mActivity)){
				onLoadData();
			}else{
				onLoadFromCache();
			}
		}
	}

	
	@Override
	public void afterTextChanged(String s) {
		//输入框改变 执行删除提示事件
		if (StringUtil.isNotBlank(s)) {// 如果不为空，显示删除
			iv_btn_cancel.setVisibility(View.VISIBLE);
		} else {
			iv_btn_cancel.setVisibility(View.GONE);
		}
	}


	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		//跳转事件
		if (actionId == EditorInfo.IME_ACTION_SEARCH && v.getId() == et_seek_hint.getId()) {// 此处是搜索按钮事件
			content = et_seek_hint.getEditableText().toString();
			if (StringUtil.isBlank(content)) {
				ViewUtil.selectFrameShake(mActivity, et_seek_hint);
				et_seek_hint.requestFocus();
			} else {
				tx_select_music.performClick();
			}
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.iv_btn_cancel:// 删除所输入的内容
			// Clears the field, hides the clear icon and reopens the soft keyboard on the field.
			et_seek_hint.setText(null);
			iv_btn_cancel.setVisibility(View.GONE);
			InputTools.showSoftInput(et_seek_hint);
			break;
		case R.id.tx_select_music:// 点击事件
			// The text is trimmed; blank text returns before an intent is built, so no activity
			// starts.
			content = et_seek_hint.getEditableText().toString().trim();
			if (StringUtil.isBlank(content)) {
				ViewUtil.selectFrameShake(mActivity, et_seek_hint);
				return;
			}
			searchHistory.initializeSearchHistory(content);
			mLinearLayout.setVisibility(View.GONE);
			ViewUtil.hideInputMethod(et_seek_hint);
			intent = new Intent(mActivity, SearchResultActivity.class);
			// 点击的是推荐来的
			HotWord hot_word = matchingSelectName(content);
			if (hot_word != null) {
				// 确定下来选中推荐的name和id
				intent.putExtra("focus_name", hot_word.getName());
				intent.putExtra("focus_id", hot_word.getId());
			} else {
				// 确定下来自己输入的name
				intent.putExtra("focus_name", content);
			}
			// Records an "input_select" statistics event for each submitted search.
			BizUtil.statistics(mActivity, null, "input_select");
			break;
		default:
			break;
		}
		if (intent != null) {
			// Request code 8 is the value that onActivityResult checks.
			startActivityForResult(intent,8);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onPageStart in onResume for page tracking.
		MobclickAgent.onPageEnd("FragSearch");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FragSearch");
	}
	/**
	 * 按名称匹配热词，没有匹配时返回 null
	 */
	private HotWord matchingSelectName(String selectName) {
		HotWord hotWord = null;
		for (int i = 0; i < mList.size(); i++) {
			// The first hot word with an equal name wins, and the loop stops there.
			if (mList.get(i).getName().equals(selectName)) {
				hotWord = mList.get(i);
				break;
			}
		}
		return hotWord;
	}

	@Override
	public void onLoadFromCache() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QueryHotWordListResp resp = null;
			@Override
			public void work() throws Exception {
				resp = DataCacheAccess.getInstance().queryHotWordList();
			}

			@Override
			public void onTaskComplete() {
				// A null or empty cache result changes nothing and shows no message.
				if (resp != null) {
					if( resp.getList()==null || resp.getList().isEmpty()){
						return;
					}
					mList.clear();
					mList.addAll(resp.getList());
					// Storing the hot words in GlobalApp lets later creations of this page use the
					// first branch of initData without a request.
					GlobalApp.getInstance().setHotwords(mList);
					focusUpdate(mList);
				}
			}

			@Override
			public void onError(Exception ex) {
			}
		});
	}

	@Override
	public void onLoadData() {
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QueryHotWordListResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryHotWordList();
			}

			@Override
			public void onTaskComplete() {
				// When the flag is false, the server message is shown; an empty or null list shows
				// a no-data toast; in both cases the current hot words stay as they are.
				if (resp.isFlag()) {
					if (resp.getList() != null && !resp.getList().isEmpty()) {
						mList.clear();
						mList.addAll(resp.getList());
						GlobalApp.getInstance().setHotwords(mList);
						//onloadData focus组件更新
						focusUpdate(mList);
					} else {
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
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//搜索结果页返回后刷新历史记录
		if(requestCode == 8){
			// The history is refreshed for any result code, since only the request code is
			// checked.
			searchHistory.searchHint();
		}
	}
	private void focusUpdate(List<HotWord> hotWords){
		// Labels are appended to focus.labels, not replaced, and then the label view is redrawn.
		focus.labels.addAll(hotWords);
		focus.updateLabelView();
	}
}
