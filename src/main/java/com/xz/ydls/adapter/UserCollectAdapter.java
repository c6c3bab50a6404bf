/*
 * Binds each row of the user's collected-ring list and turns row taps into player, download,
 * share, ring-setting and un-collect requests. Each request is posted on the EventBus as an
 * EventObject with a string key; this adapter does not do the work itself. Results come back
 * through onRefresh, where the type is a view id plus an EnumSexCallBack value. Playback state
 * comes back through the OnPlayerListener callbacks. Each item's opened and downloading flags,
 * together with mCurrentItem and the two expand flags, decide how convert and initView draw a row,
 * and every change ends in notifyDataSetChanged so that the rows are bound again.
 */
package com.xz.ydls.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.ui.view.PlayButton;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.NetUtil;
import com.xz.base.util.StringUtil;
import com.xz.base.util.ViewUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumSexCallBack;
import com.xz.ydls.domain.enums.EnumShareType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.OpenDialogEventData;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.domain.event.ShareEventData;
import com.xz.ydls.service.BizService;
import com.xz.ydls.ui.activity.UserCollectActivity;
import com.xz.ydls.ui.fragment.FragRecommend;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

import net.tsz.afinal.FinalHttp;

/**
 * 用户收藏列表
 *
 */
public class UserCollectAdapter extends MyBaseAdapter<RingItem> implements OnPlayerListener,
        OnRefreshDataListener<Integer, Object> {

    /**
     * Tag given by the creator; in this adapter it is only printed in the constructor.
     */
    private String mTag = null;
    /**
     * Set only by the set-ringtone click, which goes up three parents from the tapped view, so it
     * depends on how deeply that view is nested in the row layout.
     */
    private View mConvertView; // 当前cell，及其子控件
    /**
     * Progress text and bar of the row whose set-ringtone action was last tapped; both go into the
     * music_download event and are reset by closeDownload.
     */
    private TextView tv_current_download = null;
    /**
     * Stays null until a set-ringtone click succeeds, and closeDownload does nothing while it is
     * null.
     */
    private ProgressBar pb_download = null;

    /**
     * Works with mIsExpanded as a one-shot switch: a row click sets this true and mIsExpanded
     * false, and the next initView of the opened row animates the strip once and then flips both.
     */
    private boolean mNeedExpanded; // 控制音乐列表，是否需要动画效果
    private boolean mIsExpanded;// 控制音乐列表，是否需要动画效果

    private ImageView iv_stop_download = null;
    /**
     * Only the row holding this item has its play button painted from player state in initPlayBtn;
     * onRefresh and closeDownload also act on it.
     */
    private RingItem mCurrentItem = null; // 保存当前播放的条目对象
    private BizService mBizService = null; // 获取当前播放状态
    /**
     * Reassigned on every convert, so it ends up as the play button of the row bound last; the
     * player callbacks and the play click read and drive that button.
     */
    private PlayButton mPlayButton; // 改变当前大图标，当前控件，共用的问题
    private ImageView iv_collect_icon;

    /**
     * The list is kept by the base adapter as mList, which resetData and onRefresh change in
     * place.
     */
    public UserCollectAdapter(Context context, List<RingItem> mList, int itemLayoutId, String tag) {
        super(context, mList, itemLayoutId);
        mTag = tag;
        System.out.println(mTag);
    }

    public void setFinalHttp(FinalHttp fh) {

    }

    @Override
    public void convert(final ViewHolder holder, final RingItem item) {
        final RelativeLayout rl_description = holder.getView(R.id.rl_description);

        TextView tv_count = holder.getView(R.id.tv_count);
        iv_collect_icon = holder.getView(R.id.iv_collect_icon);
        // 区分排名，前3和后面排名
        if (Integer.parseInt(item.getIndex()) <= 3) {
            tv_count.setTextColor(mContext.getResources().getColor(R.color.color_fc1e00));
        } else {
            tv_count.setTextColor(mContext.getResources().getColor(R.color.color_9393));
        }

        // 设置个性描述
        if (StringUtil.isBlank(item.getDescription())) {
            rl_description.setVisibility(View.GONE);
        } else {
            rl_description.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_description, item.getDescription());
        }

        // 设置收藏按钮
        if (item.isCollected()) {
            iv_collect_icon.setImageResource(R.drawable.icon_collected);
        } else {
            iv_collect_icon.setImageResource(R.drawable.icon_collect);
        }
        // 设置文本信息
        holder.setText(R.id.tv_music_name, item.getName());
        holder.setText(R.id.tv_singer_name, item.getAuthor());
        holder.setText(R.id.tv_count, item.getIndex());

        LinearLayout ll_music_list = holder.getView(R.id.ll_music_list);
        PlayButton btn_play = holder.getView(R.id.btn_play);
        TextView tv_set_tinkle = holder.getView(R.id.tv_set_tinkle);
        TextView tv_share = holder.getView(R.id.tv_share);
        TextView tv_set_polyphonic = holder.getView(R.id.tv_set_polyphonic);
        LinearLayout ll_cancel_collect = holder.getView(R.id.ll_cancel_collect);

        // Runs on every bind, so the business service's player listener always points at this
        // adapter once any row has been drawn.
        mBizService = GlobalApp.getBizService();
        mBizService.setPlayerListener(this);
        mPlayButton = btn_play;

        // The row-click listener reads the item back from this tag through the clicked row, so it
        // picks up whatever item the recycled row now shows.
        ll_music_list.setTag(item);
        btn_play.setTag(item);
        tv_set_tinkle.setTag(item);
        tv_share.setTag(item);

        initView(holder, item);
        initPlayBtn(holder, item);

        // A tap on an open row closes it, which stops the player and collapses every row. A tap on
        // a closed row first collapses all rows, then opens and plays this one.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout ll_temp = (LinearLayout) v.findViewById(R.id.ll_music_list);
                RingItem ringItem = (RingItem) ll_temp.getTag();
                // 记录当前点击的条目
                mCurrentItem = ringItem;
                if (ringItem.isOpened()) {
                    // when the item has opened,close all when the item is
                    // clicked;
                    close(ringItem);
                } else {
                    // when the item is not opened, open the item according to
                    // its data of opened;
                    resetData();
                    // For example, when offline with the ring already cached, the check fails and
                    // playback still starts; when offline and not cached, the row is closed
                    // instead.
                    if (!NetUtil.isNetworkConnected(mContext) && !BizUtil.isDownloadedOrCached(ringItem)) {
                        MsgUtil.toastLong(mContext, R.string.net_error);
                        close(ringItem);
                    } else {
                        ringItem.setOpened(true);
                        // Arms the one-shot expand animation that initView consumes on the redraw
                        // just below.
                        mNeedExpanded = true;
                        mIsExpanded = false;

                        PlayerEventData eventData = new PlayerEventData(ringItem);
                        EventBus.getDefault().post(new EventObject<PlayerEventData>("player_play", eventData));
                        notifyDataSetChanged();
                    }
                }
            }
        });

        // Opens this row without the expand animation. While playing, a tap pauses; otherwise it
        // plays from the start if the last play completed, or resumes.
        btn_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RingItem ringItem = (RingItem) v.getTag();
                resetData();
                ringItem.setOpened(true);
                mNeedExpanded = false;

                // Reads mPlayButton, the last-bound row's button, not the view that was tapped.
                if (mPlayButton.isPlaying()) {
                    PlayerEventData eventData = new PlayerEventData(ringItem);
                    EventBus.getDefault().post(new EventObject<PlayerEventData>("player_pause", eventData));
                } else {
                    PlayerEventData eventData = new PlayerEventData(ringItem);
                    if (mPlayButton.isComplete()) {
                        EventBus.getDefault().post(new EventObject<PlayerEventData>("player_play", eventData));
                    } else {
                        EventBus.getDefault().post(new EventObject<PlayerEventData>("player_resume", eventData));
                    }
                }
                mCurrentItem = ringItem;
            }
        });

        // Marks the row as opened and downloading, so initView shows the download bar in place of
        // the extra actions. It then asks for the download and passes this adapter so the outcome
        // returns through onRefresh.
        tv_set_tinkle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RingItem ringItem = (RingItem) v.getTag();

                if (!NetUtil.isNetworkConnected(mContext) && !BizUtil.isDownloadedOrCached(ringItem)) {
                    MsgUtil.toastLong(mContext, R.string.net_error);
                } else {
                    ringItem.setOpened(true);
                    // With this flag set, resetData or closeDownload must clear it before the row
                    // shows its extra actions again.
                    ringItem.setDownloading(true);

                    mConvertView = (View) v.getParent().getParent().getParent();
                    tv_current_download = (TextView) mConvertView.findViewById(R.id.tv_current_download);
                    pb_download = (ProgressBar) mConvertView.findViewById(R.id.pb_download);
                    iv_stop_download = (ImageView) mConvertView.findViewById(R.id.iv_stop_download);
                    // The stop icon cancels through closeDownload, which resets the progress and
                    // posts delete_download_music.
                    iv_stop_download.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            closeDownload();
                        }
                    });
                    OpenDialogEventData<RingItem, Object> eventData = new OpenDialogEventData<RingItem, Object>(R.id.tv_set_tinkle, item, UserCollectAdapter.this);
                    EventBus.getDefault().post(new EventObject<OpenDialogEventData<RingItem, Object>>("music_download", eventData, mContext, pb_download, tv_current_download));
                }
            }
        });

        tv_set_polyphonic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the network is checked here, so a cached ring cannot be set this way while
                // offline.
                if (!NetUtil.isNetworkConnected(mContext)) {
                    MsgUtil.toastLong(mContext, R.string.net_error);
                } else {
                    // The user part of the payload is null.
                    OpenDialogEventData<RingItem, User> eventData = new OpenDialogEventData<RingItem, User>(item, null);
                    EventBus.getDefault().post(new EventObject<OpenDialogEventData<RingItem, User>>("set_ring_no_login_memder", eventData, mContext));
                }
            }
        });

        tv_share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetworkConnected(mContext)) {
                    MsgUtil.toastLong(mContext, R.string.net_error);
                } else {
                    RingItem ringItem = (RingItem) v.getTag();
                    ShareItem shareItem = new ShareItem(ringItem);
                    // The share type is the value of the 单曲 entry of EnumShareType.
                    ShareEventData eventData = new ShareEventData(shareItem, EnumShareType.单曲.getValue());
                    EventBus.getDefault().post(new EventObject<ShareEventData>("share", eventData, mContext));
                }
            }
        });
        ll_cancel_collect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetworkConnected(mContext)) {
                    MsgUtil.toastLong(mContext, R.string.net_error);
                } else {
                    // Removal happens only after the dialog's confirm button and the un_collect
                    // round trip reach onRefresh.
                    showCancelCollectDialog(mContext, item, mContext.getString(R.string.txt_cancel_collect));
                }
            }
        });

    }

    /**
     * An opened row hides its rank number and shows the play button, the action bar and the wire.
     * Inside that, a downloading row shows the download bar in place of the extra actions. A
     * closed row shows only the rank.
     */
    private void initView(ViewHolder holder, RingItem ringItem) {
        TextView tv_count = holder.getView(R.id.tv_count);
        LinearLayout ll_all_operation = holder.getView(R.id.ll_all_operation);
        LinearLayout ll_more_operation = holder.getView(R.id.ll_more_operation);
        RelativeLayout rl_wire = holder.getView(R.id.rl_wire);

        PlayButton btn_play = holder.getView(R.id.btn_play);
        LinearLayout ll_download = holder.getView(R.id.ll_download);

        if (ringItem.isOpened()) {
            tv_count.setVisibility(View.GONE);
            btn_play.setVisibility(View.VISIBLE);
            ll_all_operation.setVisibility(View.VISIBLE);

            if (ringItem.isDownloading() == false) {
                // Trace: after a row click (need true, expanded false) the strip animates open and
                // the flags become expanded true, need false, so later redraws just set it
                // visible. If both flags are false, neither branch runs and the strip keeps its
                // earlier visibility.
                if (mNeedExpanded && !mIsExpanded) {
                    ViewUtil.expandLayoutWithAnimation(ll_more_operation);
                    mIsExpanded = true;
                    mNeedExpanded = false;
                } else if (mIsExpanded) {
                    ll_more_operation.setVisibility(View.VISIBLE);
                }
                ll_download.setVisibility(View.GONE);
            } else {
                ll_more_operation.setVisibility(View.GONE);
                ll_download.setVisibility(View.VISIBLE);
            }

            rl_wire.setVisibility(View.VISIBLE);
        } else {

            ll_all_operation.setVisibility(View.GONE);
            ll_more_operation.setVisibility(View.GONE);
            rl_wire.setVisibility(View.GONE);
            tv_count.setVisibility(View.VISIBLE);
            btn_play.setVisibility(View.GONE);
            ll_download.setVisibility(View.GONE);
        }
    }

    /**
     * Clears opened and downloading on every item, so after a caller opens one item, at most one
     * row is open.
     */
    private void resetData() {
        for (int i = 0; i < mList.size(); i++) {
            RingItem ringItem = mList.get(i);
            ringItem.setOpened(false);
            ringItem.setDownloading(false);
        }
    }

    /**
     * 初始化播放按钮
     *
     * @param holder
     */
    private void initPlayBtn(ViewHolder holder, RingItem ringItem) {
        // Rows other than the current item keep the play button state set in the layout.
        if (ringItem == null || ringItem != mCurrentItem) {
            return;
        }

        boolean isLoadingStatus = false;
        AbsPlayer player = mBizService.getCurrentPlayer();
        if (player != null) {
            EnumPlayState playState = player.getState();

            // PREPARE or OPENING count as loading and show the spinner, PLAYING starts the
            // progress ring over the track duration, and any other state shows the start icon.
            isLoadingStatus = playState == EnumPlayState.PREPARE || playState == EnumPlayState.OPENING ? true : false;
            if (playState == EnumPlayState.PLAYING) {
                mPlayButton.startProAnim(player.getDuration());
            } else {
                if (isLoadingStatus) {
                    mPlayButton.showLoading();
                } else {
                    mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_normal);
                }
            }
            // The pause background is set whenever a player exists, whatever its state.
            mPlayButton.setPauseBgImg(R.drawable.icon_play_pause_normal);
        }
    }

    /**
     * 加载完缓冲文件后，调用，加载进度
     */
    @Override
    public void onStarted(int duration) {
        // A duration of 0 is ignored, so the progress animation is never started with no length.
        if (mPlayButton == null || duration == 0) {
            return;
        }
        // Stopping first restarts the animation rather than layering a second one.
        mPlayButton.stopProAnim();
        mPlayButton.startProAnim(duration);
        notifyDataSetChanged();
    }

    @Override
    public void onPaused() {
        if (mPlayButton == null) {
            return;
        }
        mPlayButton.stopProAnim();
        notifyDataSetChanged();
    }

    @Override
    public void onResumed(int currentTime) {
        if (mPlayButton == null) {
            return;
        }
        // Starts the progress animation with the resume position passed as currentTime.
        mPlayButton.startProAnim(currentTime);
        notifyDataSetChanged();
    }

    @Override
    public void onStopped() {
        // 这个无法判断是stop()还是complete()这两个状态
        if (mPlayButton == null) {
            return;
        }
        mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_normal);
        mPlayButton.stopProAnim();
        notifyDataSetChanged();
    }

    @Override
    public void onRefresh(Integer type, Object obj) {
        // The type is the source view id plus an EnumSexCallBack value, so one callback can tell
        // apart several actions and their outcomes. The un-collect result stops the player,
        // removes the item and renumbers the rest; for example, removing rank 2 of 1, 2, 3 leaves
        // ranks "1" and "2".
        if (type == R.id.ll_cancel_collect + EnumSexCallBack.取消收藏.getValue()) {
            PlayerEventData eventData = new PlayerEventData(mCurrentItem);
            EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", eventData));
            // Removes mCurrentItem, which the confirm in showCancelCollectDialog set to the row being
            // uncollected.
            mList.remove(mCurrentItem);
            for (int i = 0; i < mList.size(); i++) {
                mList.get(i).setIndex(String.valueOf(i + 1));
            }
            if (mList.size() < 1) {
                // Assumes the adapter was created with a UserCollectActivity as its context; the
                // cast throws otherwise.
                UserCollectActivity activity = (UserCollectActivity) mContext;
                activity.showNoData();
            }
            notifyDataSetChanged();
            // Tells the recommend fragment, keyed by its simple class name, to refresh its own
            // data.
            EventBus.getDefault().post(new EventObject<RefreshEventData>(FragRecommend.class.getSimpleName(), new RefreshEventData()));
        }
        // Makes the given item current so that the next bind paints its play button from player
        // state.
        if (type == R.id.tv_set_tinkle + EnumSexCallBack.初始化播放按钮.getValue()) {
            RingItem item = (RingItem) obj;
            mCurrentItem = item;
            notifyDataSetChanged();
        }
        // Sent when the download flow ends: the row leaves download mode and the expand animation
        // is armed again for the next redraw.
        if (type == R.id.tv_set_tinkle + EnumSexCallBack.重绘页面.getValue()) {
            // 重绘页面
            mCurrentItem.setDownloading(false);
            mNeedExpanded = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until a set-ringtone click has captured the download views. Otherwise it zeroes
     * the progress, leaves download mode and asks for the partly downloaded file to be deleted.
     */
    private void closeDownload() {
        if (pb_download != null) {
            pb_download.setProgress(0);
            tv_current_download.setText("0%"); // 当前下载
            mCurrentItem.setDownloading(false); // 控制下载
            notifyDataSetChanged();
            EventBus.getDefault().post(new EventObject<Object>("delete_download_music", null, mContext));
        }
    }

    /**
     * Ends any download first, then collapses every row, then stops playback of the given item.
     */
    private void close(RingItem ringItem) {
        closeDownload();
        resetData();
        PlayerEventData eventData = new PlayerEventData(ringItem);
        EventBus.getDefault().post(new EventObject<PlayerEventData>("player_stop", eventData));
    }

    /**
     * Replaced by a new dialog on each showCancelCollectDialog call; the cancel button only hides
     * it.
     */
    private CustomAlertDialog mDialog = null;

    /**
     * textName is shown in the dialog's tv_music_name view as the prompt, not the song name.
     */
    public void showCancelCollectDialog(Context context, final RingItem item, String textName) {
        mDialog = new CustomAlertDialog(context, R.layout.pop_user_puit, Gravity.CENTER);
        mDialog.show();

        TextView text_view_name = (TextView) mDialog.getView(R.id.tv_music_name);
        text_view_name.setText(textName);
        Button button_cancel = (Button) mDialog.getView(R.id.bt_user_quit_cancel);
        Button button_confirm = (Button) mDialog.getView(R.id.bt_user_quit_confirm);

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
            }
        });

        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts with ll_cancel_collect as the id and this adapter as listener. The result
                // is expected back in onRefresh under the cancel-collect type.
                // This row's item becomes the current one, which onRefresh removes.
                mCurrentItem = item;
                OpenDialogEventData<RingItem, Object> eventData = new OpenDialogEventData<RingItem, Object>(
                        R.id.ll_cancel_collect, item, UserCollectAdapter.this);
                EventBus.getDefault().post(
                        new EventObject<OpenDialogEventData<RingItem, Object>>(
                                "un_collect", eventData, mContext));
                mDialog.hide();
            }
        });
    }

}
