/*
 * Shows ring items as list rows in which one row at a time can be opened to reveal a play button
 * and an operations panel. Most row actions (play, pause, resume, stop, download, set, share,
 * collect) go out as EventBus messages instead of being carried out here. Each bind registers the
 * adapter as the business service's player listener, so player callbacks drive the play button of
 * the row bound last and then redraw the list. The opened and downloading flags live on the items;
 * resetData clears them on every item before one row is reopened. The mNeedExpanded and
 * mIsExpanded pair decides whether the next redraw animates the panel open or simply shows it, and
 * dialog and download results come back through onRefresh, keyed by a view id plus a callback
 * offset.
 */
package com.xz.ydls.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.xz.base.util.LogUtil;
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
import com.xz.ydls.ui.fragment.FragUser;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public class RingAdapter extends MyBaseAdapter<RingItem> implements OnPlayerListener, OnRefreshDataListener<Integer, Object> {
    private BizService mBizService;
    private ImageView iv_collect_icon;
    /**
     * Holds the play button of whichever row convert bound most recently, not necessarily the row
     * that is playing; the player callbacks and the play click handler both act on it.
     */
    private PlayButton mPlayButton;
    /**
     * Asks for the more-operations panel to be animated open on the next bind of an opened,
     * non-downloading row.
     */
    private boolean mNeedExpanded;
    /**
     * Set once that animation has run, so later binds show the panel at once instead of animating
     * it again.
     */
    private boolean mIsExpanded;
    private String mTag = null;
    /**
     * Download widgets of the row whose set-ring text was last tapped; they stay null until that
     * first tap, and resetDownload uses the null as its "nothing to reset" test.
     */
    private TextView tv_current_download = null;
    private ProgressBar pb_download = null;
    private ImageView iv_stop_download = null;
    private View mConvertView;
    /**
     * The item whose collect control was last tapped; onRefresh and collectCancel change its
     * collected flag.
     */
    private RingItem mOverallItem = null;
    /**
     * The item last tapped or reported through onRefresh; initPlayBtn restores player state only
     * on the row bound to this exact instance.
     */
    private RingItem mCurrentItem = null;
    private CustomAlertDialog mDialog = null;
    private User mUser = null;
    public RingAdapter(Context context, List<RingItem> mList, int itemLayoutId, String tag) {
        super(context, mList, itemLayoutId);
        mTag = tag;
        System.out.println(mTag);
    }
    @Override
    public void convert(ViewHolder holder, final RingItem item) {
        RelativeLayout rl_description = holder.getView(R.id.rl_description);
        holder.setText(R.id.tv_description, item.getDescription());
        TextView tv_count = holder.getView(R.id.tv_count);
        iv_collect_icon = holder.getView(R.id.iv_collect_icon);
        // The index string must parse as an integer, or the bind throws NumberFormatException;
        // ranks 1 to 3 get the highlight colour, so "3" is highlighted and "4" is not.
        if (Integer.parseInt(item.getIndex()) <= 3) {
            tv_count.setTextColor(mContext.getResources().getColor(
                    R.color.color_fc1e00));
        } else {
            tv_count.setTextColor(mContext.getResources().getColor(
                    R.color.color_9393));
        }
        if (StringUtil.isBlank(item.getDescription())) {
            rl_description.setVisibility(View.GONE);
        } else {
            rl_description.setVisibility(View.VISIBLE);
        }
        if (item.isCollected()) {
            iv_collect_icon.setImageResource(R.drawable.icon_collected);
        } else {
            iv_collect_icon.setImageResource(R.drawable.icon_collect);
        }
        holder.setText(R.id.tv_music_name, item.getName());
        holder.setText(R.id.tv_singer_name, item.getAuthor());
        holder.setText(R.id.tv_count, item.getIndex());
        LinearLayout ll_music_list = holder.getView(R.id.ll_music_list);
        PlayButton btn_play = holder.getView(R.id.btn_play);
        TextView tv_set_tinkle = holder.getView(R.id.tv_set_tinkle);
        TextView tv_share = holder.getView(R.id.tv_share);
        TextView tv_set_polyphonic = holder.getView(R.id.tv_set_polyphonic);
        LinearLayout ll_collect = holder.getView(R.id.ll_collect);
        // Re-registering on every bind means player callbacks go to this adapter and act on the
        // row bound last.
        mBizService = GlobalApp.getBizService();
        mBizService.setPlayerListener(this);
        mPlayButton = btn_play;
        // Handlers read the item back from these tags instead of the captured item, so a recycled
        // row reports the item it currently shows.
        ll_music_list.setTag(item);
        btn_play.setTag(item);
        tv_set_tinkle.setTag(item);
        tv_share.setTag(item);
        initView(holder, item);
        // Runs after mPlayButton has been pointed at this row's button, which is the button
        // initPlayBtn updates.
        initPlayBtn(holder, item);
        // A tap on an opened row closes it and stops the player. A tap on a closed row first
        // checks the network: offline with no local copy gives a toast and a close; otherwise the
        // row is opened and playback is requested.
        holder.getConvertView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from ll_music_list, because that child view, not the row view,
                // carries the tag.
                LinearLayout ll_temp = (LinearLayout) v
                        .findViewById(R.id.ll_music_list);
                RingItem ringItem = (RingItem) ll_temp
                        .getTag();

                mCurrentItem = ringItem;
                BizUtil.statistics(mContext,ringItem,"play");
                if (ringItem.isOpened()) {
                    close(ringItem);
                } else {
                    if (!NetUtil.isNetworkConnected(mContext) && !BizUtil.isDownloadedOrCached(ringItem)) {
                        MsgUtil.toastLong(mContext, R.string.net_error);
                        close(ringItem);
                        return;
                    }

                    // Resetting the download and then every item's flags leaves this item as the
                    // only opened row once the next line runs.
                    resetDownload();
                    resetData();
                    ringItem.setOpened(true);
                    // A false mIsExpanded together with a true mNeedExpanded makes the next bind
                    // of this row play the expand animation exactly once.
                    mNeedExpanded = true;
                    mIsExpanded = false;
                    PlayerEventData eventData = new PlayerEventData(ringItem);
                    EventBus.getDefault().post(new EventObject("player_play", eventData));
                    notifyDataSetChanged();
                }
            }
        });
        // Chooses from mPlayButton's state: playing posts player_pause; finished posts player_play
        // to start again; otherwise it posts player_resume.
        btn_play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                RingItem ringItem = (RingItem) v.getTag();
                // Clearing every item and then reopening this one keeps a single opened row, and a
                // false mNeedExpanded stops the panel from animating again.
                resetData();
                ringItem.setOpened(true);
                mNeedExpanded = false;
                if (mPlayButton.isPlaying()) {
                    PlayerEventData eventData = new PlayerEventData(ringItem);
                    EventBus.getDefault().post(new EventObject("player_pause", eventData));
                } else {
                    PlayerEventData eventData = new PlayerEventData(ringItem);
                    if (mPlayButton.isComplete()) {
                        EventBus.getDefault().post(new EventObject("player_play", eventData));
                    } else {
                        EventBus.getDefault().post(new EventObject("player_resume", eventData));
                        BizUtil.statistics(mContext,ringItem,"play");
                    }
                }
                mCurrentItem = ringItem;
            }
        });
        // Marking the item as downloading makes the next bind show the download bar in place of
        // the more-operations panel. This row's progress bar and percent text travel with the
        // music_download event.
        tv_set_tinkle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RingItem ringItem = (RingItem) v.getTag();
                if (!NetUtil.isNetworkConnected(mContext) && !BizUtil.isDownloadedOrCached(ringItem)) {
                    MsgUtil.toastLong(mContext, R.string.net_error);
                } else {
                    ringItem.setOpened(true);
                    ringItem.setDownloading(true);
                    // Climbs three parents from the tapped text view to reach the row view, so the
                    // lookup depends on how deep tv_set_tinkle sits in the item layout.
                    mConvertView = (View) v.getParent().getParent().getParent();
                    tv_current_download = (TextView) mConvertView.findViewById(R.id.tv_current_download);
                    pb_download = (ProgressBar) mConvertView.findViewById(R.id.pb_download);
                    iv_stop_download = (ImageView) mConvertView.findViewById(R.id.iv_stop_download);
                    iv_stop_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetDownload();
                        }
                    });
                    // The adapter goes along as the listener, and onRefresh matches the result
                    // types built from R.id.tv_set_tinkle.
                    OpenDialogEventData<RingItem, Object> eventData = new OpenDialogEventData<>(R.id.tv_set_tinkle, item, RingAdapter.this);
                    EventBus.getDefault().post(new EventObject("music_download", eventData, mContext, pb_download, tv_current_download));
                }
            }
        });
        tv_set_polyphonic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike setting the tinkle ring, this needs a live network even when the ring is
                // already stored locally.
                if (!NetUtil.isNetworkConnected(mContext)) {
                    MsgUtil.toastLong(mContext, R.string.net_error);
                } else {
                    OpenDialogEventData<RingItem, Object> eventData = new OpenDialogEventData<>(R.id.tv_set_polyphonic, item, RingAdapter.this);
                    EventBus.getDefault().post(new EventObject("set_ring_no_login_memder", eventData, mContext));
                }
            }
        });
        tv_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetworkConnected(mContext)) {
                    MsgUtil.toastLong(mContext, R.string.net_error);
                } else {
                    BizUtil.statistics(mContext,null,"share_single_ring");
                    RingItem ringItem = (RingItem) v.getTag();
                    ShareItem shareItem = new ShareItem(ringItem);
                    // The share is tagged with the single-song share type, and the statistics call
                    // just before it records a share_single_ring event.
                    ShareEventData eventData = new ShareEventData(shareItem, EnumShareType.单曲.getValue());
                    EventBus.getDefault().post(new EventObject("share", eventData, mContext));
                }
            }
        });
        // Offline gives a toast. With no logged-in user, a dialog is requested, and its result
        // returns through onRefresh as R.id.ll_collect plus the update-user offset. A logged-in
        // user is asked to confirm before uncollecting, but collects with no prompt.
        ll_collect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.isNetworkConnected(mContext)) {
                    MsgUtil.toastLong(mContext, R.string.net_error);
                } else {
                    // Recorded before branching, because onRefresh and collectCancel both act on
                    // mOverallItem rather than on a passed item.
                    mOverallItem = item;
                    mUser = GlobalApp.getInstance().getCurrentUser();
                    if (mUser == null) {
                        OpenDialogEventData<Object, Object> eventData = new OpenDialogEventData<>(R.id.ll_collect, null, RingAdapter.this);
                        EventBus.getDefault().post(new EventObject("open_dialog", eventData, mContext));
                    } else {
                        if (mOverallItem.isCollected()) {
                            showCancelCollectDialog(mContext, item, false, mContext.getString(R.string.txt_cancel_collect));
                        } else {
                            collectCancel(item, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * A closed row shows its index and hides every control. An opened row shows the play button
     * and the operation bar, plus either the download bar while downloading or the more-operations
     * panel otherwise.
     */
    private void initView(ViewHolder holder, RingItem ringItem) {
        TextView tv_count = (TextView) holder.getView(R.id.tv_count);
        LinearLayout ll_all_operation = (LinearLayout) holder.getView(R.id.ll_all_operation);
        LinearLayout ll_more_operation = (LinearLayout) holder.getView(R.id.ll_more_operation);
        RelativeLayout rl_wire = (RelativeLayout) holder.getView(R.id.rl_wire);
        PlayButton btn_play = (PlayButton) holder.getView(R.id.btn_play);
        LinearLayout ll_download = (LinearLayout) holder.getView(R.id.ll_download);

        if (ringItem.isOpened()) {
            tv_count.setVisibility(View.GONE);
            btn_play.setVisibility(View.VISIBLE);
            ll_all_operation.setVisibility(View.VISIBLE);

            if (!ringItem.isDownloading()) {
                // 展开列表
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
     * Clears both flags on every item; callers then reopen at most one item, which keeps a single
     * expanded row.
     */
    private void resetData() {
        for (int i = 0; i < mList.size(); i++) {
            RingItem ringItem = mList.get(i);
            ringItem.setOpened(false);
            ringItem.setDownloading(false);
        }
    }

    /**
     * Compares by identity with mCurrentItem, then reads the business service's current player.
     * PREPARE or OPENING shows loading, PLAYING starts the progress animation over the player's
     * duration, and any other state shows the play icon.
     */
    private void initPlayBtn(ViewHolder holder, RingItem ringItem) {
        if (ringItem != null && ringItem == mCurrentItem) {
            boolean buffering = false;
            AbsPlayer player = mBizService.getCurrentPlayer();
            if (player != null) {
                EnumPlayState playState = player.getState();
                if (playState == EnumPlayState.PREPARE
                        || playState == EnumPlayState.OPENING) {
                    buffering = true;
                }
                if (playState == EnumPlayState.PLAYING) {
                    mPlayButton.startProAnim(player.getDuration());
                } else {
                    if (buffering) {
                        mPlayButton.showLoading();
                    } else {
                        mPlayButton
                                .setPlayStatusIcon(R.drawable.icon_play_start_normal);
                    }
                }
                // Set whenever a player exists, whatever state it is in.
                mPlayButton.setPauseBgImg(R.drawable.icon_play_pause_normal);
            }
        }
    }

    @Override
    public void onStarted(final int duration) {
        // A zero duration is ignored, as is the case where no row has been bound yet.
        if (mPlayButton == null || duration == 0) {
            return;
        }
        // Stopped and then started, so the progress animation restarts with the new duration.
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
    public void onResumed(final int currentTime) {
        if (mPlayButton == null) {
            return;
        }
        mPlayButton.startProAnim(currentTime);
        notifyDataSetChanged();
    }

    @Override
    public void onStopped() {
        if (mPlayButton == null) {
            return;
        }
        // After playback completes, a pending expansion is cancelled so the redraw does not
        // animate the panel again.
        if (mPlayButton.isComplete()) {
            mNeedExpanded = false;
        }
        mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_normal);
        mPlayButton.stopProAnim();
        notifyDataSetChanged();
    }


    @Override
    public void onRefresh(Integer type, Object obj) {
        // Callback types are built as the posted view id plus an enum offset, so each sum must
        // stay distinct from the others.
        if (type == R.id.ll_collect + EnumSexCallBack.更新用户信息.getValue()) {
            // Here obj must be a User. The collect event is posted only when that user's collected
            // id list lacks mOverallItem's id; the item is then marked collected, and the user
            // fragment is asked to refresh through an event keyed by its simple class name.
            User user = (User) obj;
            if (!BizUtil.isCollected(user.getCollected_id_list(), mOverallItem.getId())) {
                OpenDialogEventData<RingItem, Object> eventData = new OpenDialogEventData<>(mOverallItem, this);
                EventBus.getDefault().post(new EventObject("collect_maybe_cancel", eventData, mContext));
            }
            mOverallItem.setCollected(true);
            notifyDataSetChanged();
            EventBus.getDefault().post(new EventObject(FragUser.class.getSimpleName(), new RefreshEventData()));
        }
        if (type == R.id.tv_set_tinkle + EnumSexCallBack.初始化播放按钮.getValue()) {
            LogUtil.debug(mTag, "asdfd");
            // Making the reported item current lets the next bind restore the playing state on its
            // row through initPlayBtn.
            RingItem item = (RingItem) obj;
            mCurrentItem = item;
            notifyDataSetChanged();
        }
        if (type == R.id.tv_set_tinkle + EnumSexCallBack.重绘页面.getValue()) {
            // Clears the download state on mCurrentItem and asks for the panel again, so the row
            // returns from the download bar to its operations.
            mCurrentItem.setDownloading(false);
            mNeedExpanded = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing until a set-ring tap has looked up the download widgets. After that it zeroes
     * the bar and the percent text, clears downloading on mCurrentItem, redraws, and posts
     * delete_download_music.
     */
    private void resetDownload() {
        if (pb_download != null) {
            pb_download.setProgress(0);
            tv_current_download.setText("0%");
            mCurrentItem.setDownloading(false);
            notifyDataSetChanged();
            EventBus.getDefault().post(new EventObject("delete_download_music", null, mContext));
        }
    }

    /**
     * Clears any download and all open flags before posting player_stop, so the redraw that
     * follows shows every row closed.
     */
    private void close(RingItem ringItem) {
        resetDownload();
        resetData();
        PlayerEventData eventData = new PlayerEventData(ringItem);
        EventBus.getDefault().post(new EventObject("player_stop", eventData));
    }

    /**
     * Shows a confirmation dialog; confirming applies collectCancel with collected as the new collected
     * state. The dialog is hidden, not dismissed.
     */
    public void showCancelCollectDialog(Context context, final RingItem item, final boolean collected, String textName) {
        // A new dialog is built on each call and replaces the earlier mDialog reference.
        mDialog = new CustomAlertDialog(context,
                R.layout.pop_user_puit, Gravity.CENTER);
        mDialog.show();
        TextView text_view_name = (TextView) mDialog
                .getView(R.id.tv_music_name);
        text_view_name.setText(textName);
        Button button_cancel = (Button) mDialog
                .getView(R.id.bt_user_quit_cancel);
        Button button_confirm = (Button) mDialog
                .getView(R.id.bt_user_quit_confirm);
        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.hide();
            }
        });
        button_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collected state is applied first and the dialog is hidden afterwards.
                collectCancel(item, collected);
                mDialog.hide();
            }
        });
    }

    /**
     * Posts the collect event for item, but sets the flag on mOverallItem, so callers must have
     * set mOverallItem to the same item first, as the collect click handler does.
     */
    private void collectCancel(RingItem item, boolean collected) {
        OpenDialogEventData<RingItem, Object> eventData = new OpenDialogEventData<>(item, this);
        EventBus.getDefault().post(new EventObject("collect_maybe_cancel", eventData, mContext));
        mOverallItem.setCollected(collected);
        notifyDataSetChanged();
    }
}
