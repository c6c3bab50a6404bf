/*
 * Shows a ring-channel index page: a grid of recommended channels and a flow of hot-channel tag
 * buttons inside a pull-to-refresh scroll view. Nothing is fetched when the view is created:
 * initData registers the fragment on the default EventBus, and the first EventObject tagged with
 * this class's simple name and carrying a RefreshEventData calls onLoadData and sets mIsLoaded, so
 * later events are ignored. onLoadData runs queryRingChannelIndexList off the UI thread through
 * AsyncUtil, refills mRecommendList and mFunctionList, and then calls function() to rebuild the
 * tag buttons. mIsRefresh, set by a pull gesture, decides whether the blocking progress dialog is
 * shown.
 */
package com.xz.ydls.ui.fragment;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.view.CustomGridView;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.core.widget.XCFlowLayout;
import com.xz.base.util.DateTimeUtil;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.QueryRingChannelIndexListResp;
import com.xz.ydls.adapter.RingChannelAdapter;
import com.xz.ydls.domain.entity.RingChannel;
import com.xz.ydls.domain.enums.EnumChannelType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.activity.ChannelContentActivity;
import com.xz.ydls.ui.activity.ChannelRecommendActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragRingChannel extends BaseListFrag implements OnLoadDataListener, View.OnClickListener,PullToRefreshBase.OnRefreshListener<ScrollView>{
	
	private View mView;
	private RingChannelAdapter mAdapter;
	private IBizInterface mBizInterface;
	
	/**
	 * Same list instance that is handed to mAdapter, so loads clear and refill it in place and
	 * then call notifyDataSetChanged instead of replacing it.
	 */
	private List<RingChannel> mRecommendList = new ArrayList<RingChannel>();
	/**
	 * Filled from the hot list; function() turns each entry into one tag button, and each button
	 * keeps its RingChannel as its view tag.
	 */
	private List<RingChannel> mFunctionList = new ArrayList<RingChannel>();
	
	private PullToRefreshScrollView ptrsv_content;
	private CustomGridView gv_recommend;
	private XCFlowLayout fl_tag;
	private Button bt_recommend_more;
	private Button bt_function_more;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.frag_ring_channel, container, false);
		mActivity = getActivity();
		
		// mView and mActivity are assigned before init, since initView and the load path read both
		// fields.
		init(savedInstanceState);
		return mView;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		//loadingProgressDialog
		mLoadingProgressDialog = new LoadingProgressDialog(mActivity, false);
		// Used by onLoadData's background work to query the channel index.
		mBizInterface = BizInterfaceFactory.getBizInterface(mActivity);
		//Button
		bt_recommend_more = (Button) mView.findViewById(R.id.bt_recommend_more);
		bt_function_more = (Button) mView.findViewById(R.id.bt_function_more);
		//hide
		bt_function_more.setVisibility(View.INVISIBLE);
		//Listener
		bt_recommend_more.setOnClickListener(this);
		bt_function_more.setOnClickListener(this);
		//PullToRefreshScrollView
		ptrsv_content = (PullToRefreshScrollView) mView.findViewById(R.id.ptrsv_content);
		//Listener
		ptrsv_content.setOnRefreshListener(this);
		//默认定位到顶部
		ptrsv_content.post(new Runnable() {
            @Override
            public void run() {
                ptrsv_content.getRefreshableView().scrollTo(0, 0);
            }
	    });
		
		//GridView
		gv_recommend = (CustomGridView) mView.findViewById(R.id.gv_recommend);
		// The adapter reads mRecommendList directly and draws each item with
		// item_channel_recommend for the 推荐 channel type.
		mAdapter = new RingChannelAdapter(mActivity, mRecommendList, R.layout.item_channel_recommend, EnumChannelType.推荐.getValue());
		gv_recommend.setAdapter(mAdapter);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// The check keeps a second initData call from registering the same subscriber twice, which
		// EventBus rejects.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}
	
	/**
	 * EventBus delivers to onEventMainThread on the main thread, so it can start the load and
	 * touch views directly; it is the lazy-load trigger for this page.
	 */
	public void onEventMainThread(EventObject<?> evo) {
		// A load starts only once: the event must carry this class's simple name as its tag and
		// arrive before mIsLoaded is set.
		if(!mIsLoaded && evo.isTagWith(FragRingChannel.class.getSimpleName())){
			if(null != evo){
				Object obj = evo.getData();
				if(obj instanceof RefreshEventData){
					onLoadData();
					mIsLoaded = true;
				}
			}
		}
	}
	
	public void onPause() {
		super.onPause();
	}
	
	public void onResume() {
		super.onResume();
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initData so the bus no longer holds this fragment.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Each "more" button opens ChannelRecommendActivity, with header_name set to the enum
		// constant's name and channel_type set to its value; other ids leave intent null, so
		// nothing starts.
		switch (v.getId()) {
		case R.id.bt_recommend_more:
			intent = new Intent(mActivity, ChannelRecommendActivity.class);
			intent.putExtra("header_name", EnumChannelType.推荐.name());
			intent.putExtra("channel_type", EnumChannelType.推荐.getValue());			
			break;
			
		case R.id.bt_function_more:
			intent = new Intent(mActivity, ChannelRecommendActivity.class);
			intent.putExtra("header_name", EnumChannelType.热门.name());
			intent.putExtra("channel_type", EnumChannelType.热门.getValue());

			break;
		default:
			break;
		}
		
		if(null != intent){
			startActivity(intent);
		}
		
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Marks the load as a pull refresh so the progress dialog is skipped while the pull header
		// shows progress.
		mIsRefresh = true;
		onLoadData();
	}

	@Override
	public void onLoadData() {
		// The dialog is shown only for non-refresh loads, and each exit of the task below
		// dismisses it under the same condition.
		if(!mIsRefresh){
			mLoadingProgressDialog.show();
		}
		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			// resp lives on the task object: work() fills it on the background thread, and
			// onTaskComplete reads it afterwards.
			QueryRingChannelIndexListResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.queryRingChannelIndexList();
			}

			@Override
			public void onTaskComplete() {
				if(resp.isFlag()){
					// An empty recommend list shows a no-data toast, stops the refresh indicator
					// and returns early, leaving the previous grid and tags on screen.
					if(resp.getRecommend_list().size() == 0){
						MsgUtil.toastLong(mActivity, R.string.no_data);
						ptrsv_content.onRefreshComplete();
						if(!mIsRefresh){
							mLoadingProgressDialog.dismiss();
						}
						return;
					}else{
						mRecommendList.clear();
						// The tag buttons show the hot channels (热门), the type their clicks open.
						mFunctionList.clear();
						mRecommendList.addAll(resp.getRecommend_list());
						// When hot_list is null, mFunctionList stays cleared, so function()
						// rebuilds the tag area with no buttons.
						if(resp.getHot_list() != null) mFunctionList.addAll(resp.getHot_list());
						mAdapter.notifyDataSetChanged();
						function();
					}
				}else{
					// When the flag is false, the server message is shown and both lists keep
					// their previous contents.
					MsgUtil.toastLong(mActivity, resp.getMsg());
				}
				ptrsv_content.onRefreshComplete();
				if(!mIsRefresh){
					mLoadingProgressDialog.dismiss();
				}
			}

			@Override
			public void onError(Exception ex) {
				// On an exception, only the refresh indicator and the dialog are reset; no message
				// is shown and the data is unchanged.
				ptrsv_content.onRefreshComplete();
				if(!mIsRefresh){
					mLoadingProgressDialog.dismiss();
				}
			}
		});
		
	}

	/**
	 * 实现flowlayout
	 * */
	public void function(){
		// Each call removes the previous buttons first, so repeated loads do not stack duplicate
		// tags.
		fl_tag = (XCFlowLayout) mView.findViewById(R.id.fl_tag);
		fl_tag.removeAllViews();
		// One LayoutParams instance is shared by every button, with margins of 15 pixels on each
		// side given as raw pixel values.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 15;
		lp.rightMargin = 15;
		lp.topMargin = 15;
		lp.bottomMargin = 15;
		for (int i = 0; i < mFunctionList.size(); i++) {
			Button view = new Button(mActivity);
			view.setText(mFunctionList.get(i).getName());
			// The entity is stored as the tag so the click handler can read the channel from
			// whichever view was clicked.
			view.setTag(mFunctionList.get(i));
			view.setTextColor(getResources().getColor(R.color.color_999));
			view.setBackgroundResource(R.drawable.btn_shape_gray);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, ChannelContentActivity.class);
					intent.putExtra("header_name", mActivity.getString((R.string.head_func)));
					RingChannel entity = (RingChannel) v.getTag();
					intent.putExtra("header_name", entity.getName());
					intent.putExtra("item_id", entity.getId());
					intent.putExtra("channel_type", EnumChannelType.热门.getValue());
					intent.putExtra("image_url", entity.getBimg_url());
					// The update time is formatted as month and day and suffixed with "更新" before
					// being passed to ChannelContentActivity.
					String update_time = DateTimeUtil.formatToMonthDay(entity.getUpdate_time());
					intent.putExtra("update_time", update_time + "更新");
					startActivity(intent);
				}
			});
			fl_tag.addView(view, lp);
			// Padding is px_30 horizontally and px_15 vertically; getDimension returns float
			// pixels, which the casts truncate.
			view.setPadding((int)getResources().getDimension(R.dimen.px_30), (int)getResources().getDimension(R.dimen.px_15), 
					(int)getResources().getDimension(R.dimen.px_30), (int)getResources().getDimension(R.dimen.px_15));
		}
	}
	
}
