/*
 * Shows a channel header image, an update time and a paged ring list inside a pull-to-refresh
 * ScrollView, identified by the item_id and channel_type intent extras. There is no cache step:
 * initData calls onLoadData directly. ll_content stays invisible until refreshTop runs after a
 * completed response. Paging follows mCurrPage and mType as pull-down resets and pull-up advances.
 * A thrown exception shows the empty layout with a retry hint, while a response with a false flag
 * toasts the server message and steps the page back.
 */
package com.xz.ydls.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.AsyncUtil.SyncTask;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.view.CustomListView;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.ImageUtil;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRingChannelContentResp;
import com.xz.ydls.adapter.RingAdapter;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.ShareItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:渠道挑彩铃内容界面
 */
@SuppressLint("ClickableViewAccessibility")
public class ChannelContentActivity extends BaseWithHeaderActivity implements
		OnLoadDataListener, OnRefreshListener2<ScrollView> {
	private ImageView lv_singer_mage;
	private CustomListView lv_list;
	private TextView tx_update_time;
	private View v_empty;
	private RingAdapter mAdapter = null;

	/**
	 * Created in initView and shared with RingAdapter, so adapter notifications reflect changes
	 * made here.
	 */
	private List<RingItem> mList = null;

	private final String mTag = ChannelContentActivity.class.getSimpleName()
			+ "_";

	private LinearLayout ll_content;

	private PullToRefreshScrollView ptrsv_content;

	private String img_url;

	private String item_id;

	private String update_time;

	private int mCurrPage = 1;

	/**
	 * Defaults to 0, so the first load neither counts as replace nor append; it simply adds to the
	 * still-empty list.
	 */
	private int mType;
	
	private IBizInterface mBizInterface;
	
	private Integer channel_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank_content);
		init(savedInstanceState);
	}

	/**
	 * 初始化view
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void initView(Bundle savedInstanceState) {
		Intent intent = getIntent();
		String header_name = intent.getStringExtra("header_name");
		mTitle = header_name;
		img_url = (intent.getStringExtra("image_url"));
		item_id = (intent.getStringExtra("item_id"));
		update_time = (intent.getStringExtra("update_time"));
		channel_type = intent.getIntExtra("channel_type", 0);
		mShareItem = new ShareItem(intent.getStringExtra("share_url"), header_name,
				intent.getStringExtra("share_description"), intent.getStringExtra("share_image_url"));
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		// Hidden until refreshTop makes it visible, so a first load that ends empty or in error
		// never reveals the header and list.
		ll_content.setVisibility(View.INVISIBLE);
		lv_singer_mage = (ImageView) findViewById(R.id.lv_singer_mage);
		v_empty = findViewById(R.id.v_empty);
		ptrsv_content = (PullToRefreshScrollView) findViewById(R.id.ptrsv_content);
		lv_list = (CustomListView) findViewById(R.id.lv_list);
		tx_update_time = (TextView) findViewById(R.id.tx_update_time);
		mLoadingProgressDialog = new LoadingProgressDialog(this, false);
		mBizInterface = BizInterfaceFactory.getBizInterface(this);
		mList = new ArrayList<RingItem>();
		mAdapter = new RingAdapter(this, mList, R.layout.item_ring, mTag);
		// Sets the footer layout that showLoadCompleteFooterView and hideLoadCompleteFooterView
		// toggle.
		lv_list.setLoadAllFooterFrame(mContext, R.layout.pull_to_refresh_footer);
		lv_list.setAdapter(mAdapter);
		ptrsv_content.setMode(Mode.PULL_FROM_START);
		ptrsv_content.setOnRefreshListener(this);	
		v_empty.requestFocus();
		v_empty.setFocusable(true);
		v_empty.setFocusableInTouchMode(true);
		super.initView(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		onLoadData();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		mIsRefresh = true;
		mCurrPage = 1;
		mType = 1;
		// The "all loaded" footer is hidden before reloading, so it reappears only if page 1 turns
		// out to be the last.
		lv_list.hideLoadCompleteFooterView();	
		onLoadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		mIsRefresh = true;
		mCurrPage++;
		mType = 2;
		onLoadData();
	}

	/**
	 * 刷新头部
	 */
	private void refreshTop() {
		if (!mIsLoaded) {
			ptrsv_content.post(new Runnable() {
				@Override
				public void run() {
					ptrsv_content.getRefreshableView()
							.scrollTo(0, 0);
				}
			});
			mIsLoaded = true;
		}
		// Unlike the scroll, the image and update time are reapplied on every completed load, not
		// only the first.
		ImageUtil.loadImageByUrlWithTransition(mContext, lv_singer_mage,
				img_url);
		tx_update_time.setText(update_time);
		ll_content.setVisibility(View.VISIBLE);
	}

	/**
	 * 加载数据
	 */
	@Override
	public void onLoadData() {
		if (!mIsRefresh) {
			mLoadingProgressDialog.show();
		}
		AsyncUtil.invoke(new SyncTask() {
			QueryRingChannelContentResp resp = null;

			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryRingChannelContent(item_id,channel_type, mCurrPage, AppConstant.PAGE_SIZE);
			}

			@Override
			public void onError(Exception ex) {		
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}			
				// This path skips refreshTop, so if the first load throws, ll_content stays
				// invisible behind the empty layout.
				showEmptyLayout(R.string.no_data_try_refresh_again);
				ptrsv_content.onRefreshComplete();				
			}

			@Override
			public void onTaskComplete() {
				if (!mIsRefresh) {
					mLoadingProgressDialog.dismiss();
				}
				if (resp.isFlag()) {
					// A zero count returns before refreshTop, so the empty layout shows and the
					// content stays hidden on a first load.
					if (resp.getRecord_count() == 0) {
						showEmptyLayout(R.string.no_data);
						ptrsv_content.onRefreshComplete();
						return;
					} else {
						if (mType == 1) {
							mList.clear();
						}
						mList.addAll(resp.getList());
						mAdapter.notifyDataSetChanged();
						if(resp.has_more()){
							ptrsv_content.setMode(Mode.BOTH);			
						}else{
							ptrsv_content.setMode(Mode.PULL_FROM_START);
							// The footer needs more than 10 records; for example, a last page with
							// 8 records in total shows no footer.
							if(resp.getRecord_count()>10){
							lv_list.showLoadCompleteFooterView();
							}
						}
					}
				} else {
					if (mType == 2) mCurrPage--; // 上拉失败，下次仍加载这一页
					// The server's own message is shown, and the list already on screen is kept.
					MsgUtil.toastLong(ChannelContentActivity.this, resp.getMsg());
				}
				// Both the records path and the false-flag path end here, ending the pull
				// animation and revealing the content.
				ptrsv_content.onRefreshComplete();
				refreshTop();
			}
		});

	}
}
