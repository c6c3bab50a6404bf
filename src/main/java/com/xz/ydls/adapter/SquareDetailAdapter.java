/*
 * Adapter for a list of ring items where each row shows counts, an avatar, a play button and
 * buttons to set the ring or collect it. Play clicks post player_play, player_pause or
 * player_resume events on EventBus. The adapter registers itself with BizService as the player
 * listener, so playback callbacks animate mPlayButton, the button of the current item. The shared
 * fields mCurrentItem, mPlayButton and mIsPlaying, together with each item's opened and
 * downloading flags, decide how rows look when they are rebound. The set-ring click downloads the
 * file through FinalHttp and then opens a dialog that posts a set-count event and sets the phone
 * ring. setFinalHttp must be called before the first download.
 */
package com.xz.ydls.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xz.base.core.adapter.MyBaseAdapter;
import com.xz.base.core.adapter.ViewHolder;
import com.xz.base.core.player.AbsPlayer;
import com.xz.base.core.player.EnumPlayState;
import com.xz.base.core.ui.listeners.OnPlayerListener;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.ui.view.PlayButton;
import com.xz.base.core.ui.view.RoundImageView;
import com.xz.base.util.ImageUtil;
import com.xz.base.util.PhoneUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.RingItem;
import com.xz.ydls.domain.event.CollectEventData;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.domain.event.SetCountEventData;
import com.xz.ydls.service.BizService;
import com.xz.ydls.util.BizUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

/**
 * @Title: 广场目录页面的Adapter
 * @Package com.xz.ydls.adapter
 */
public class SquareDetailAdapter extends MyBaseAdapter<RingItem> implements OnPlayerListener {
    /**************弹出框****************/
    private CustomAlertDialog mDialog = null;
    /**
     * These download views belong to the row whose set-ring button was clicked last. The download
     * callbacks write progress into them.
     */
    private TextView tv_current_download = null;
    private ProgressBar pb_download = null;
    private ImageView iv_stop_download = null;
    private FinalHttp mFinalHttp = null;
    /**
     * The handler of the running download. It is kept so that the stop icon can stop the download.
     */
    private HttpHandler<File> mHttpHandler = null;

    private LinearLayout ll_incoming = null;
    private LinearLayout ll_alarm = null;
    private LinearLayout ll_note = null;
    private Button btn_quit = null;
    private BizService mBizService = null;
    private String mTag;
    /**************播放相关****************/
    private PlayButton mPlayButton;
    /**
     * The item last chosen for playback or download. initPlayBtn uses it to find which row's
     * button to track, and the download and dialog callbacks read it.
     */
    private RingItem mCurrentItem;

    /** 当前的乐曲是否在播放 */
    private boolean mIsPlaying;

    public SquareDetailAdapter(Context context, List<RingItem> mList, int itemLayoutId, String tag) {
        super(context, mList, itemLayoutId);
        mBizService = GlobalApp.getBizService();
        mTag = tag;
        System.out.println(mTag);
    }

    public void setFinalHttp(FinalHttp finalHttp) {
        mFinalHttp = finalHttp;
    }

    @Override
    public void convert(ViewHolder holder, final RingItem item) {
        holder.setText(R.id.tv_music_name, item.getName());
        holder.setText(R.id.tv_special_name, item.getAuthor());
        holder.setText(R.id.tv_play_time, item.getCreate_time());
        holder.setText(R.id.tv_ring_count, String.valueOf(item.getRing_count()));
        holder.setText(R.id.tv_share_count, String.valueOf(item.getShare_count()));
        holder.setText(R.id.tv_collect_count, String.valueOf(item.getCollect_count()));

        RoundImageView iv_singer_img = holder.getView(R.id.iv_singer_img);
        ImageUtil.loadImageByUrlWithTransition(mContext, iv_singer_img, item.getAuthor_avatar());

        final PlayButton btn_play = (PlayButton) holder.getView(R.id.btn_play);
        LinearLayout ll_set_tinkle = holder.getView(R.id.ll_set_tinkle);
        LinearLayout ll_share = holder.getView(R.id.ll_share);
        LinearLayout ll_collect = holder.getView(R.id.ll_collect);

        /**********************播放部分**************************/
        mBizService.setPlayerListener(this);
        // Storing the item on the views lets the click listeners read the item currently bound to
        // the row.
        btn_play.setTag(item);
        ll_set_tinkle.setTag(item);

        btn_play.setPlayStatusIcon(R.drawable.icon_play_start_normal);
        initView(holder, item);
        // Runs after the start icon is set, so the current item's row can replace that icon with
        // the real player state.
        initPlayBtn(holder, item);

        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mPlayButton = (PlayButton) v;
                RingItem ringItem = (RingItem) v.getTag();
                // Clears every item's opened and downloading flags, so only the clicked item stays
                // opened and any visible download strip is hidden on the next rebind.
                resetData();
                ringItem.setOpened(true);
                if (mPlayButton.isPlaying() && mCurrentItem == ringItem) { // 如果当前乐曲就是目前选中，那就是执行暂停操作
                    PlayerEventData eventData = new PlayerEventData(ringItem);
                    EventBus.getDefault().post(new EventObject<PlayerEventData>("player_pause", eventData));
                } else {
                    PlayerEventData eventData = new PlayerEventData(ringItem);
                    // This case is reached after a pause, where mIsPlaying is still true and the
                    // button no longer reports playing. For example, clicking A starts it, a
                    // second click pauses it, and a third click resumes it unless playback had
                    // completed.
                    if (mIsPlaying && mCurrentItem == ringItem && !mPlayButton.isComplete()) {
                        EventBus.getDefault().post(new EventObject<PlayerEventData>("player_resume", eventData));
                    } else {
                        EventBus.getDefault().post(new EventObject<PlayerEventData>("player_play", eventData));
                    }
                }
                mIsPlaying = true;
                // Makes this item current and rebinds every row. During the rebind, initPlayBtn
                // points mPlayButton at the button now showing this item.
                updateView(ringItem);
            }
        });

        /**********************弹出布局*************************/
        ll_set_tinkle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                RingItem ringItem = (RingItem) v.getTag();
                ringItem.setOpened(true);
                // With downloading set, initView shows the row's download strip when updateView in
                // download rebinds the list.
                ringItem.setDownloading(true);
                // The download views are looked up in this row (two parents up from the button),
                // so progress goes to the row whose download was started.
                View row = (View) v.getParent().getParent();
                tv_current_download = (TextView) row.findViewById(R.id.tv_current_download);
                pb_download = (ProgressBar) row.findViewById(R.id.pb_download);
                iv_stop_download = (ImageView) row.findViewById(R.id.iv_stop_download);
                iv_stop_download.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (mHttpHandler != null) mHttpHandler.stop();
                    }
                });
                download(item);
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
            }

        });

        ll_collect.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Posts this row's item.
                CollectEventData eventData = new CollectEventData(item);
                EventBus.getDefault().post(new EventObject<CollectEventData>("collect", eventData));
            }
        });

    }

    /**
     * Shows the download strip only for items whose downloading flag is set. Because recycled rows
     * are always set to one state or the other, no strip is left visible from a previous item.
     */
    private void initView(ViewHolder holder, RingItem ringItem) {
        LinearLayout ll_download = holder.getView(R.id.ll_download);
        if (!ringItem.isDownloading()) {
            ll_download.setVisibility(View.GONE);
        } else {
            ll_download.setVisibility(View.VISIBLE);
        }
    }

    private void resetData() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setOpened(false);
            mList.get(i).setDownloading(false);
        }
    }

    private void updateView(RingItem ringItem) {
        mCurrentItem = ringItem;
        this.notifyDataSetChanged();
    }

    /**
     * Only the row showing the current item acts here. Because rows are recycled, the button view
     * is looked up again on each bind. The button is set to the player's state: PLAYING starts the
     * progress animation with the track duration, PREPARE or OPENING shows loading, and any other
     * state shows the start icon. If there is no player, the button is left as it is.
     */
    private void initPlayBtn(ViewHolder holder, RingItem ringItem) {
        if (ringItem != null && ringItem == mCurrentItem) {
            mPlayButton = holder.getView(R.id.btn_play);
            boolean isBuffering = false;
            AbsPlayer player = mBizService.getCurrentPlayer();
            if (player != null) {
                EnumPlayState playState = player.getState();
                isBuffering = playState == EnumPlayState.PREPARE || playState == EnumPlayState.OPENING;
                if (playState == EnumPlayState.PLAYING) {
                    mPlayButton.startProAnim(player.getDuration());
                } else if (isBuffering) {
                    mPlayButton.showLoading();
                } else {
                    mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_normal);
                }
                mPlayButton.setPauseBgImg(R.drawable.icon_play_pause_normal);
            }
        }
    }

    @Override
    public void onStarted(int duration) {
        // Without a button there is nothing to animate. A zero duration would give the animation
        // no length, so the callback is ignored.
        if (mPlayButton == null || duration == 0) {
            return;
        }
        mPlayButton.stopProAnim();
        mPlayButton.startProAnim(duration);
        // Rebinding also runs initPlayBtn, which brings the current row's button in line with the
        // new player state.
        this.notifyDataSetChanged();
    }

    @Override
    public void onPaused() {
        if (mPlayButton == null) {
            return;
        }
        mPlayButton.stopProAnim();
    }

    @Override
    public void onResumed(int currentTime) {
        if (mPlayButton == null) {
            return;
        }
        // The resume position is passed to startProAnim in place of a duration.
        mPlayButton.startProAnim(currentTime);
    }

    @Override
    public void onStopped() {
        if (mPlayButton == null) {
            return;
        }
        mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_normal);
        mPlayButton.stopProAnim();
        this.notifyDataSetChanged();
    }

    /**
     * If the ring file already exists locally, the network step is skipped and the set-ring dialog
     * opens at once. Otherwise the list is rebound so the download strip appears, and the file is
     * fetched to the same path. On success the dialog opens.
     */
    public void download(RingItem ringItem) {
        final String filePath = BizUtil.buildLocalFilePath(ringItem);
        String dirPath = AppConstant.ES_DOWNLOAD_RING_DIR + "/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            // mkdir creates only the last directory of the path, so its parent must already exist.
            dir.mkdir();
        }
        File file = new File(filePath);
        if (file.exists()) {
            mCurrentItem = ringItem;
            ringItem.setDownloading(false);
            setMusic(filePath);
        } else {
            // Sets mCurrentItem before the download starts, because the success and failure
            // callbacks clear the downloading flag through that field.
            updateView(ringItem);
            mHttpHandler =
                    mFinalHttp.download(ringItem.getPlay_url(), filePath, new AjaxCallBack<File>() {
                        public void onStart() {
                        }

                        public void onLoading(long count, long current) {
                            if (count == current) {
                                pb_download.setProgress(100);
                                tv_current_download.setText("100%");
                            } else {
                                // The product is computed in long before the cast. For example,
                                // 512 bytes of 2048 gives 512 * 100 / 2048 = 25, shown as "25%".
                                int progress = (int) (current * 100 / count);
                                pb_download.setProgress(progress);
                                tv_current_download.setText(progress + "%");
                            }
                        }

                        // Hides the download strip by clearing the flag and rebinding, then offers
                        // the downloaded file as a ring.
                        public void onSuccess(File t) {
                            mCurrentItem.setDownloading(false);
                            SquareDetailAdapter.this.notifyDataSetChanged();
                            setMusic(filePath);
                        }

                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            // A failed or stopped download deletes its partial file and hides the
                            // download strip.
                            new File(filePath).delete();
                            mCurrentItem.setDownloading(false);
                            SquareDetailAdapter.this.notifyDataSetChanged();
                        }
                    });
        }
    }

    // 弹出设置铃声布局对话框
    public void setMusic(final String filePath) {
        // Each call builds a new dialog from pop_set_ring. The listeners capture filePath, so each
        // option sets the file that was just checked or downloaded.
        mDialog = new CustomAlertDialog(mContext, R.layout.pop_set_ring);
        mDialog.show();

        ll_incoming = mDialog.getView(R.id.ll_incoming);
        ll_alarm = mDialog.getView(R.id.ll_alarm);
        ll_note = mDialog.getView(R.id.ll_note);
        btn_quit = mDialog.getView(R.id.btn_quit);

        // 设置来电铃声
        ll_incoming.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Each option first posts an event keyed by the ring type for the current item,
                // then sets the ring through PhoneUtil with a type code and the item's name, and
                // then hides the dialog.
                SetCountEventData eventData = new SetCountEventData(mCurrentItem);
                EventBus.getDefault().post(new EventObject<SetCountEventData>("set_cailing", eventData));
                PhoneUtil.setRingtone(mContext, 1, filePath,
                        mCurrentItem.getName());
                mDialog.hide();
            }
        });

        // 设置闹钟铃声
        ll_alarm.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SetCountEventData eventData = new SetCountEventData(mCurrentItem);
                EventBus.getDefault().post(new EventObject<SetCountEventData>("set_clock", eventData));
                PhoneUtil.setRingtone(mContext, 2, filePath,
                        mCurrentItem.getName());
                mDialog.hide();
            }
        });

        // 设置信息铃声
        ll_note.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                SetCountEventData eventData = new SetCountEventData(mCurrentItem);
                EventBus.getDefault().post(new EventObject<SetCountEventData>("set_note", eventData));
                PhoneUtil.setRingtone(mContext, 3, filePath,
                        mCurrentItem.getName());
                mDialog.hide();
            }
        });

        btn_quit.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                // Quitting only hides the dialog. No event is posted and no ring is set.
                mDialog.hide();
            }
        });
    }
}
