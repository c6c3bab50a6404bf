/*
 * Lists the signed-in user's works in a pull-to-refresh list, one page of AppConstant.PAGE_SIZE
 * items at a time. initData reads the user id and loads page 1. Pulling down resets to page 1 and
 * replaces the list; pulling up fetches the next page and appends it. mCurrPage, mType and
 * mIsRefresh are shared between the pull handlers and the async callback in onLoadData, which
 * reads them when the request completes.
 */
package com.xz.ydls.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.AsyncUtil.SyncTask;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryWorkListResp;
import com.xz.ydls.adapter.UserCollectAdapter;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.User;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

public class UserWorkActivity extends BaseWithHeaderActivity implements OnLoadDataListener, OnRefreshListener2<ListView>{
	private UserCollectAdapter mAdapter = null;
	private PullToRefreshListView lv_music_hot;
	private List<RingItem> mList = null;
	private IBizInterface mBizInterface;
	private final String mTag = UserWorkActivity.class.getSimpleName()+"_";
	private int mCurrPage = 1;
	/**
	 * 1 means replace the list (pull-down) and 2 means append (pull-up). It starts at 0, so the
	 * first load neither clears the list nor steps back a page.
	 */
	private int mType;
	private String user_id;
	private User mUser;
	private FinalHttp mFinalHttp = new FinalHttp();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_collect);
		init(savedInstanceState);
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		String header_name = getIntent().getStringExtra("header_name");
		mTitle = header_name;
		mShowLeft = true;
		mShowRight = false;
		mList = new ArrayList<RingItem>();
		mLoadingProgressDialog = new LoadingProgressDialog(this, false);
		mBizInterface = BizInterfaceFactory.getBizInterface(this);
		mAdapter = new UserCollectAdapter(this,mList,R.layout.item_user_collect,mTag);
		// The adapter shares this screen's FinalHttp instance.
		mAdapter.setFinalHttp(mFinalHttp);
		
		lv_music_hot = (PullToRefreshListView) findViewById(R.id.lv_music_hot);
		lv_music_hot.setOnRefreshListener(this);
		lv_music_hot.setAdapter(mAdapter);
		// Starts with pull-down only; onLoadData enables pulling up while the server reports more.
		lv_music_hot.setMode(Mode.PULL_FROM_START);
		super.initView(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		this.mUser = GlobalApp.getInstance().getCurrentUser();
		if(mUser!=null){
			this.user_id = mUser.getId();
		}
		onLoadData();
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.mIsRefresh = true;
		this.mCurrPage = 1;
		this.mType = 1;
		this.stopPlayer();
		this.onLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.mIsRefresh = true;
		// The page number is incremented before the request and stepped back if the request
		// fails.
		this.mCurrPage++;
		this.mType = 2;
		this.onLoadData();
	}

	@Override
	public void onLoadData() {
		// The blocking dialog shows only while mIsRefresh is false. Both pull handlers set it, and
		// this class never clears it, so no load after the first pull shows the dialog.
		if(!this.mIsRefresh) mLoadingProgressDialog.show();
		AsyncUtil.invoke(new SyncTask() {
			QueryWorkListResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryWorkList(user_id, mCurrPage, AppConstant.PAGE_SIZE);
			}
			
			@Override
			public void onTaskComplete() {
				
				if(resp.isFlag()){
					// A record count of 0 shows the empty layout and returns without clearing the
					// list, so any rows already loaded remain.
					if(resp.getRecord_count()==0){
						//如果第一次过来没有数据
						showEmptyLayout(R.string.no_data);
						lv_music_hot.onRefreshComplete();
						if(!mIsRefresh) mLoadingProgressDialog.dismiss();
						return;
					}
					if(mType == 1){
						mList.clear();
					}
					// Example: with has_more false and 25 records, pull-up is turned off and the
					// load-complete footer shows; with 8 records, no footer appears.
					if(resp.has_more()){
						lv_music_hot.setMode(Mode.BOTH);
					}else{
						lv_music_hot.setMode(Mode.PULL_FROM_START);
						if(resp.getRecord_count() > 10) lv_music_hot.showLoadCompleteFooterView();
					}
					mList.addAll(resp.getList());
					mAdapter.notifyDataSetChanged();
				}else{
					if(mType == 2) mCurrPage--; // 上拉失败，下次仍加载这一页
					MsgUtil.toastLong(UserWorkActivity.this, resp.getMsg());
				}
				
				lv_music_hot.onRefreshComplete();
				if(!mIsRefresh) mLoadingProgressDialog.dismiss();
			}
			
			@Override
			public void onError(Exception ex) {
				// On an exception the page number is not stepped back and the list is kept, but
				// the empty layout is shown.
				showEmptyLayout(R.string.no_data_try_refresh_again);
				lv_music_hot.onRefreshComplete();
				if(!mIsRefresh) mLoadingProgressDialog.dismiss();
			}
		});
	}
}
