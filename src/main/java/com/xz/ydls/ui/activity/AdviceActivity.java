/*
 * Collects a feedback text and a contact string from two fields and sends them through the
 * business interface on a background task, then reports the outcome with a toast. The header title
 * comes from the "header_name" intent extra, and the right header area is hidden. The contact
 * field is prefilled with the current user's mobile number when there is one. A clear icon next to
 * that field is shown or hidden as its text changes. Submitting with a blank field shakes that
 * field and sends nothing; the feedback text is checked before the contact.
 */
package com.xz.ydls.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.util.BizUtil;

/**
 * 意见反馈--页面
 */
public class AdviceActivity extends BaseWithHeaderActivity implements View.OnClickListener,OnEditTextChangedListener {
	
	/**	事务层类 */
    private IBizInterface mBizInterface;
    
	/**	联系方式删除图标 */ 
	private ImageView iv_btn_cancel;
	
	/**	文本框-意见*/
	private EditText et_feedback_content;
	/**	文本框-联系方式*/
	private EditText et_feedback_relation;
	/**	按钮-完成*/
	private Button rl_accomplish_button;
	
	/**
	 * Read once in initData; without a user id the request in submitAdvice is skipped.
	 */
	private User mUser;
	
	/**	用户反馈的内容 */
	private String content;
    /**	联系方式QQ,邮箱*/
	private String relation;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advice);
		init(savedInstanceState);
	}
	
    /**
     * 初始化view对象
     * @param savedInstanceState
     */
	@Override
	public void initView(Bundle savedInstanceState) {
         // mTitle must be set before super.initView, because the base class copies it into the
         // header title view there.
         String header_name = getIntent().getStringExtra("header_name");
         mTitle = header_name;
		 super.initView(savedInstanceState);
		 // INVISIBLE overrides the VISIBLE state the base class has just set, and it keeps the
		 // area's space in the header while hiding it.
		 ll_header_right.setVisibility(View.INVISIBLE);
         mBizInterface = BizInterfaceFactory.getBizInterface(this);
	     iv_btn_cancel=(ImageView) findViewById(R.id.iv_btn_cancel);
	     et_feedback_content=(EditText) findViewById(R.id.et_feedback_content);
	     et_feedback_relation=(EditText) findViewById(R.id.et_feedback_relation);
	     rl_accomplish_button=(Button)findViewById(R.id.rl_accomplish_button);
            // The watcher calls afterTextChanged on this activity, which toggles the clear icon
            // for the contact field.
            et_feedback_relation.addTextChangedListener(new EditTextWatcher(this));
	}
	
    /**
     * 初始化view数据
     * @param savedInstanceState
     */
	@Override
	public void initData(Bundle savedInstanceState) {		
		mUser = GlobalApp.getInstance().getCurrentUser();
	    rl_accomplish_button.setOnClickListener(this);
	    iv_btn_cancel.setOnClickListener(this);
		// The icon shows only when a non-empty mobile number was prefilled; a user with an empty
		// mobile string gets GONE.
		if(mUser != null && mUser.getMobile().length() > 0){
			 et_feedback_relation.setText(mUser.getMobile());
			 iv_btn_cancel.setVisibility(View.VISIBLE);
		}else{
			 iv_btn_cancel.setVisibility(View.GONE);
		}
		//显示虚拟键盘
		ViewUtil.showInputMethod(et_feedback_content);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.ll_header_left://左侧
				// Unlike the base class handler for the same view, this one hides the keyboard and
				// finishes without posting the player stop event.
				ViewUtil.hideInputMethod(et_feedback_content);
				finish();
				break;
			case R.id.iv_btn_cancel://删除图标
				// Clearing the text triggers afterTextChanged with a blank value, which hides this
				// icon again.
				et_feedback_relation.setText(null);
				break;
			case R.id.rl_accomplish_button://完成提交
				submitAdvice();
				break;
		}
	}
	
	
	/**
	 * 提交建议
	 */
	public void submitAdvice(){
		content=et_feedback_content.getEditableText().toString();
		relation=et_feedback_relation.getEditableText().toString();
		// Only one field is shaken per tap: if both are blank, only the feedback field shakes.
		if(StringUtil.isBlank(content)){//判断输入内容不为空
			ViewUtil.selectFrameShake(this,et_feedback_content);
		}else if(StringUtil.isBlank(relation)){
			ViewUtil.selectFrameShake(this ,et_feedback_relation);
		}else{			
			// work runs off the main thread, then onTaskComplete or onError reports the result.
			AsyncUtil.invoke(new AsyncUtil.SyncTask() {	
				BaseResp resp=null;
				@Override
				public void work() throws Exception {
					// 业务处理
					if(mUser != null && mUser.getId() != null){
						// resp stays null when there is no user or user id, so onTaskComplete
						// shows the failure toast without any request being made.
						resp = mBizInterface.submitAdvice(content,relation,mUser.getId());
					}
				}
				
				@Override
				public void onTaskComplete() {
					// Success needs a non-null response with its flag set; anything else,
					// including a skipped request, counts as failure.
					if (resp != null && resp.isFlag()) {	
						BizUtil.statistics(AdviceActivity.this,null,"user_suggest");//建议数统计
						// 显示成功信息	
						MsgUtil.toastShort(AdviceActivity.this,R.string.feedback_succeed);
					} else {
						//显示失败信息
						MsgUtil.toastShort(AdviceActivity.this,R.string.feedback_error);
					}
				}
				
				@Override
				public void onError(Exception ex) {
					// Exceptions thrown in work end up here and get the same failure message.
					MsgUtil.toastShort(AdviceActivity.this,R.string.feedback_error);
				}
			});
		}
	}

		/**
	     * EditText内容变化时触发
     */
	@Override
	public void afterTextChanged(String value) {
		// A blank value, such as whitespace only, hides the icon even though the field isn't
		// empty.
		if(StringUtil.isNotBlank(value)){
            iv_btn_cancel.setVisibility(View.VISIBLE);
		}else{
			iv_btn_cancel.setVisibility(View.GONE);
		}
	}

/* ------------------------------------- 友盟统计 ---------------------------------------- */
	@Override
	public void onResume() {
		super.onResume();
		// Page statistics are paired: each resume is matched by the pause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
