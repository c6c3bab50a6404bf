/*
 * Lets the user write the text of a Weibo share, shows how many of 150 characters remain, and
 * sends it through the share proxy. The proxy uses the share params and the listener that callers
 * must store in the static fields before this screen opens. The send label is dark while the text
 * is non-blank and light while it is blank. Tapping it with blank text shakes the field. Tapping
 * back, or sending, hides the keyboard and finishes the activity 200 ms later through the handler.
 */
package com.xz.ydls.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.share.ShareProxy;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.util.InputTools;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.R;
import com.xz.ydls.util.BizUtil;

/**
 * 分享到新浪微博页面
 */
public class AdviceShareMicroblogSina extends BaseWithHeaderActivity implements View.OnClickListener,OnEditTextChangedListener {	
	/**默认可输入文字的数量*/
	private int typefaceCount = 150;
	/**
	 * Input for the share text; its length drives the remaining-count label.
	 */
	private EditText ed_describe;
	/** 输入框当前可以输入的文字数量*/
	private TextView tv_describe_count;
	/** 分享结果监听*/
    public static PlatformActionListener listener;
	/**	分享的参数 */
	public static Platform.ShareParams mShareParams;
	private String share_content = null;
	
	/**	发送*/
	private TextView tv_singer_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_microblog_sina);
		init(savedInstanceState);
	}
	
	@Override
	public void initView(Bundle savedInstanceState){
		getIntent();
		// This override never calls super.initView, so the header title and left area are looked
		// up here, and the left click listener is set in initData.
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		tv_header_title.setVisibility(View.VISIBLE);
		tv_header_title.setText("分享到新浪微博");
		ed_describe = (EditText) findViewById(R.id.ed_describe);
		tv_describe_count = (TextView) findViewById(R.id.tv_describe_count);
		ll_header_left=(LinearLayout)findViewById(R.id.ll_header_left);
		tv_singer_name = (TextView) findViewById(R.id.tv_singer_name);
		 ed_describe.addTextChangedListener(new EditTextWatcher(this));
	}
	
	@Override
	public void initData(Bundle savedInstanceState){
		tv_singer_name.setTextColor(getResources().getColor(R.color.color_4545));
		// The cursor is placed after any existing text, and the label shows what remains; an empty
		// field shows 150.
		int count = ed_describe.getEditableText().toString().length();
		ViewUtil.editTextFocusIndex(ed_describe, count);
		count= typefaceCount - count;
		tv_describe_count.setText(Integer.toString(count));
		ViewUtil.showInputMethod(ed_describe);
		ll_header_left.setOnClickListener(this);
		tv_singer_name.setOnClickListener(this);
		tv_singer_name.setText(R.string.fabu);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.ll_header_left:
				// Back leaves without sharing, by the same delayed finish used after a send.
				hideInputDelayedRetreat(ed_describe, 200);
				break;			
			case R.id.tv_singer_name:
				// Trimming makes whitespace-only input count as blank, so it is rejected with a
				// shake.
				share_content = ed_describe.getText().toString().trim();
				if(StringUtil.isNotBlank(share_content)){
					xinLangFenXiang(share_content);
				}else{
					ViewUtil.selectFrameShake(this,ed_describe);
				}
				break;
		}
	}
	
/* ------------------------------------- 友盟统计 ---------------------------------------- */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**<br>
	 * EditText内容变化时触发<br>
	 */
	@Override
	public void afterTextChanged(String value) {
		// The count is recomputed from the full field length on every change; for example, 30
		// characters typed shows 120.
		int count = typefaceCount - ed_describe.getEditableText().toString().length();
		tv_describe_count.setText(Integer.toString(count));
		if (StringUtil.isNotBlank(value)) {
			tv_singer_name.setTextColor(getResources().getColor(R.color.color_4545));
		}else{
			tv_singer_name.setTextColor(getResources().getColor(R.color.color_b8b8));
		}
	}
	
	/**<br>
	 * 当前光标在第几个字符后<br>
	 * <strong>Description:</strong><br>
	 * <br>editTextId：需要设置光标的EditText.<br>
	 * index：第几个字符<br>
	 */
	public static void editTextFocusIndex(EditText editTextId, Integer index) {
		editTextId.setSelection(index);// 光标停留在第几个字符后
	}
	// 隐藏输入框，延迟退出当前Activity
	public void hideInputDelayedRetreat(final View v, int delayMillis){
		InputTools.hideSoftInput(v);
		// finish runs delayMillis later on mHandler, whose pending callbacks are removed in the
		// base class onDestroy.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, delayMillis);
	}
	
	/**
	 * 新浪微博分享
	 */
	private void xinLangFenXiang(String share_content) {
		// The share dialog's params (title and links of the item) with the typed text and no image URL.
		mShareParams.setText(share_content);
		mShareParams.setImageUrl(null);
		// The proxy receives the static params and listener, so the share result is reported to
		// whoever set the listener and not to this activity.
		ShareProxy shareProxy = new ShareProxy(mContext,mShareParams, listener);
		shareProxy.shareForSinaWeibo();
		// The statistic is recorded as soon as the share is started, whatever its later result.
		BizUtil.statistics(mContext, null,"share_xinlang");
		hideInputDelayedRetreat(ed_describe,200);
	}
}
