/*
 * Hosts the four tab fragments of a ringtone app and acts as the event hub behind them. Fragments
 * post EventBus events with string tags, and onEventMainThread routes each tag to login, collect,
 * share, DIY ringback or download handling. Network calls go through IBizInterface inside
 * AsyncUtil tasks; each successful user change is written to both SharePreferenceUtil and
 * GlobalApp, then a refresh event is posted for FragUser. One mDialog field holds whichever popup
 * is open, so each flow replaces the previous one. Downloads share the file, progress,
 * mCurrentItem and mRingItem fields with the progress handler, the failure callback and the
 * stop-and-check path in deleteMusic.
 */
package com.xz.ydls.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.MyHandler;
import com.xz.base.core.net.UrlEncode;
import com.xz.base.core.share.ShareProxy;
import com.xz.base.core.ui.BaseFragmentActivity;
import com.xz.base.core.ui.listeners.EditTextWatcher;
import com.xz.base.core.ui.listeners.OnEditTextChangedListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.ui.view.TimerCount;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.util.ExceptionUtil;
import com.xz.base.util.LogUtil;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.NetUtil;
import com.xz.base.util.PhoneUtil;
import com.xz.base.util.SmsContent;
import com.xz.base.util.StorageUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ThreadUtil;
import com.xz.base.util.ValidateUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.CollectResp;
import com.xz.ydls.access.model.resp.LoginResp;
import com.xz.ydls.access.model.resp.SetDiyResp;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumOperatorType;
import com.xz.ydls.domain.enums.EnumRingtoneType;
import com.xz.ydls.domain.enums.EnumSetCountType;
import com.xz.ydls.domain.enums.EnumSexCallBack;
import com.xz.ydls.domain.enums.EnumShareType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.OpenAccountEventData;
import com.xz.ydls.domain.event.OpenDialogEventData;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.domain.event.SetCountEventData;
import com.xz.ydls.domain.event.ShareEventData;
import com.xz.ydls.ui.fragment.FragChannel;
import com.xz.ydls.ui.fragment.FragRecommend;
import com.xz.ydls.ui.fragment.FragSearch;
import com.xz.ydls.ui.fragment.FragUser;
import com.xz.ydls.update.UpdateMgr;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class FragActivity extends BaseFragmentActivity implements View.OnClickListener, PlatformActionListener, TextView.OnEditorActionListener {
	private static final String TAG = "FragActivity";
	/**
	 * Time of the last back press that only showed the exit hint. It starts at 0, so the first
	 * press is always more than 2000 ms after it and only shows the hint.
	 */
	private long mFirstTime = 0;
	private FragRecommend mFragRecommend; // 铃声推荐界面
	private FragChannel mFragChannel; // 铃声专辑界面
	private FragSearch mFragSearch; // 铃声搜索界面
	private FragUser mFragUser; // 用户中心界面
	private RadioButton rb_channel; // 铃声专辑mFragChannel
	private RadioButton rb_recommend; // 铃声推荐mFragRecommend
	private RadioButton rb_search; // 铃声搜索mFragSearch
	private RadioButton rb_user; // 用户中心mFragUser
	/**
	 * Fragments already added to the container, in the order they were added. changeFragment hides
	 * every entry and uses membership in this list to choose between show and add.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private User mUser = null;
	private String mUserId = null;
	private IBizInterface mBizInterface;
	/**
	 * Shared by every popup: the login, DIY, share and set-ring flows each assign a new dialog
	 * here, and their button listeners hide whatever instance the field holds at the moment they
	 * run.
	 */
	private CustomAlertDialog mDialog = null;
	private EditText et_mobile_number = null;   //  登陆phone
	private  EditText et_import_code = null;  //   登陆吗
	private Button bt_user_login_confirm = null; // 登陆
	private Button bt_set_diy_confirm = null; //确定按钮
	private EditText no_login_code = null; //没登陆验证码
	private EditText no_login_number = null; //没登陆号码
	private Button  btn_verify = null; //验证
	private Platform.ShareParams mShareParams;
	private RingItem mShareRing = null; // 正在分享的单曲，分享成功后增加分享统计记录
	// 设置铃声
	private int progress = 0;
	/**
	 * Local target of the current download, set by setMusicDownloadPath. download checks it to
	 * skip the network when the file already exists, and the failure callback and
	 * whetherDeleteMusic delete it.
	 */
	private File file = null;
	/**
	 * Static text that xinLangFenXiang puts into the share parameters before sharing.
	 */
	public static String text;
	/**
	 * Item whose download progress is on screen. The progress handler drops messages whose what is
	 * not this item's numeric id, and setCollectMusic builds its set-count event from it.
	 */
	private RingItem mCurrentItem = null;
	/**
	 * Item of a download that may still be incomplete. deleteMusic runs the remote size check only
	 * while this is non-null, and a failed download or a deleted file clears it.
	 */
	private RingItem mRingItem = null;
	/**
	 * Tag taken from the download event, used as the log tag for progress output.
	 */
	private String mTag = null;      
	// 铃声下载
	private HttpHandler<File> mHttpHandler = null;
	/**
	 * One FinalHttp instance serves every download; mHttpHandler keeps the handle of the latest
	 * one so deleteMusic can stop it.
	 */
	private FinalHttp mFinalHttp = new FinalHttp();  

	// 用于下载的进度条对象
	private ProgressBar pb_download = null;
	private TextView tv_current_download = null; 
	
	/**
	 * 显示下载进度的handler 
	 */
	private MyHandler mMyHandler = new MyHandler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int progress = msg.arg1;
			// The handler runs on the main looper, so the bar and label change on the UI thread.
			// msg.what carries the item id and arg1 the percentage: with current item id "42", a
			// message with what 42 and arg1 30 shows 30%, and any other what is ignored. The id
			// must parse as an int.
			Integer id = Integer.parseInt(mCurrentItem.getId());
			if (id.equals(msg.what)) {  
				LogUtil.error(mTag, String.valueOf(progress));  
				pb_download.setProgress(progress);
				tv_current_download.setText((progress) + "%");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		// init is inherited and receives the saved state; this activity supplies initView and
		// initData.
		init(savedInstanceState);
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		mFragRecommend = new FragRecommend();
		mFragChannel = new FragChannel();
		mFragSearch = new FragSearch();
		mFragUser = new FragUser();
	
		// Runs before any tab click, so mFragRecommend is the first screen and is already in
		// mFragments when changeFragment later hides or shows it.
		loadDefaultFrag();
		
		rb_recommend = (RadioButton) findViewById(R.id.rb_recommend);
		rb_channel = (RadioButton) findViewById(R.id.rb_channel);
		rb_search = (RadioButton) findViewById(R.id.rb_search);
		rb_user = (RadioButton) findViewById(R.id.rb_user);
		// 设置监听的响应事件
		rb_recommend.setOnClickListener(this);
		rb_channel.setOnClickListener(this);
		rb_search.setOnClickListener(this);
		rb_user.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The business interface is created before the EventBus registration below, so every
		// handler reached through onEventMainThread finds it set.
		mBizInterface = BizInterfaceFactory.getBizInterface(this);
		
		// 注册服务
		EventBus.getDefault().register(this);
		
		// 检查更新
		UpdateMgr.getInstance(this).checkUpdateInfo(null, true);
		// The storage check only warns with a toast; registration and the update check have
		// already run by then.
		boolean flag = StorageUtil.checkSDCard(this, 0);
		if (!flag) {
			MsgUtil.toastShort(mContext, getString(R.string.sdcard_is_not_available));
			return;
		}
	}
	
	private void loadDefaultFrag() {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(R.id.fl_fragment, mFragRecommend).commit(); // 默认加载mFragRecommend
		mFragments.add(mFragRecommend);
	}

	private void changeFragment(Fragment frag) {
		try{
			FragmentManager fm = this.getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			// Hiding every tracked fragment first leaves only the target visible after commit,
			// whether it was already added or not.
			for (Fragment item : mFragments) {
				transaction.hide(item);
			}
			// A fragment is added to the container the first time it is chosen; later picks only
			// show it, so its state survives tab switches.
			if (mFragments.contains(frag)) {
				transaction.show(frag).commit();
			} else {
				mFragments.add(frag);
				transaction.add(R.id.fl_fragment, frag).commit();
			}
		}catch(Exception ex){
			System.out.println(ex.getMessage());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_channel: // 铃声专辑
			BizUtil.statistics(mContext,null,"channel");
			changeFragment(mFragChannel); // 切换fragment
			break;
		case R.id.rb_recommend: // 铃声推荐
			BizUtil.statistics(mContext,null,"suggest");
			// Choosing the recommend tab also posts a refresh event tagged with FragRecommend's
			// simple name before switching, so that fragment reloads its content.
			EventBus.getDefault().post(new EventObject<RefreshEventData>(FragRecommend.class.getSimpleName(),new RefreshEventData()));
			changeFragment(mFragRecommend);
			break;
		case R.id.rb_search: // 铃声搜索
			BizUtil.statistics(mContext,null,"search");
			changeFragment(mFragSearch);
			break;
		case R.id.rb_user: // 个人中心
			BizUtil.statistics(mContext,null,"my_data");
			changeFragment(mFragUser);
			break;

		default:
			break;
		}
		//切换时停止音乐
		stopPlayer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the app as foreground in GlobalApp; onPause sets the same flag back to background.
		// Both lifecycle methods also report to MobclickAgent.
		GlobalApp.getInstance().setIs_background(false);
		/** @Description: 统计信息--页面使用 */
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GlobalApp.getInstance().setIs_background(true);
		/** @Description: 统计信息--页面使用 */
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from EventBus to pair with the register call in initData, then closes the
		// app-wide disk cache.
		EventBus.getDefault().unregister(this);
		GlobalApp.getInstance().closeDiskCache();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Window in ms for the double back press. Example: a press at 10000 with mFirstTime 0
			// gives 10000 > 2000, so the hint shows and mFirstTime becomes 10000; a press at 11500
			// gives 1500, so GlobalApp.exit runs and default handling follows.
			int second = 2000;
			long secondTime = System.currentTimeMillis();
			if (secondTime - mFirstTime > second) {// 如果两次按键时间间隔大于2秒，则不退出
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mFirstTime = secondTime;// 更新mFirstTime
				flag = true;
			} else {
				GlobalApp.getInstance().exit();
				flag = super.onKeyUp(keyCode, event);
			}
			break;
		default:
			// Keys other than back keep the default handling.
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	/**
	 * EventBus calls this on the main thread for every posted EventObject. The tag chooses the
	 * handler, and each handler casts the payload to the type its tag implies; a tag not listed
	 * here is ignored.
	 */
	public void onEventMainThread(EventObject<?> obj) {
		
		// A ringback request opens either the VIP confirm dialog or the phone-and-code dialog;
		// setRing makes the choice.
		if (obj.isTagWith("set_ring_no_login_memder")) {
			setRing(obj);
		// 打开录入电话和验证码的d对话框
		}else if (obj.isTagWith("open_dialog")) {
			loginOperation(obj);
		// 收藏
		}else if (obj.isTagWith("collect")) {
			collect(obj);
		// 取消收藏
		}else if (obj.isTagWith("un_collect")) {
			unCollect(obj);
		// 分享
		}else if (obj.isTagWith("share")) {
			openShareDialog(obj);
		// 收藏或者取消
		}else if (obj.isTagWith("collect_maybe_cancel")) {
			collectMaybeCancel(obj);
		// music下载
		}else if (obj.isTagWith("music_download")) {
			download(obj);
			// 删除音乐
		}else if (obj.isTagWith("delete_download_music")) {
			deleteMusic();
		}
	}
	
	/**
	 * 发送验证码请求
	 * @param mobile
	 */
	public void sendSms(final String mobile,final Context context){
		// The request runs in work and the result is read in onTaskComplete. A thrown request goes
		// to onError, which shows the same failure toast as a false flag.
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			BaseResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.sendSms(mobile);
			}
			@Override
			public void onTaskComplete() {
				if(resp.isFlag()){
					BizUtil.statistics(mContext,null,"set_diy_verify_number");
				}else{
					MsgUtil.toastShort(FragActivity.this, R.string.send_defeated);
				}
			}
			
			@Override
			public void onError(Exception ex) {
				MsgUtil.toastShort(FragActivity.this, R.string.send_defeated);
				
			}
		});
	}
	
	/**
	 * 发送登陆的验证码
	 * @param mobile
	 * @param context
	 * @return
	 */
	public boolean sendLoginSms(final String mobile,final Context context){
		// The request finishes after this method returns, so the value returned is always the
		// initial false; the outcome shows only through the statistic or the toast.
		boolean flag = false;
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			BaseResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.sendLoginCode(mobile);
			}
			@Override
			public void onTaskComplete() {
				if(resp.isFlag()){
					BizUtil.statistics(mContext,null,"set_login_verify_number");
				}else{
					MsgUtil.toastShort(FragActivity.this, R.string.send_defeated);
				}
			}
			
			@Override
			public void onError(Exception ex) {
				
			}
		});
		return flag;
	}
	
	/**
	 * @Title:	setDiy
	 * @Description:	点击确定设置diy;	弹出框展现入的电话，想要设置为彩铃的铃声，确定之后，就进行彩铃的设置
	 * @param eventData
	 * @param context
	 */
	public void setDiy(final OpenAccountEventData eventData,final Context context){
		final RingItem item = eventData.getItem();
		// Uses the inherited mLoadingProgressDialog field; onTaskComplete and onError both dismiss
		// it.
		mLoadingProgressDialog = new LoadingProgressDialog(context,false);
		mLoadingProgressDialog.show();
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			SetDiyResp resp = null;
			@Override
			public void work() throws Exception {
				// Sends the mobile, the verify code (null when called from userYesVip) and the
				// ring's type and id.
				resp = mBizInterface.setDiy(eventData.getMobile(),eventData.getVerify_code(),item.getType(), item.getId());
			}
			@Override
			public void onTaskComplete() {
				mLoadingProgressDialog.dismiss();
				if(resp.isFlag()){
					BizUtil.statistics(mContext,null,"set_polyphonic");
					BizUtil.statistics(mContext,null,"set_vip_member");
					// A logged-in user keeps its record, DIY fields and membership updated; otherwise the
					// user returned by the server is stored.
					mUser = GlobalApp.getInstance().getCurrentUser();
					if(mUser != null){
						mUser.setVip_user(resp.getUser().isVip_user());
						mUser.setDiy_ring_name(item.getName());
						mUser.setDiy_ring_author(item.getAuthor());
						mUser.setDiy_ring_url(item.getPlay_url());
					}else{
						mUser = resp.getUser();
					}	
					// Saving to both SharedPreferences and GlobalApp keeps the stored user and the
					// in-memory current user the same; FragUser is then told to refresh.
					SharePreferenceUtil.getInstance(mContext).setUser(mUser);
					GlobalApp.getInstance().setUser(mUser);
					EventBus.getDefault().post(new EventObject<RefreshEventData>(FragUser.class.getSimpleName(),new RefreshEventData()));
					// The input dialog is hidden and mDialog is replaced by a success popup whose
					// only button hides it.
					mDialog.hide(); 	//隐藏dialog
					mDialog = new CustomAlertDialog(context, R.layout.pop_set_vip_succeed,Gravity.CENTER);	//重新加载一次
					Button bt_my_aware = (Button) mDialog.getView(R.id.bt_my_aware);	//确认
					bt_my_aware.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.hide();
						}
					});
				}else{
					MsgUtil.toastShort(FragActivity.this, R.string.set_succeed_error);
				}
			}
			
			@Override
			public void onError(Exception ex) {
				mLoadingProgressDialog.dismiss();
			}
		});
	}

	/**
	 * @Title:	setCount
	 * @Description:	 添加设置量
	 * @param type
	 * @param data
	 */
	public void setCount(final Integer type,EventObject<?> data){
		// Counts are sent only while the network is connected. The FragUser refresh is posted
		// before the request starts, and the response is only printed.
		if (NetUtil.isNetworkConnected(mContext)) {
			EventBus.getDefault().post(new EventObject<RefreshEventData>(FragUser.class.getSimpleName(), new RefreshEventData()));
			// The payload must be a SetCountEventData; the callers in this class wrap it in an
			// EventObject with a null tag.
			SetCountEventData eventData = (SetCountEventData)data.getData();
			final RingItem item =eventData.getItem();
			AsyncUtil.invoke(new AsyncUtil.SyncTask() {
				BaseResp resp = null;
				@Override
				public void work() throws Exception {
					resp = mBizInterface.setCount(type, item.getType(), item.getId());
				}
				@Override
				public void onTaskComplete() {
					System.out.println(resp);
				}
				
				@Override
				public void onError(Exception ex) {
					
				}
			});
		}
	}
	
	/**
	 * @Title:	collect
	 * @Description:	收藏
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public void collect(EventObject<?> obj){
		OpenDialogEventData<RingItem,User> data = (OpenDialogEventData<RingItem,User>)obj.getData();
		final Integer type = data.getType();
		final RingItem item = data.getmParam();
		final User user = GlobalApp.getInstance().getCurrentUser();
		// Collecting needs a logged-in user; without one only the no-login toast appears and no
		// request is sent.
		if(user == null){
			MsgUtil.toastShort(this, R.string.no_login);
		}else{
			AsyncUtil.invoke(new AsyncUtil.SyncTask() {
				CollectResp resp = null;
				@Override
				public void work() throws Exception {
					resp = mBizInterface.collect(user.getId(),item.getType(),item.getId());
				}
				@Override
				public void onTaskComplete() {
					if(resp.isFlag()){
						BizUtil.statistics(mContext,item,"collect");
						mUser = GlobalApp.getInstance().getCurrentUser();
						// The server returns the whole collected id list, which replaces the
						// user's list; the listener then gets the original type and a null
						// payload.
						mUser.setCollected_id_list(resp.getCollected_id_list());
						SharePreferenceUtil.getInstance(mContext).setUser(mUser);
						GlobalApp.getInstance().setUser(mUser);
						((OpenDialogEventData<RingItem,User>)obj.getData()).getListener().onRefresh(type, null);
					}else{
						MsgUtil.toastShort(FragActivity.this, R.string.set_succeed_error);
					}
				}
				
				@Override
				public void onError(Exception ex) {
					
				}
			});
		}
	}
	/**
	 * @Title:	unCollect
	 * @Description:	取消收藏
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public void unCollect(EventObject<?> obj){
		// The current user is read up front, and its id is sent in the background request.
		EventObject<OpenDialogEventData<Object,Object>> eventObj = (EventObject<OpenDialogEventData<Object,Object>>) obj;
		final RingItem item = (RingItem) eventObj.getData().getmParam();
		final int typeId = eventObj.getData().getType();
		final User user = GlobalApp.getInstance().getCurrentUser();
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			CollectResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.unCollect(user.getId(),item.getType(),item.getId());
			}
			@Override
			public void onTaskComplete() {
				if(resp.isFlag()){
					BizUtil.statistics(mContext,item,"uncollect");
					mUser = GlobalApp.getInstance().getCurrentUser();
					mUser.setCollected_id_list(resp.getCollected_id_list());
					SharePreferenceUtil.getInstance(mContext).setUser(mUser);
					GlobalApp.getInstance().setUser(mUser);
			        // The listener gets typeId plus the value of EnumSexCallBack.取消收藏, whereas
			        // collect passes the type unchanged.
			        eventObj.getData().getListener().onRefresh(typeId + EnumSexCallBack.取消收藏.getValue(), null);
				}else{
					MsgUtil.toastShort(FragActivity.this, R.string.set_succeed_error);
				}
			}
			
			@Override
			public void onError(Exception ex) {
				
			}
		});
	}
	/**
	 * @Title:	openShareDialog
	 * @Description:	打开分享页面并分享
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public void openShareDialog(EventObject<?> obj){
		EventObject<ShareEventData> eventObj = (EventObject<ShareEventData>)obj;
		ShareEventData eventData = eventObj.getData();
		final ShareItem shareItem = eventData.getItem();
		// onComplete records a share statistic only while this is non-null.
		mShareRing = shareItem.getRing_item();
		mDialog = new CustomAlertDialog(eventObj.getContext(),R.layout.pop_share);
		LinearLayout ll_share_weixin = (LinearLayout) mDialog.getView(R.id.ll_share_weixin);	//微信
		LinearLayout ll_share_weixin_friend = (LinearLayout) mDialog.getView(R.id.ll_share_weixin_friend);
		LinearLayout ll_share_microblog = (LinearLayout) mDialog.getView(R.id.ll_share_microblog);
		LinearLayout ll_share_qq = (LinearLayout) mDialog.getView(R.id.ll_share_qq);
		LinearLayout ll_share_qqzone = (LinearLayout) mDialog.getView(R.id.ll_share_qqzone);
		Button btn_quit_share = (Button) mDialog.getView(R.id.btn_quit_share);
		//设置shareParams的内容
		mShareParams = new Platform.ShareParams();
		//微信分享的标题、标题链接
		mShareParams.setTitle(shareItem.getTitle());
		mShareParams.setTitleUrl(shareItem.getUrl());
		mShareParams.setText(shareItem.getDescription());
		mShareParams.setUrl(shareItem.getUrl());
        mShareParams.setImageUrl("http://file.sample-app.example/server1/image/20151018/14/logo114.png?v=2015102901");//默认图标
        mShareParams.setComment("我的铃声，与众不同");
        mShareParams.setSite("示例应用");
        mShareParams.setSiteUrl("http://m.sample-app.example");
        int shareType = eventData.getType();
        // Single-track shares (EnumShareType.单曲) use share type 5 with the play URL as music URL
        // and keep the default image; every other type uses share type 4 and takes the item's own
        // image when it is not blank.
        if (shareType == EnumShareType.单曲.getValue()) {
        	mShareParams.setMusicUrl(shareItem.getPlay_url());
        	mShareParams.setShareType(5); // 音乐
        } else {
        	if (StringUtil.isNotBlank(shareItem.getImage_url())) {
        		mShareParams.setImageUrl(shareItem.getImage_url());
        	}
        	mShareParams.setShareType(4); // 网页
        }
        btn_quit_share.setOnClickListener(new View.OnClickListener() {	//退出分享
            @Override
            public void onClick(View v) {
                mDialog.hide();
            }
        });
        ll_share_weixin.setOnClickListener(new View.OnClickListener() { //微信分享
            @Override
            public void onClick(View v) {
            	ShareProxy shareProxy = new ShareProxy(FragActivity.this,mShareParams,FragActivity.this);
            	// For single-track shares the proxy prepares its image path before sharing; other
            	// shares skip that step.
            	if (shareType == EnumShareType.单曲.getValue()) {
            		shareProxy.initImagePath();
            	}
            	shareProxy.shareForWechat();
            	BizUtil.statistics(mContext,null,"share_weixin");
            	mDialog.hide();
            }
        });
        ll_share_weixin_friend.setOnClickListener(new View.OnClickListener() {	//朋友圈分享
            @Override
            public void onClick(View v) {
            	ShareProxy shareProxy = new ShareProxy(FragActivity.this,mShareParams,FragActivity.this);
            	if (shareType == EnumShareType.单曲.getValue()) {
            		shareProxy.initImagePath();
            	}
            	shareProxy.shareForWechatMoments();
            	BizUtil.statistics(mContext,null,"share_weixin_friend");
                mDialog.hide();
            }
        });
        ll_share_microblog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mDialog.hide();
            	Intent intent = new Intent(mContext,AdviceShareMicroblogSina.class);
        		intent.putExtra("header_name", R.string.share_microblog_sina);
        		if(intent != null){
        			// The Weibo target gets this activity as listener and the parameters built
        			// here through static fields on AdviceShareMicroblogSina, set before the
        			// activity starts.
        			AdviceShareMicroblogSina.listener = FragActivity.this;
        			AdviceShareMicroblogSina.mShareParams = mShareParams;
        			startActivity(intent);
        		}
            }
        });
        //qq分享
        ll_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ShareProxy shareProxy = new ShareProxy(FragActivity.this,mShareParams,FragActivity.this);
            	shareProxy.shareForQQ();
            	BizUtil.statistics(mContext,null,"share_qq_friend");
                mDialog.hide();
            }
        });
        //qq空间分享
        ll_share_qqzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ShareProxy shareProxy = new ShareProxy(FragActivity.this,mShareParams,FragActivity.this);
            	shareProxy.shareForQQZone();
            	BizUtil.statistics(mContext,null,"share_qq_zone");
                mDialog.hide();
            }
        });
	}
	
	/**
	 * @Title:	share
	 * @Description:	分享同时增加分享统计记录
	 * @param item
	 */
	public void share(final RingItem item){
		User user = GlobalApp.getInstance().getCurrentUser();
		// A logged-out share is still reported, with a null user id.
		mUserId = user == null ? null : user.getId();
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			BaseResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.share(mUserId,item.getType(),item.getId());
			}
			@Override
			public void onTaskComplete() {
				System.out.println(resp);
			}
			
			@Override
			public void onError(Exception ex) {
				
			}
		});
	}

	
	/**
	 * @Title:	stopPlayer
	 * @Description:	 关闭铃声
	 */
	protected void stopPlayer() {
		// Posts a player_stop event; whichever subscriber handles that tag stops playback.
		PlayerEventData eventData = new PlayerEventData();
		EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", eventData));
	}
	
	
	
	
	/**
	 * @Title:	loginOperation
	 * @Description:	打开登录对话框，输入电话和验证码，点击验证码按钮发送验证码，点击确定按钮进行登录
	 * @param obj
	 */
	 @SuppressWarnings("unchecked")
	public void loginOperation(final EventObject<?> obj){
		// The payload's context builds the dialog, and the same event object is later passed to
		// login so its listener gets the result.
		EventObject<OpenDialogEventData<Object,Object>> eventObj = (EventObject<OpenDialogEventData<Object,Object>>) obj;
		mDialog = new CustomAlertDialog(eventObj.getContext(),R.layout.pop_set_color_login,Gravity.CENTER);
		final ImageView iv_btn_phone_cancel = (ImageView) mDialog.getView(R.id.iv_btn_phone_cancel); //登录电话叉叉
		final ImageView iv_btn_code_cancel = (ImageView) mDialog.getView(R.id.iv_btn_code_cancel);//登录验证码叉叉
		// Both clear icons start hidden; eliminateButton shows each one only while its field holds
		// non-blank text.
		iv_btn_phone_cancel.setVisibility(View.GONE);
		iv_btn_code_cancel.setVisibility(View.GONE);
		
		et_mobile_number = (EditText) mDialog.getView(R.id.et_mobile_number); 	//输入电话号码
		et_import_code = (EditText) mDialog.getView(R.id.et_import_code);	//输入验证码  
		// Registered so the IME Go action on the code field submits the login; see onEditorAction.
		et_import_code.setOnEditorActionListener(this);
		 btn_verify = (Button) mDialog.getView(R.id.btn_verify);	//点击验证码
		 Button bt_user_login_cancel = (Button) mDialog.getView(R.id.bt_user_login_cancel);
		 bt_user_login_confirm = (Button) mDialog.getView(R.id.bt_user_login_confirm);

		ViewUtil.showInputMethod(et_mobile_number);
		 
		 // 监测输入事件
		 et_mobile_number.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
			@Override
			public void afterTextChanged(String name) {
				 eliminateButton(name,iv_btn_phone_cancel);	//电话删除
			}
		 }));
		 et_import_code.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
			 @Override
			 public void afterTextChanged(String name) {
				 eliminateButton(name,iv_btn_code_cancel);
			 }
		 }));   
		 
		 //验证码按钮事件
		btn_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = et_mobile_number.getText().toString();// 电话号码
				// Only a valid number starts the button countdown, requests the login code and
				// starts watching incoming SMS to fill the code field.
				boolean flag_phone =  phoneNumber(phone,eventObj.getContext(),et_mobile_number);
				if(flag_phone){
					banButton(v,btn_verify);  //禁用验证码
					sendLoginSms(phone,eventObj.getContext());  //提交验证码事件
					// 监测短信
					monitorNumber(phone,et_import_code,2); //2代表的是登录的提示信息
				}
			}
		});
		//登录事件
		bt_user_login_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = et_mobile_number.getText().toString();
				String verify = et_import_code.getText().toString();
				boolean flag_phone =  phoneNumber(phone,eventObj.getContext(),et_mobile_number);
				// The code is validated only when the phone passed, so an invalid number shakes
				// just the phone field.
				boolean flag_verify =  flag_phone && verifyNumber(verify,eventObj.getContext(),et_import_code);
				if(flag_phone && flag_verify ){ 
					login(phone, verify, eventObj);
				}
			}
		}); 
		//取消登录事件
		bt_user_login_cancel.setOnClickListener(new View.OnClickListener() {  //“取消”
			@Override
			public void onClick(View v) {
				// Hides the keyboard for both fields before hiding the dialog.
				ViewUtil.hideInputMethod(et_mobile_number);
				ViewUtil.hideInputMethod(et_import_code);
				mDialog.hide();
			}
		});
		//登录电话取消叉叉
		iv_btn_phone_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	//清空数据
				et_mobile_number.setText(null);
			}
		});
		//验证码取消叉叉
		iv_btn_code_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_import_code.setText(null);
			}
		});
	}
		
		
	/**
	 * @Title:	login
	 * @Description:	将电话和验证码提交到接口进行登录，登录结果返回字段：
	 * 					flag【true or false】 有flag值true-登录成功  false 登录失败 if（true）：页面刷新的同时更新sp中用户数据，  else ：提示验证码错误错误
	 * @param mobile
	 * @param verify_code
	 * @param obj
	 */
	public void login(final String mobile,final String verify_code,final EventObject<OpenDialogEventData<Object,Object>> obj){
		// Type from the payload; on success the listener gets it offset by the value of
		// EnumSexCallBack.更新用户信息, together with the new user.
		final Integer typeId = obj.getData().getType(); 
		mLoadingProgressDialog = new LoadingProgressDialog(obj.getContext(),false);
		mLoadingProgressDialog.show();
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			LoginResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.login(mobile, verify_code);
			}
			@Override
			public void onTaskComplete() {
				// On success the server's user replaces the current one in SharedPreferences and
				// GlobalApp, the dialog closes and the listener gets the user. On a false flag a
				// verify-error toast shows and the dialog stays open for another try.
				if(resp.isFlag()){
					BizUtil.statistics(mContext,null,"login");   //统计add
					mLoadingProgressDialog.dismiss();
					mUser = resp.getUser();
					SharePreferenceUtil.getInstance(mContext).setUser(mUser);  // 将User数据存入sp中
					GlobalApp.getInstance().setUser(mUser);
					mDialog.hide();
					obj.getData().getListener().onRefresh(typeId + EnumSexCallBack.更新用户信息.getValue(), mUser);
				}else{
					MsgUtil.toastShort(obj.getContext(), R.string.verify_error);
					mLoadingProgressDialog.dismiss();
				}
			}
			
			@Override
			public void onError(Exception ex) {
				mLoadingProgressDialog.dismiss();
			}
		});
	}
	
	
	/**
	 * @Title:	userFaultVip
	 * @Description:	没有登陆点击彩铃需要输入电话和验证码，确认进行提交
	 * @param item
	 * @param context
	 */
	private void userFaultVip(final RingItem item,final Context context){
		mDialog = new CustomAlertDialog(context,R.layout.pop_set_color_ring,Gravity.CENTER);
		final ImageView iv_btn_phone_cancel = (ImageView) mDialog.getView(R.id.iv_btn_phone_cancel);// 电话删除按钮
		final ImageView iv_btn_code_cancel = (ImageView) mDialog.getView(R.id.iv_btn_code_cancel);// 验证码删除按钮
		iv_btn_phone_cancel.setVisibility(View.GONE);
		iv_btn_code_cancel.setVisibility(View.GONE);
		TextView tv_music_name = (TextView) mDialog.getView(R.id.tv_music_name);
		tv_music_name.setText("将《"+item.getName()+"》设置为你的默认彩铃？");
		no_login_number = (EditText) mDialog.getView(R.id.et_mobile_number); // 输入号码
		no_login_code = (EditText) mDialog.getView(R.id.et_import_code);// 验证码
		btn_verify = (Button) mDialog.getView(R.id.btn_verify);	// 验证码按钮
		bt_set_diy_confirm = (Button) mDialog.getView(R.id.bt_confirm);//确定按钮
		Button bt_cancel = (Button) mDialog.getView(R.id.bt_cancel); // 取消按钮
		no_login_code.setOnEditorActionListener(this);
		// A logged-in user's mobile is prefilled in the number field.
		mUser = GlobalApp.getInstance().getCurrentUser();
		//输入电话直接获取已经设置的用户信息
		if(mUser != null){
			no_login_number.setText(mUser.getMobile());
		}
		 // 键盘显示函数，先获取焦点再显示键盘
		ViewUtil.showInputMethod(no_login_number);
		
		// 监测输入事件
		no_login_number.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {
			@Override
			public void afterTextChanged(String name) {
				 eliminateButton(name,iv_btn_phone_cancel);	//电话删除
			}
		 }));
		no_login_code.addTextChangedListener(new EditTextWatcher(new OnEditTextChangedListener() {  //验证码
			 @Override
			 public void afterTextChanged(String name) {
				 eliminateButton(name,iv_btn_code_cancel); //验证码删除
			 }
		 }));   
		//验证事件
		btn_verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = no_login_number.getText().toString();// 电话号码
				 boolean flag_phone =  phoneNumber(phone,context,no_login_number);
				 if(flag_phone){
					 banButton(v,btn_verify);
					 // Requests the DIY code through sendSms, where the login dialog uses
					 // sendLoginSms.
					 sendSms(phone,context);//发送验证码
					 // 监测短信
					monitorNumber(phone,no_login_code,1); // 1 代表的是设置diy的提示信息
				}
			}
		});
		//取消操作的
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.hideInputMethod(no_login_number);
				ViewUtil.hideInputMethod(no_login_code);
				mDialog.hide();
			}
		});
		//确认提交
		bt_set_diy_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = no_login_number.getText().toString();
				String verify_code = no_login_code.getText().toString();	
				boolean flag_phone =  phoneNumber(phone,context,no_login_number);
				boolean flag_verify =  flag_phone && verifyNumber(verify_code,context,no_login_code);
				if(flag_phone && flag_verify){
					// Built from the typed phone and code; setDiy sends them and, on success,
					// replaces this dialog with the success popup.
					OpenAccountEventData eventData = new OpenAccountEventData(phone, verify_code, item);
					setDiy(eventData,context);
				}
			}
		});
		//清除叉叉
		iv_btn_phone_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				no_login_number.setText(null);
			}
		});
		
		iv_btn_code_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	//清空数据
				no_login_code.setText(null);
			}
		});
	}
		

	/**
	 * @Title:	onEditorAction
	 * @Description:	验证码输入框按下确认键时提交对应的对话框
	 * @param v
	 * @param actionId
	 * @param event
	 * @return
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only IME_ACTION_GO is handled: on the login code field it clicks the login confirm
		// button, and on the DIY code field it clicks the DIY confirm button. Returning false
		// leaves the event unconsumed.
		switch(actionId){
			case EditorInfo.IME_ACTION_GO:	//2
				// The null checks cover dialogs not yet opened, since each field is set only when
				// its dialog is built.
				if(et_import_code != null && v == et_import_code){
					bt_user_login_confirm.performClick();
				}else if(no_login_code != null && (v.getId() == no_login_code.getId())){
					bt_set_diy_confirm.performClick();
				}
				break;
			default:
				break;
		}
		return false;
	}

	/**
	 * @Title:	userYesVip
	 * @Description:	vip用户确认是否将当前铃声设置为彩铃
	 * @param item
	 * @param context
	 */
	public void userYesVip(final RingItem item,final Context context){
		mDialog = new CustomAlertDialog(context,R.layout.pop_confirm,Gravity.CENTER);
		TextView tv_music_name = (TextView) mDialog.getView(R.id.tv_music_name);
		tv_music_name.setText("将《"+item.getName()+"》设置为你的默认彩铃？");
		Button bt_cancel = (Button) mDialog.getView(R.id.bt_cancel);
		Button bt_confirm = (Button) mDialog.getView(R.id.bt_confirm);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.hide();
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends mUser's mobile with no code; setRing set mUser just before opening this
				// dialog.
				OpenAccountEventData eventData = new OpenAccountEventData(mUser.getMobile(), null, item);
				setDiy(eventData,context);
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void setRing(EventObject<?> obj) { //设置彩铃
		Context context = obj.getContext();
		
		OpenDialogEventData<RingItem,User> data = (OpenDialogEventData<RingItem,User>)obj.getData();
		RingItem item = data.getmParam();
		
		mUser = GlobalApp.getInstance().getCurrentUser();
		// VIP status of the logged-in user picks the dialog: VIP users only confirm, and everyone
		// else, logged out included, enters a phone and a code.
		if(mUser != null && mUser.isVip_user()){
			//yes vip
			if(mUser != null && mUser.isVip_user()){
				userYesVip(item,context);
			}
		}else{
			userFaultVip(item,context);
		}
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		// Each share callback toast goes through mHandler with a 100 ms delay instead of being
		// shown from the callback itself.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				MsgUtil.toastShort(FragActivity.this, R.string.share_canceled);
			}
		}, 100);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// A completed share of a known ring is also reported to the server through share.
		if (mShareRing != null) {
			share(mShareRing);
		}
		mHandler.postDelayed(new Runnable() {
			public void run() {
				MsgUtil.toastShort(FragActivity.this, R.string.share_completed);
			}
		}, 100);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				MsgUtil.toastShort(FragActivity.this, ExceptionUtil.getExceptionInfo(t));
			}
		}, 100);
	}

	// 其他业务处理  
	
	/**
	 * @Title:	eliminateButton
	 * @Description:	 电话号码和号码后边的叉叉
	 * @param name
	 * @param imageViewId
	 */
	public void eliminateButton(String name,ImageView imageViewId){
		// Shared by both dialogs: blank or empty text hides the clear icon, any other text shows
		// it.
		if(StringUtil.isNotBlank(name)){
			imageViewId.setVisibility(View.VISIBLE);
		}else {
			imageViewId.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @Title:	collectMaybeCancel
	 * @Description:	收藏或者取消
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	private void collectMaybeCancel(EventObject<?> obj) {// 收藏或者取消
		OpenDialogEventData<RingItem,User> data = (OpenDialogEventData<RingItem,User>)obj.getData();
		RingItem item = data.getmParam();
		// The ring's current collected flag decides; the same event object goes to unCollect or
		// collect, so its payload must fit both of their casts.
		if(item.isCollected()){
			unCollect(obj);
		}else{
			collect(obj);
		}
	}
	
	/**
	 * 根据所给的铃声的信息组建本地文件路径
	 * @param item
	 * @return
	 */
	private String setMusicDownloadPath(RingItem item) {
		// Also stores the File in the file field, which download, the failure callback and
		// whetherDeleteMusic all read.
		String filePath = BizUtil.buildLocalFilePath(item);
		file = new File(filePath);  
		return filePath;
	}
	
	
	/**
	 * @Title:	download
	 * @Description:	音乐下载
	 * @param obj
	 */
	@SuppressWarnings("unchecked")
	public void download(EventObject<?> obj) {
		EventObject<OpenDialogEventData<Object, Object>> eventObj = (EventObject<OpenDialogEventData<Object, Object>>) obj;
		final RingItem item = (RingItem) eventObj.getData().getmParam();
		// Both the progress item and the possibly-partial item are set to this ring before
		// anything starts; progress messages and deleteMusic depend on them.
		mCurrentItem = item;
		mRingItem = item;
		final Integer typeId = eventObj.getData().getType();
		// setMusicType chooses the ringtone slot when typeId is 收藏下载; for other types the set-ring
		// dialog lets the user choose.
		final Integer setMusicType = obj.getSetMusicType();
		mTag = eventObj.getTag();
		final String filePath = setMusicDownloadPath(item);
		final Context context = obj.getContext();
		pb_download = obj.getProgressBar();
		tv_current_download = obj.getTextView();
		// When the storage check fails nothing further happens.
		boolean flag = StorageUtil.checkSDCard(mContext, 5);
		if (flag) {
			// 如果本地已有文件，直接设置铃声
			if (file != null && file.exists()) {
				setMusic(filePath, item, context, typeId, setMusicType);// 设置铃声
			} else {
				/************************************ 网络下载 ********************************************/
				// 初始化播放键号
				eventObj.getData().getListener().onRefresh(typeId + EnumSexCallBack.初始化播放按钮.getValue(), item);
				mHttpHandler = mFinalHttp.download(item.getPlay_url(), filePath, new AjaxCallBack<File>() {
					@Override
					public void onStart() {
						LogUtil.debug(TAG, "url: " + item.getPlay_url());
					}
					@Override
					public void onLoading(long count, long current) {
						// Percentage: count equal to current and above 0 reports 100 directly;
						// otherwise current/count times 100 truncated, so 512 of 2048 bytes gives
						// 25. A count of 0 with current 0 gives NaN, which the int cast turns into
						// 0. Each value goes to mMyHandler with the item id as what.
						if (count == current && current > 0) { // 下载完成时，下载进度为100%
							progress = 100;
						} else {
							progress = (int) (((float) current / count) * 100);
						}
						LogUtil.info(mTag, "current: " + String.valueOf(current) + ",count: " + String.valueOf(count)+ ",progress: " + String.valueOf(progress));
						final int what = Integer.parseInt(item.getId());	//what
						mMyHandler.obtainMessage(what, progress, 0).sendToTarget();
					}
					@Override
					public void onSuccess(File t) {
						// The listener first gets typeId offset by the value of 重绘页面, then the
						// downloaded file is applied through setMusic.
						eventObj.getData().getListener().onRefresh(typeId + EnumSexCallBack.重绘页面.getValue(),null);
						setMusic(filePath, item, context,typeId, setMusicType);// 设置铃声
					}
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// Offline failures get the network toast; any other failure goes to
						// AjaxCallBack's default handling.
						if (!NetUtil.isNetworkConnected(mContext)) {
							MsgUtil.toastLong(mContext, R.string.net_error);
						} else {
							super.onFailure(t, errorNo, strMsg); // 默认处理
						}
						// A failed or stopped download deletes its partial file and resets the
						// download state, so a later download starts fresh instead of taking the
						// truncated file as complete.
						if (file != null) {
							file.delete();
							mRingItem = null;
							progress = 0;
						}
					}
				}.progress(true, 50));
			}
		}
	}
	
	
	/**
	 * @Title:	openSetRingDialog
	 * @Description:	diy设置电话铃声，统计，用户数据刷新
	 * @param filePath
	 * @param item
	 * @param context
	 */
	public void openSetRingDialog(final String filePath,final RingItem item,final Context context){
		// Marks the item as no longer downloading, then offers incoming call, alarm and SMS. Each
		// choice sends a set count, applies the file with slot 1, 2 or 3, records a statistic,
		// refreshes FragUser and hides the dialog.
		item.setDownloading(false);
		mDialog = new CustomAlertDialog(context, R.layout.pop_set_ring);
		LinearLayout ll_incoming = (LinearLayout) mDialog.getView(R.id.ll_incoming);
		LinearLayout ll_alarm = (LinearLayout) mDialog.getView(R.id.ll_alarm);
		LinearLayout ll_note = (LinearLayout) mDialog.getView(R.id.ll_note);
		Button btn_quit = (Button) mDialog.getView(R.id.btn_quit); //取消
		final SetCountEventData eventData = new SetCountEventData(item);
		//：来电
		ll_incoming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every choice wraps the same SetCountEventData in a new event with a null tag.
				setCount(EnumSetCountType.设置来电.getValue(),new EventObject<SetCountEventData>(null,eventData));
				PhoneUtil.setRingtone(context, 1,filePath, item.getName());
				BizUtil.statistics(mContext,item,"set_ring");
				updateUserData();
				mDialog.hide();
			}
		});
		//：闹钟
		ll_alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCount(EnumSetCountType.设置闹钟.getValue(),new EventObject<SetCountEventData>(null,eventData));
				PhoneUtil.setRingtone(context, 2,filePath, item.getName());
				BizUtil.statistics(mContext,item,"set_alarm");
				updateUserData();
				mDialog.hide();
			}
		});
		//:短信
		ll_note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCount(EnumSetCountType.设置短信.getValue(),new EventObject<SetCountEventData>(null,eventData));
				PhoneUtil.setRingtone(context, 3,filePath, item.getName());
				BizUtil.statistics(mContext,item,"set_note");
				updateUserData();  // 更新User数据
				mDialog.hide();
			}
		});
		//取消按钮 
		btn_quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.hide();
			}
		});
	}
	
	/**
	 * @Title:	setMusic
	 * @Description:	设置铃声
	 * @param filePath
	 * @param item
	 * @param context
	 * @param typeid
	 * @param setMusicType
	 */
	public void setMusic(String filePath,RingItem item,Context context,Integer typeid,Integer setMusicType){
		// Downloads started with typeid 收藏下载 skip the dialog and apply the file to the slot given
		// by setMusicType.
		if(typeid.intValue() == EnumSexCallBack.收藏下载.getValue()){
			setCollectMusic(filePath, item, context,setMusicType);
		}else{
			openSetRingDialog(filePath,item,context);
		}
	}
	/**
	 * @Title:	setCollectMusic
	 * @Description:	收藏设置铃声   ：统计，量，设置
	 * @param filePath
	 * @param item
	 * @param context
	 * @param setMusicType
	 */
	public void setCollectMusic(String filePath,RingItem item,Context context, Integer setMusicType){
		// Reads mCurrentItem, which download set to the same ring passed in as item, for the
		// downloading flag and the count event.
		mCurrentItem.setDownloading(false);
		SetCountEventData eventData = new SetCountEventData(mCurrentItem);
		//1:来电   设置量
		if(setMusicType.intValue() == EnumRingtoneType.来电.getValue()){
			BizUtil.statistics(mContext,item,"change_incoming_Ring");
			setCount(EnumSetCountType.设置来电.getValue(),new EventObject<SetCountEventData>(null,eventData));
			PhoneUtil.setRingtone(context,1, filePath,item.getName());
		//3:短信
		}else if(setMusicType.intValue() == EnumRingtoneType.短信.getValue()){   
			BizUtil.statistics(mContext,item,"change_note_Ring");
			setCount(EnumSetCountType.设置短信.getValue(),new EventObject<SetCountEventData>(null,eventData));
        	PhoneUtil.setRingtone(context,3, filePath,item.getName());
		//2:闹钟
		}else if(setMusicType.intValue() == EnumRingtoneType.闹钟.getValue()){
			BizUtil.statistics(context,item,"change_alarm_Ring");
			setCount(EnumSetCountType.设置闹钟.getValue(),new EventObject<SetCountEventData>(null,eventData));
			PhoneUtil.setRingtone(context,2, filePath,item.getName());
		}
		updateUserData();  // 更新User数据
	}
	
	/**
	 * @Title:	deleteMusic
	 * @Description:	停止下载并检查是否删除未下载完的文件
	 */
	private void deleteMusic() {
		// The download is stopped first, then the size check runs only if mRingItem still names an
		// unfinished item; a failed download has already cleared it.
		if(mHttpHandler != null){
			mHttpHandler.stop();   //停止下载
		}
		if (mRingItem != null) { // 下载
			getNetworkSize(mRingItem);
		}
	}
	
	
	/**
	 * @Title:	getThisMusicSize
	 * @Description:	获取本地音乐大小（单位B）
	 * @param f
	 * @return
	 */
	public long getThisMusicSize(File f){
		long s = 0;
		try {
			// For a freshly opened FileInputStream, available() returns the file's byte count as
			// an int. A missing file is created empty and 0 is returned.
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				s= fis.available();
				fis.close();
			}else{
				f.createNewFile();
				System.out.println("文件不存在");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}
	
	
	/**
	 * @Title:	getNetworkSize
	 * @Description:	获取网络音乐的大小
	 * @param item
	 */
	public void getNetworkSize(final RingItem item){
		if (NetUtil.isNetworkConnected(mContext)) {
			// The size request runs on a pooled thread, so whetherDeleteMusic also runs off the
			// main thread.
			ThreadUtil.executeByCachePool(new Runnable() {
				@Override
				public void run() {
					String url = null;
					HttpURLConnection conn = null;
					try {
						// The play URL is UTF-8 encoded by UrlEncode before connecting; the
						// connect timeout is 3000 ms.
						url = UrlEncode.encodeUTF8(item.getPlay_url());
						URL mUrl = new URL(url);
						conn = (HttpURLConnection) mUrl.openConnection();
						conn.setConnectTimeout(3000);
						conn.setRequestMethod("GET");
						// Identity encoding asks for the uncompressed body, so Content-Length
						// matches the file size the local copy is compared against.
						conn.setRequestProperty("Accept-Encoding", "identity");
						conn.setRequestProperty("Charset", "utf-8");
						conn.setRequestProperty("Connection", "Keep-Alive");
						conn.connect();
						if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
							// getContentLength returns -1 when the header is absent, and
							// whetherDeleteMusic ignores sizes of 0 or less. Non-200 responses and
							// IO errors leave the file untouched.
							int mNetworkMusicSize = conn.getContentLength();
							whetherDeleteMusic(mNetworkMusicSize);
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	
	/**
	 * @Title:	whetherDeleteMusic
	 * @Description:	本地文件小于网络文件时删除本地文件
	 * @param mNetworkMusicSize
	 */
	private void whetherDeleteMusic(int mNetworkMusicSize) {
		// Example: remote size 300000 and local size 120000 means the local copy is short, so it
		// is deleted, mRingItem cleared and progress reset to 0; an equal size keeps the file as
		// complete.
		if (mNetworkMusicSize > 0 && file != null && file.exists()) {
			int thisMusicSize = (int)getThisMusicSize(file);
			if(thisMusicSize < mNetworkMusicSize){
				file.delete();
				mRingItem = null;
				progress  = 0;
			}
		}
	}
	
	/**
	 * @Title:	banButton
	 * @Description:	 验证码button禁用并且设置时间
	 * @param v
	 * @param button
	 */
	private void banButton(View v,Button button){
		TimerCount timer_count = new TimerCount(button,v.getResources().getColor(R.color.color_e63733),60000,100);
		timer_count.start();
	}
	
	/**
	 * @Title:	updateUserData
	 * @Description:	刷新个人中心数
	 */
	private void updateUserData() {
		// Posts the same FragUser refresh event that setDiy and setCount post.
		EventBus.getDefault().post(new EventObject<RefreshEventData>(FragUser.class.getSimpleName(), new RefreshEventData()));
	}
	
	
	/**
	 * @Title:	monitorNumber
	 * @Description:	  监听短信并自动填入验证码
	 */
	private void monitorNumber(String phone,EditText editText,Integer type) {
		// The stored value may list several senders separated by "/", so "a/b" gives two entries;
		// a value without "/" is a single sender, and a blank value falls back to the built-in
		// list.
		String num = SharePreferenceUtil.getInstance(mContext).getCommunicationNumber();
		String[] monitorPhone;
		if(!StringUtil.isBlank(num)){
			if (num.indexOf("/") !=-1) {    // /
				monitorPhone = num.split("/");
			} else {
				monitorPhone = new String[]{num};
			}
		}else{
			monitorPhone = new String[]{"1065515899","118100","1065987320001"}; // 默认的短信号码
		}
		// A new SmsContent is given the target field and the sender list, then registered on the
		// SMS content URI with descendants included, so changes under any message URI notify it.
		SmsContent contentOne = new SmsContent(this, new Handler(), editText, monitorPhone,4,6);
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, contentOne);
	}
	
	/**
	 * @Title:	getOperatorType
	 * @Description:	  运营商类型  联通 电信
	 * @param phone
	 * @return
	 */
	private Integer getOperatorType(String phone){
		Integer operatorType = null;
		String number = SharePreferenceUtil.getInstance(this).getOperatorNumber();
		// Stored format "x,y/p,q": the list before "/" holds unicom prefixes, the one after holds
		// telecom prefixes. The phone's first three characters are compared, unicom first; e.g.
		// "130,131/133" with phone "1331234..." gives prefix "133", found in the telecom list.
		// Null when nothing matches or nothing is stored.
		if(!StringUtil.isBlank(number)){
			//截取联通电信的前三位
			String[] temp = number.split("/");
			String[] unicomPhone = temp[0].split(",");
			String[] telecomPhone = temp[1].split(",");
			String s = phone.substring(0, 3);
			for(int i=0;i<unicomPhone.length;i++){
				if(unicomPhone[i].equals(s)){
					operatorType = EnumOperatorType.联通.getValue();
					return operatorType;
				}
			}
			for(int j=0;j<telecomPhone.length;j++){
				if(telecomPhone[j].equals(s)){
					operatorType = EnumOperatorType.电信.getValue();
					return operatorType;
				}
			}
		}
		return operatorType;
	}
	
	/**
	 * @Title:	phoneNumber
	 * @Description:	 对电话的号码的验证
	 * @param phone
	 * @param context
	 * @param editTextId
	 */
	public boolean phoneNumber(String phone,Context context,EditText editTextId){
		boolean flag = false;
		// Blank and invalid numbers both shake the field and return false; only a number that
		// passes ValidateUtil.isValidMobile returns true.
		if (!StringUtil.isBlank(phone)) { 
			if (!ValidateUtil.isValidMobile(phone)) { 
				ViewUtil.selectFrameShake(context, editTextId);	//当号码有错的时候  给个提示的闪烁
			}else{
				flag = true;
			}
		} else {
			ViewUtil.selectFrameShake(context, editTextId);
		}
		return flag;
    }
	
	/**
	 * @Title:	verifyNumber
	 * @Description:	对验证码的验证
	 * @param verify
	 * @param context
	 * @param editTextId
	 */
	public boolean verifyNumber(String verify,Context context,EditText editTextId){
		boolean flag = false;
		
		if (!StringUtil.isBlank(verify)) { // 验证码
			// 无效验证码
			if (!ValidateUtil.isValidVerifyCode(verify, 6)&&!ValidateUtil.isValidVerifyCode(verify, 4)){
				ViewUtil.selectFrameShake(context,editTextId);
			}else{
				flag = true;
			}
		} else {
			ViewUtil.selectFrameShake(context,editTextId);
		}
		return flag;
	}
	
	/**
	 * 新浪微博分享
	 */
    private void xinLangFenXiang(){   
	    // Puts the static text into the shared parameters and clears the image URL before sharing,
	    // then records the statistic.
	    mShareParams.setText(text);  
		mShareParams.setImageUrl(null);
		ShareProxy shareProxy = new ShareProxy(this,mShareParams,this);
		shareProxy.shareForSinaWeibo();
		BizUtil.statistics(mContext,null,"share_xinlang");
    }

}
