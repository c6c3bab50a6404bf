/*
 * Composite play control that stacks three views from the play_button layout: an icon, an
 * indeterminate loading spinner and a CircleProgress ring. The public methods switch which of them
 * shows: setPlayStatusIcon and stopProAnim show the icon, showLoading shows the spinner, and
 * startProAnim shows and animates the ring. The ring pulls position and length back through the
 * ProgressProvider methods, which read the current player from the app's business service. Start
 * and pause drawables come from XML attributes, so only the constructors taking an AttributeSet
 * apply them.
 */
package com.xz.base.core.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.xz.base.core.player.AbsPlayer;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;

@SuppressLint("InflateParams")
public class PlayButton extends RelativeLayout implements CircleProgress.ProgressProvider {

    private ImageView    mIcon;                                                                       //mIcon内容图标
    private ProgressBar  mBar;
    private CircleProgress mCircleProgress;
    private int          mStartBackground;                                                   //未播放背景图
    private int          mPauseBackground;                                                   //播放状态背景图
    
    private Context      mContext;
    
    public PlayButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        // Attributes are read after initView because handleTypedArray sets backgrounds on the
        // inflated icon and ring.
        handleTypedArray(context, attrs);
    }

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        handleTypedArray(context, attrs);
    }
    
    public PlayButton(Context context) {
        super(context);
        // Without attributes no backgrounds are set; callers supply them through setPlayStatusIcon
        // and setPauseBgImg.
        initView(context);
    }
    
    private void initView(Context c) {
        mContext = c;
        // Any failure while inflating is printed and swallowed, leaving the child fields null.
        try {
            LayoutInflater inflater = LayoutInflater.from(c);
            if (inflater != null) {
                View v = inflater.inflate(R.layout.play_button, null, false);
                mIcon = (ImageView) v.findViewById(R.id.iv_play_icon);
                mBar  = (ProgressBar)v.findViewById(R.id.pb_loadingbar);
                // The spinner and ring start hidden so only the icon shows.
                mBar.setVisibility(View.INVISIBLE);
                mCircleProgress = (CircleProgress)v.findViewById(R.id.cp_roundbar);
                // Registers this view as the ring's source of progress values.
                mCircleProgress.setProvider(this);
                mCircleProgress.setVisibility(View.INVISIBLE);
                addView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTypedArray(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PlayButton);
        // The defaults are the standard start and pause drawables.
        mStartBackground = typedArray.getResourceId(R.styleable.PlayButton_btn_start, R.drawable.btn_play_start);
        mPauseBackground = typedArray.getResourceId(R.styleable.PlayButton_btn_pause, R.drawable.btn_play_pause);
        typedArray.recycle();
        mIcon.setBackgroundResource(mStartBackground);
        // The ring carries the pause image, so while progress animates the button looks like a
        // pause control.
        mCircleProgress.setBackgroundResource(mPauseBackground);
    }
    
    public void setContentSize(int value) {
        // Resizes icon, ring and spinner to the same square; the casts require their parent in
        // play_button to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mIcon.getLayoutParams();
        lp.height = value;
        lp.width = value;
        mIcon.setLayoutParams(lp);
        
        lp = (RelativeLayout.LayoutParams)mCircleProgress.getLayoutParams();
        lp.height = value;
        lp.width = value;
        mCircleProgress.setLayoutParams(lp);
        
        lp = (RelativeLayout.LayoutParams)mBar.getLayoutParams();
        lp.height = value;
        lp.width = value;
        mBar.setLayoutParams(lp);
    }

    /**
     * 设置播放状态的icon
     * @param resId
     */
    public void setPlayStatusIcon(int resId) {
        // A negative id is ignored, and then the icon's visibility is not changed either; the
        // spinner and ring are hidden in every case.
        if (mIcon != null && resId > -1) {
            mIcon.setBackgroundResource(resId);
            mIcon.setVisibility(View.VISIBLE);
        }
        if (mBar != null) {
            mBar.setVisibility(View.INVISIBLE);
        }
        if (mCircleProgress != null) {
            mCircleProgress.stopCartoom();
            mCircleProgress.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * 展示加载动画
     */
    public void showLoading() {
        mIcon.setVisibility(View.INVISIBLE);
        mBar.setVisibility(View.VISIBLE);
        if (mCircleProgress != null) {
            mCircleProgress.stopCartoom();
            mCircleProgress.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * 设置加载动画
     * @param resId
     */
    public void setLoadingRes(int resId) {
        // Swaps the spinner's animation drawable; the id must name a drawable resource.
        Drawable d = mContext.getResources().getDrawable(resId);
        mBar.setIndeterminateDrawable(d);
    }
    
    public void setPauseBgImg(int resId) {
        if (mCircleProgress != null) {
            mCircleProgress.setBackgroundResource(resId);
        }
    }
    
    /**
     * 停止进度条动画
     */
    public void stopProAnim() {
        mIcon.setVisibility(View.VISIBLE);
        mBar.setVisibility(View.INVISIBLE);
        if (mCircleProgress != null) {
            mCircleProgress.setVisibility(View.INVISIBLE);
            mCircleProgress.stopCartoom();
        }
    }
    
    /**
     * 开始暂定状态的进度条动画
     * @param time
     */
    public void startProAnim(int time) {
        // Hides the icon and spinner so only the animating ring shows; time is passed to
        // startCartoom unchanged.
        mIcon.setVisibility(View.INVISIBLE);
        mBar.setVisibility(View.INVISIBLE);
        
        if (mCircleProgress != null) {
            mCircleProgress.setVisibility(View.VISIBLE);
            mCircleProgress.startCartoom(time);
        }
    }
    
    @Override
    public int getCurProgressInMilli() {
        AbsPlayer player = GlobalApp.getBizService().getCurrentPlayer();
        // Reports 0 when there is no player or it is not playing.
        return player != null && player.isPlaying() ? player.getCurrentTime() : 0;
    }

    @Override
    public int getMaxProgressInMilli() {
        AbsPlayer player = GlobalApp.getBizService().getCurrentPlayer();
        // Falls back to 100 when nothing is playing, so together with the 0 above the ring sees 0
        // out of 100.
        return player != null && player.isPlaying() ? player.getDuration() : 100;
    }
    
    public boolean isComplete() {
        AbsPlayer player = GlobalApp.getBizService().getCurrentPlayer();
        // False when there is no current player.
        return player != null ? player.isCompleted() : false;
    }
    
    public boolean isPlaying() {
        AbsPlayer player = GlobalApp.getBizService().getCurrentPlayer();
        return player != null ? player.isPlaying() : false;
    }
}
