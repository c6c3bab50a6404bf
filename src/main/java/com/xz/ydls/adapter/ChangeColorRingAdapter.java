/*
 * Binds RingItem rows (name, singer, optional description, play button, download bar) and turns
 * clicks into EventBus events such as "player_play", "player_pause", "player_resume",
 * "music_download" and "delete_download_music". Playback state comes back through the
 * OnPlayerListener callbacks, which convert registers on the BizService. Those callbacks animate
 * the button held in mPlayButton and redraw the list. Download results come back through
 * onRefresh, because this adapter is passed as the callback inside OpenDialogEventData. The fields
 * mCurrentItem, mPlayButton and the download views track the single row being played or
 * downloaded.
 */
package com.xz.ydls.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xz.base.core.adapter.MyBaseAdapter;
import com.xz.base.core.adapter.ViewHolder;
import com.xz.base.core.player.AbsPlayer;
import com.xz.base.core.player.EnumPlayState;
import com.xz.base.core.ui.listeners.OnPlayerListener;
import com.xz.base.core.ui.listeners.OnRefreshDataListener;
import com.xz.base.core.ui.view.PlayButton;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.enums.EnumRingtoneType;
import com.xz.ydls.domain.enums.EnumSexCallBack;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.OpenDialogEventData;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.service.BizService;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 彩铃列表适配器
 * 描述: 整个操作逻辑。数据控制。页面UI显示构建（按钮状态等）。
 */

public class ChangeColorRingAdapter extends MyBaseAdapter<RingItem> implements OnPlayerListener, OnRefreshDataListener<Integer, Object>{
	private String mTag;
	/**
	 * Decides what the set button does: a value equal to EnumRingtoneType.彩铃 opens the set-ring
	 * flow, and any other value starts a download.
	 */
	private Integer mType;
	
	/**
	 * Set true by playMusic and not cleared anywhere in this class; together with mCurrentItem it
	 * separates a resume from a fresh play.
	 */
	private boolean mIsPlaying;
	// 存储当前选中的条目对象
	private RingItem mCurrentItem;
	// 对应的播放按钮
	private PlayButton mPlayButton;
	// 缓存View对象
	private View mConvertView;

	/**
	 * Taken from the row whose set button was clicked last; closeDownload treats a null
	 * pb_download as no download to cancel.
	 */
	private TextView tv_current_download = null;
	private ProgressBar pb_download = null;
	private ImageView iv_stop_download = null;
	private BizService mBizService = null;
	
	/**
	 * 
	 * @param context
	 * @param list
	 * @param itemLayoutId
	 * @param tag
	 * @param type
	 * 
	 */
	public ChangeColorRingAdapter(Context context, List<RingItem> list, int itemLayoutId, String tag, Integer type) {
		super(context, list, itemLayoutId);
		this.mTag = tag;
		this.mType = type;
		System.out.println(mTag);
	}
public void setFinalHttp(FinalHttp fh) {
	}

	@Override
	public void convert(ViewHolder holder, final RingItem item) {
		holder.setText(R.id.tv_music_name, item.getName());
		holder.setText(R.id.tv_singer_name, item.getAuthor());
		// 显示留言
		RelativeLayout rl_description = (RelativeLayout) holder.getView(R.id.rl_description);
		if (StringUtil.isBlank(item.getDescription())) {
			rl_description.setVisibility(View.GONE);
		} else {
			rl_description.setVisibility(View.VISIBLE);
			holder.setText(R.id.tv_description, item.getDescription());
		}
		LinearLayout ll_all_layout = (LinearLayout) holder.getView(R.id.ll_all_layout);
		// 为展开的设置按钮
		RelativeLayout rl_change_button = (RelativeLayout) holder.getView(R.id.rl_change_button);
		final PlayButton btn_play = (PlayButton) holder.getView(R.id.btn_play);

		// Each clickable view carries its item as tag, so the click handlers and playMusic read
		// the item back from the view.
		rl_change_button.setTag(item);
		btn_play.setTag(item);
		ll_all_layout.setTag(item);

		// Rows are recycled, so the icon is reset first; initPlayBtn changes it again only for
		// mCurrentItem.
		btn_play.setPlayStatusIcon(R.drawable.icon_play_start_gray_normal);

		// 为正在播放的歌曲设置状态
		mBizService = GlobalApp.getBizService();
		mBizService.setPlayerListener(this);
		// Overwritten for every bound row, so initPlayBtn acts on this row; between bindings the
		// player callbacks act on whichever button was bound or clicked last.
		mPlayButton = btn_play;// 当前点击的btn
		initView(holder, item);
		initPlayBtn(holder, item);

		// 播放按键响应事件
		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playMusic(v);
			}
		});

		// 歌曲条目点击事件的处理
		ll_all_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 为正在播放的歌曲设置状态
				playMusic(v.findViewById(R.id.btn_play));
				//再次点击取消下载
				closeDownload();
			}
		});

		
		// 设置按钮点击事件
		rl_change_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RingItem ringItem = (RingItem) v.getTag();// 获取点击的歌曲对象
				//判断网络是否可用以及资源是否已缓存
				if (!NetUtil.isNetworkConnected(mContext) && !BizUtil.isDownloadedOrCached(ringItem)) {
					MsgUtil.toastLong(mContext, R.string.net_error);
				}else{
					if(mType == EnumRingtoneType.彩铃.getValue()){
						BizUtil.statistics(mContext, item, "change_polyphonic");
						//正常彩铃逻辑
						OpenDialogEventData<RingItem, Object> eventData = new OpenDialogEventData<RingItem, Object>(0, ringItem, ChangeColorRingAdapter.this);
						//设置彩铃
						EventBus.getDefault().post(new EventObject<OpenDialogEventData<RingItem, Object>>("set_ring_no_login_memder", eventData, mContext));
					}else{
						
						// Clears opened and downloading on every item so that only the clicked
						// item keeps them and shows its download bar.
						resetData();
						// 再设置
						ringItem.setOpened(true);
						ringItem.setDownloading(true);
						// 更新列表
						notifyDataSetChanged();
						mCurrentItem = ringItem;
						// Climbing three parents from the set button reaches the row root where
						// the download views live; this depends on the nesting in the item layout.
						mConvertView = (View) v.getParent().getParent().getParent();
						tv_current_download = (TextView)mConvertView.findViewById(R.id.tv_current_download);
						pb_download = (ProgressBar)mConvertView.findViewById(R.id.pb_download);
						iv_stop_download = (ImageView)mConvertView.findViewById(R.id.iv_stop_download);
						iv_stop_download.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								closeDownload();
							}

						});
						//下载
						OpenDialogEventData<RingItem, Object> eventData = new OpenDialogEventData<RingItem, Object>(EnumSexCallBack.收藏下载.getValue(), item, ChangeColorRingAdapter.this);
						// The progress bar and percent text are handed to the download handler.
						// Its results return to onRefresh with codes built from 收藏下载.
						EventBus.getDefault().post(new EventObject<OpenDialogEventData<RingItem, Object>>("music_download", eventData,mContext,pb_download,tv_current_download,mType));
					}
				}
			}

		});
	}
	/**
	 * 根据下载状态显示下载栏
	 * 
	 * @param holder
	 * @param ringItem
	 */
	private void initView(ViewHolder holder, RingItem ringItem) {
		LinearLayout ll_download = (LinearLayout) holder.getView(R.id.ll_download);
		// Only the item flagged as downloading shows its download bar.
		if(!ringItem.isDownloading()){
			ll_download.setVisibility(View.GONE);
		}else{
			ll_download.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 重置数据
	 */
	private void resetData(){
		// An empty list leaves nothing to reset.
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).setOpened(false);
			mList.get(i).setDownloading(false);
		}

	}
	/**
	 * 更新视图
	 * @param ringItem
	 */
	private void updateView(RingItem ringItem) {
		mCurrentItem = ringItem;
		notifyDataSetChanged();
	}
	/**
	 * 初始化播放按钮
	 * @param holder
	 * @param ringItem
	 */
	private void initPlayBtn(ViewHolder holder, RingItem ringItem) {
		// Only the current item's button reflects player state. PLAYING starts the progress
		// animation with the duration, PREPARE and OPENING show the spinner, and other states show
		// the start icon. With no player, the gray icon set in convert stays.
		if (ringItem != null && ringItem == mCurrentItem) {
			boolean isOther = false;
			AbsPlayer player = mBizService.getCurrentPlayer();
			if (player != null) {
				EnumPlayState playState = player.getState();
				if (playState == EnumPlayState.PREPARE || playState == EnumPlayState.OPENING) {
					isOther = true;
				}
				if (playState == EnumPlayState.PLAYING) {// 当音频正在播放时
					mPlayButton.startProAnim(player.getDuration());
				} else if (isOther) {
					mPlayButton.showLoading();// 当音频准备播放或是正在打开时，显示转动图标
				} else {
					mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_gray_normal);// 其它状态时开始图标
				}
				mPlayButton.setPauseBgImg(R.drawable.icon_play_pause_gray_normal);// 暂停图标
			}
		}

	}
	/**
	 * 音频播放的状态回调接口
	 */
	@Override
	public void onStarted(int max) {
		// A max of 0 is ignored; otherwise the animation restarts from scratch with the new
		// length.
		if (mPlayButton != null && max !=0) {
			mPlayButton.stopProAnim();
			mPlayButton.startProAnim(max);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void onPaused() {
		if (mPlayButton != null) {
			mPlayButton.stopProAnim();
		}
	}
	
	@Override
	public void onResumed(int oldProgress) {
		if (mPlayButton != null) {
			mPlayButton.startProAnim(oldProgress);
		}
	}

	@Override
	public void onStopped() {
		if (mPlayButton != null) {
			// Uses the select variant of the start icon, unlike the normal variant set in convert.
			mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_gray_select);
			mPlayButton.stopProAnim();
			notifyDataSetChanged();// 更新列表item
		}
	}

	
	/**
	 * 点击播放
	 */
	private void playMusic(View v) {
		// Example sequence: clicking A first posts player_play. Clicking A again while it plays
		// posts player_pause. A third click on A posts player_resume, because mIsPlaying is true,
		// the item matches and the button is not complete. Clicking B posts player_play.
		mPlayButton = (PlayButton) v;
		RingItem ringItem = (RingItem) v.getTag();// 获取点击的歌曲对象
		// 此处做全部关闭操作
		resetData();
		ringItem.setOpened(true);
		// 播放歌曲
		if (mPlayButton.isPlaying() && mCurrentItem == ringItem) {// 当按钮为暂停状态与是当前歌曲时
			PlayerEventData eventData = new PlayerEventData(ringItem);
			EventBus.getDefault().post(new EventObject<PlayerEventData>("player_pause", eventData));
			//删除下载器的下载回调
			OpenDialogEventData<RingItem, Object> eventData1 = new OpenDialogEventData<RingItem, Object>(ringItem,null);
			EventBus.getDefault().post(new EventObject<OpenDialogEventData<RingItem, Object>>("delete_download_music",eventData1,mContext));
		} else {
			// 开始播放之前先判断网络是否可用
			if (!NetUtil.isNetworkConnected(mContext) && !BizUtil.isDownloadedOrCached(ringItem)) {
				// This return comes after resetData and setOpened have run, but it skips setting
				// mIsPlaying and redrawing.
				MsgUtil.toastLong(mContext, R.string.net_error);
				return;
			}
			PlayerEventData eventData = new PlayerEventData(ringItem);
			if (mIsPlaying && mCurrentItem == ringItem && !mPlayButton.isComplete()) {// 当正在播放的音频与当前音频相同时，则为继续播放
				EventBus.getDefault().post(new EventObject<PlayerEventData>("player_resume", eventData));
			} else {
				EventBus.getDefault().post(new EventObject<PlayerEventData>("player_play", eventData));
			}
		}
		mIsPlaying = true;
		// 更新view
		updateView(ringItem);
	}
	
	@Override
	public void onRefresh(Integer type, Object data) {
		// The type is the sum of two EnumSexCallBack values. With 收藏下载 plus 初始化播放按钮, the given
		// item becomes current; with 收藏下载 plus 重绘页面, the current item's download bar is hidden.
		if (type == EnumSexCallBack.收藏下载.getValue()+EnumSexCallBack.初始化播放按钮.getValue()) {
			RingItem item = (RingItem) data;
			updateView(item);
		}
		if(type == EnumSexCallBack.收藏下载.getValue()+EnumSexCallBack.重绘页面.getValue()){
			mCurrentItem.setDownloading(false);
			notifyDataSetChanged();
		}
	}
	/**
	 * 关闭下载
	 */
	private void closeDownload(){
		// Resets the bar to 0 and the text to "0%", then posts delete_download_music with null
		// data so the downloader drops its callback.
		if(pb_download != null){
			pb_download.setProgress(0);
			tv_current_download.setText(0 + "%");
			mCurrentItem.setDownloading(false);
			notifyDataSetChanged();
			//通知下载器删除下载回调
			EventBus.getDefault().post(new EventObject<OpenDialogEventData<RingItem, Object>>("delete_download_music",null,mContext));
		}
		
	}
	
}
