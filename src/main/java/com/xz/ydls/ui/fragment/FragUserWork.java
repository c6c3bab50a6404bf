/*
 * Shows the signed-in user's works in a pull-to-refresh list, or a login prompt when GlobalApp
 * holds no current user. An EventBus event handled on the main thread picks which of the two is
 * shown. onLoadData fetches pages for user_id and, depending on mType, replaces or appends to
 * mList, which the adapter displays. Pull-down resets to page 1 and pull-up advances mCurrPage.
 * The login dialog validates phone and code, logs in, stores the user, reloads the list and posts
 * a refresh event tagged for FragUser.
 */
package com.xz.ydls.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.ui.view.TimerCount;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ValidateUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.LoginResp;
import com.xz.ydls.access.model.resp.QueryWorkListResp;
import com.xz.ydls.adapter.ChangeColorRingAdapter;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.util.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 用户作品列表，未登录时显示登录入口
 */
public class FragUserWork extends BaseListFrag implements OnClickListener,OnLoadDataListener, OnRefreshListener2<ListView>{

	/**
	 * List whose pull mode switches between pull-down only and both directions, depending on
	 * whether the server reports more pages.
	 */
	private PullToRefreshListView lv_music_hot;
	private ChangeColorRingAdapter mAdapter = null;//修改彩铃Adapter
	private List<RingItem> mList = null;//彩铃数据
	/**
	 * Inputs of the login dialog; loginOperation rebinds them against each freshly created dialog.
	 */
	private EditText et_mobile_number,et_import_code;
	private CustomAlertDialog mDialog = null;
	private Button btn_verify = null;
	/**
	 * Countdown on the verify button; a new one is created for each accepted phone number.
	 */
	private TimerCount timer_count = null;
	private TextView btn_login,tv_music_name;
	private IBizInterface mBizInterface;
	private User mUser;
	private Integer type;//类型
	private View mView;
	/**
	 * Query parameter for queryWorkList, taken from the current user in onEventMainThread or after
	 * login; it stays null until one of these runs.
	 */
	private String user_id;
	/**
	 * Stub holding the login prompt; making it visible inflates it, after which btn_login can be
	 * found through mView.
	 */
	private ViewStub vs_on_login;
	private final String mTag = FragUserWork.class.getSimpleName() + "_";//Adapter使用的标签前缀
	private int mType = 1;//加载数据类型 1为下拉刷新，2为上拉加载更多
	private int mCurrPage = 1;//加载第几页
	/**
	 * Shared with the adapter through setFinalHttp.
	 */
	private FinalHttp mFinalHttp = new FinalHttp();

	/**
	 * Assigns mView and mActivity before calling init; initView builds the adapter with mActivity
	 * and finds every view through mView.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.frag_user_work, container, false);
		mActivity = getActivity();
		init(savedInstanceState);
		
		return mView;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// The adapter is built over this same list instance, so later clear and addAll calls on
		// mList followed by notifyDataSetChanged update what is shown.
		mList = new ArrayList<RingItem>();
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
		mAdapter = new ChangeColorRingAdapter(mActivity, mList, R.layout.item_change_color_ring ,mTag,type);
		mAdapter.setFinalHttp(mFinalHttp);
		vs_on_login = (ViewStub) mView.findViewById(R.id.vs_on_login);
		lv_music_hot = (PullToRefreshListView) mView.findViewById(R.id.lv_music_hot);
		lv_music_hot.setOnRefreshListener(this);
		lv_music_hot.setAdapter(mAdapter);
		// Starts with pull-down only; onLoadData enables pull-up once a page reports more data.
		lv_music_hot.setMode(Mode.PULL_FROM_START);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Unregistering first stops a repeated initData from registering the same subscriber
		// twice, which EventBus rejects.
		EventBus.getDefault().unregister(this);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-triggers a refresh on return only when a load has already completed but the list is
		// still empty.
		if(mIsLoaded && (mList == null || mList.isEmpty()))
			lv_music_hot.setRefreshing();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData, so the bus stops delivering events once the
		// fragment is destroyed.
		EventBus.getDefault().unregister(this);
	}
	
	/**
	 * The current user in GlobalApp, not the event payload, decides between loading the list and
	 * showing the login prompt. With a user, every event triggers a load. A second load runs only
	 * for an event tagged with this class name that carries RefreshEventData while mIsLoaded is
	 * still false, and that also sets mIsLoaded.
	 */
	public void onEventMainThread(EventObject<?> eventObj) {
		mUser = GlobalApp.getInstance().getCurrentUser();
		if (mUser != null) {
			user_id = mUser.getId();//用户ID，查询作品列表的参数
			vs_on_login.setVisibility(View.GONE);
			onLoadData();
			if (!mIsLoaded && eventObj.isTagWith(FragUserWork.class.getSimpleName()) && eventObj != null) {
				Object obj = eventObj.getData();
				if(obj instanceof RefreshEventData) {
					onLoadData();
					mIsLoaded = true;
				}
			}
		} else {
			vs_on_login.setVisibility(View.VISIBLE);
			// btn_login belongs to the stub's layout, so it can only be looked up after the stub
			// has been made visible.
			btn_login = (TextView) mView.findViewById(R.id.btn_login);
			btn_login.setOnClickListener(this);
		}
		
	}
	
	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Back to the first page; mType 1 makes a successful response replace mList instead of
		// appending to it.
		mCurrPage = 1;
		mType = 1;
		stopPlayer();
		onLoadData();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number is advanced before the request; a failed request steps it back, so the
		// next pull-up asks for the same page.
		mCurrPage++;
		// mType 2 makes a successful response append to mList.
		mType = 2;
		onLoadData();
	}
	
	@Override
	public void onLoadData() {
		// user_id and mCurrPage are read when the task runs and mType when it completes, so the
		// pull that set them decides which page is fetched and how it is merged.
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			QueryWorkListResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryWorkList(user_id,mCurrPage, AppConstant.PAGE_SIZE);
			}
			
			@Override
			public void onTaskComplete() {
				if(resp.isFlag()) {
					// A zero record count shows the empty layout and returns early. It leaves
					// mList, the pull mode and mIsLoaded as they were.
					if(resp.getRecord_count() == 0) {
						showEmptyLayout(R.string.no_data);
						lv_music_hot.onRefreshComplete();
						return;
					}
					if(mType == 1)
						mList.clear();
					
					// With more pages, Mode.BOTH lets a pull-up request mCurrPage + 1. On the last
					// page only pull-down remains, and the no-more footer appears only when the
					// total count exceeds 10, e.g. 11 records shows it and 10 does not.
					if(resp.has_more()) {
						lv_music_hot.setMode(Mode.BOTH);
					} else {
						lv_music_hot.setMode(Mode.PULL_FROM_START);
						if(resp.getRecord_count() > 10){
							lv_music_hot.showLoadCompleteFooterView();//显示footerView 文案：没有更多了
						}
					}
					
					mList.addAll(resp.getList());
					mAdapter.notifyDataSetChanged();
					
				} else {
					if(mType == 2)
						mCurrPage--;
					MsgUtil.toastLong(mActivity, resp.getMsg());
				}
				
				// Set even after a server-side failure, so onResume can trigger a refresh while
				// the list stays empty.
				mIsLoaded = true;
				lv_music_hot.onRefreshComplete();
			}
			
			@Override
			public void onError(Exception ex) {
				if(mType == 2)
					mCurrPage--;
				// On an exception a pull-up page is rolled back. mList keeps its rows and
				// mIsLoaded is not set.
				showEmptyLayout(R.string.no_data_try_refresh_again);
				lv_music_hot.onRefreshComplete();
			}
		});
		
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_login://登录
			showLoginDialog();
			break;
		default:
			break;
		}
	}
	/**
	 * 弹框登录
	 */
	private void showLoginDialog() {
		// A new dialog is created on each click; loginOperation then binds the fields and buttons
		// of this instance.
		mDialog = new CustomAlertDialog(mActivity, R.layout.pop_set_color_login, Gravity.CENTER);
		mDialog.show();
		loginOperation();
	}
	
	public void loginOperation(){
		et_mobile_number = (EditText) mDialog.getView(R.id.et_mobile_number);//手机号码
		et_import_code = (EditText) mDialog.getView(R.id.et_import_code);//输入验证码
		tv_music_name = (TextView) mDialog.getView(R.id.tv_music_name);//提示文本
		btn_verify = (Button) mDialog.getView(R.id.btn_verify);//获取验证码
		Button bt_user_login_cancel = (Button) mDialog.getView(R.id.bt_user_login_cancel);//取消
		Button bt_user_login_confirm = (Button) mDialog.getView(R.id.bt_user_login_confirm);//确定
		
		//获取验证码 按钮
		btn_verify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = et_mobile_number.getText().toString();//手机号码
				if (phoneNumber(phone)) {
					// Counts down 60,000 ms with 100 ms ticks on the verify button; this handler
					// itself makes no network call, only the timer and the hint text change.
					timer_count = new TimerCount(btn_verify, v.getResources().getColor(R.color.color_e63733), 60 * 1000, 100); // 倒计时开始
					timer_count.start();
					tv_music_name.setText("验证码发送到:"+phone); //提示文本
				}

			}
		});
		//确定 按钮
		bt_user_login_confirm.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String phone = et_mobile_number.getText().toString();//手机号码
				String verify = et_import_code.getText().toString();//验证码
				// The code is checked only after the phone passes, because of the short-circuit;
				// each failing check shows its own toast.
				if (phoneNumber(phone)&&verifyNumber(verify)) {
					//发起登录请求
					login(phone,verify);
				}
				  
			}
		});
		//取消 按钮
		bt_user_login_cancel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// hide keeps the dialog object; each login click builds a fresh CustomAlertDialog
				// in showLoginDialog.
				mDialog.hide();  
			}
		});
	}
	
	/**
	 * 校验手机号码
	 * @param phone(String) 手机号码
	 * @return (boolean)true or false
	 */
	public boolean phoneNumber(String phone) {
		// Returns true only for a non-blank number accepted by ValidateUtil.isValidMobile; blank
		// and invalid input each toast a different message.
		boolean isok = false;
		if (!StringUtil.isBlank(phone)) {
			if (ValidateUtil.isValidMobile(phone)) {
				isok = true;
			} else {
				MsgUtil.toastShort(mActivity, R.string.input_phone_error);
			}
		} else {
			MsgUtil.toastShort(mActivity, R.string.input_phone);
		}
		return isok;
	}
	
	/**
	 * 校验验证码
	 * @param verify(String) 验证码
	 * @return (boolean)true or false
	 */
	public boolean verifyNumber(String verify) {
		boolean isok = false;
		if (!StringUtil.isBlank(verify)) {
			// Requires a code that isValidVerifyCode accepts with a length argument of 6.
			if (ValidateUtil.isValidVerifyCode(verify, 6)) {
				isok = true;
			} else {
				MsgUtil.toastShort(mActivity, R.string.input_six_verify);
			}
		} else {
			MsgUtil.toastShort(mActivity, R.string.input_verify);
		}
		return isok;
	}
	
	/**
	 * 用户登录
	 */
	public void login(final String mobile, final String verify_code) {
		// mIsRefresh is set to true just before the check, so the progress dialog is always shown
		// and every branch below dismisses it.
		mIsRefresh = true;
		if(mIsRefresh) {
			mLoadingProgressDialog.show();
		}
		
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			LoginResp resp = null;
			@Override
			public void work() throws Exception {
				//用户登录返回数据
				resp = mBizInterface.login(mobile, verify_code);
			}
			
			@Override
			public void onTaskComplete() {
				if(resp.isFlag()) {
					if(mIsRefresh) {
						mLoadingProgressDialog.dismiss();
					}
					// On success the user is stored, the dialog is hidden, the list is reloaded
					// for the new id, and FragUser is told to refresh through an event tagged with
					// its class name.
					mUser = resp.getUser();//登录成功取出用户信息
					SharePreferenceUtil.getInstance(mActivity).setUser(mUser);//保存用户信息到SP
					// The user is stored both in SharedPreferences and in GlobalApp;
					// onEventMainThread reads it back through getCurrentUser.
					GlobalApp.getInstance().setUser(mUser);//保存User全局变量
					
					mDialog.hide();
					vs_on_login.setVisibility(View.GONE);
					user_id = mUser.getId();//用户id
					onLoadData();
					//通知FragUser刷新
					EventBus.getDefault().post(new EventObject<RefreshEventData>(FragUser.class.getSimpleName(), new RefreshEventData()));
				} else {
					// A false flag is reported as a wrong verification code, and the dialog stays
					// open for another try.
					MsgUtil.toastShort(mActivity, R.string.verify_error);
					if(mIsRefresh) {
						mLoadingProgressDialog.dismiss();
					}
				}
			}
			
			@Override
			public void onError(Exception ex) {
				// On an exception only the progress dialog is dismissed; no message is shown and
				// the login dialog stays open.
				if(mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
			}
		});	
	}
}
