/*
 * Shows the signed-in user's profile (name, masked-style mobile text, VIP or ordinary label,
 * avatar) and the current incoming-call, alarm and notification sounds plus the user's own ring,
 * each with a play button and a change entry. Setup runs from onCreateView through init into
 * initView, which finds views, wires clicks and registers on EventBus, and then initData, which
 * ends in onLoadData; a tagged refresh event reruns onLoadData. Taps either open other screens,
 * with mOpenTypeId recording which entry was tapped so myCollectCreation can choose the target
 * (also after a login finishes and onRefresh runs), or drive playback. For playback, getRingtone
 * posts player events and the shared BizService reports back through onStarted, onPaused,
 * onResumed and onStopped, which animate the single active button kept in mPlayButton. The avatar
 * is read from a file cache named after the last path segment of its URL and downloaded when that
 * file cannot be decoded.
 */
package com.xz.ydls.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.ringtone.RingInfo;
import com.xz.base.core.ringtone.RingtoneManagerStanderd;
import com.xz.base.core.ui.listeners.OnLoadDataListener;
import com.xz.base.core.ui.listeners.OnPlayerListener;
import com.xz.base.core.ui.listeners.OnRefreshDataListener;
import com.xz.base.core.ui.view.PlayButton;
import com.xz.base.util.FrescoUtil;
import com.xz.base.util.ImageUtil;
import com.xz.base.util.LogUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.domain.enums.EnumRingtoneType;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.OpenDialogEventData;
import com.xz.ydls.domain.event.PlayerEventData;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.service.BizService;
import com.xz.ydls.ui.activity.AdviceActivity;
import com.xz.ydls.ui.activity.ChangeColorRingActivity;
import com.xz.ydls.ui.activity.UserCollectActivity;
import com.xz.ydls.ui.activity.UserInfoActivity;
import com.xz.ydls.ui.activity.UserWorkActivity;
import com.xz.ydls.util.BitmapUtil;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 用户界面
 */
public class FragUser extends BaseFrag implements View.OnClickListener, OnPlayerListener, OnLoadDataListener, OnRefreshDataListener<Integer, Object> {
    /**
     * Frag所在视图
     */
    private View mView;
    /**
     * tv_special_name shows the nickname, or the mobile text when the nickname is blank; tv_hint
     * shows the VIP or ordinary-user label; tv_login is the login prompt that userData hides once
     * a user is present.
     */
    private TextView tv_special_name, tv_hint, tv_login;
    /**
     * 头像
     */
    private SimpleDraweeView lv_singer_mage;
    /**
     * vip图标
     */
    private ImageView lv_vip;
    /**
     * 手机
     */
    private TextView tv_phone,
    /**
     * 彩铃名称
     */
    tv_user_music_name,
    /**
     * 来电名称
     */
    tv_music_name_incoming,
    /**
     * 闹钟名称
     */
    tv_music_name_alarm,
    /**
     * 短信名称
     */
    tv_music_name_note;
    /**
     * 审核音频名称
     */
    private TextView tv_singer_the_name,
    /**
     * 审核来电名称
     */
    tv_singer_incoming_name,
    /**
     * 审核闹钟名称
     */
    tv_singer_alarm_name,
    /**
     * 审核短信名称
     */
    tv_singer_note_name, tv_header_title;
    /**
     * 更改彩铃
     */
    private RelativeLayout rl_change_button_ringtone,
    /**
     * 更改来电
     */
    rl_change_button_incoming,
    /**
     * 更改闹钟
     */
    rl_change_button_clock,
    /**
     * 更改短信
     */
    rl_change_button_note;
    /**
     * 设置
     */
    private LinearLayout ll_set,
    /**
     * 铃音
     */
    ll_change_button_ringtone,
    /**
     * 来电
     */
    ll_change_button_incoming,
    /**
     * 闹钟
     */
    ll_change_button_clock,
    /**
     * 短信
     */
    ll_change_button_note,
    /**
     * 我的收藏
     */
    ll_my_collect,
    /**
     * 我的作品
     */
    ll_my_creation,
    /**
     * 编辑用户基本信息
     */
    ll_my_more_particulars,
    /**
     * 提示操作栏
     */
    ll_tishi,
    /**
     * 建议
     */
    ll_suggest;
    /**
     * 彩铃播放按钮
     */
    private PlayButton btn_polyphonic;
    /**
     * 来电播放按钮
     */
    private PlayButton btn_incoming;
    /**
     * 闹钟播放按钮
     */
    private PlayButton btn_lock;
    /**
     * 短信播放按钮
     */
    private PlayButton btn_note;
    /**
     * 用户信息
     */
    private User mUser = null;
    /**
     * 头像图片文件名
     */
    private String img_name = null;
    /**
     * 下载工具类
     */
    private FinalHttp mFinalHttp = null;
    /**
     * 铃音管理类
     */
    private RingtoneManagerStanderd mRingtoneManagerStanderd = null;
    /**
     * 播放按钮
     */
    private PlayButton mPlayButton = null;
    /**
     * 播放业务
     */
    private BizService mBizService;
    /**
     * 获取更改类型ID
     */
    private Integer mOpenTypeId = null;

    /**
     * 是否正在播放
     */
    private boolean mIsPlaying;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mActivity is assigned before init because the loading reached from it uses mActivity for
        // ring lookups, color resources and intents.
        mView = inflater.inflate(R.layout.frag_user, container, false);
        mActivity = getActivity();
        GlobalApp.getInstance().initValues();
        init(savedInstanceState);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tv_header_title = (TextView) mView.findViewById(R.id.tv_header_title);
        tv_header_title.setText(getString(R.string.tab_user));

        ll_my_more_particulars = (LinearLayout) mView.findViewById(R.id.ll_my_more_particulars);

        tv_special_name = (TextView) mView.findViewById(R.id.tv_special_name);
        tv_hint = (TextView) mView.findViewById(R.id.tv_hint);
        lv_singer_mage = (SimpleDraweeView) mView.findViewById(R.id.lv_singer_mage);
        lv_vip = (ImageView) mView.findViewById(R.id.lv_vip);
        lv_vip.setVisibility(View.GONE);

        ll_set = (LinearLayout) mView.findViewById(R.id.ll_set);
        ll_tishi = (LinearLayout) mView.findViewById(R.id.ll_tishi);
        ll_suggest = (LinearLayout) mView.findViewById(R.id.ll_suggest);
        ll_my_collect = (LinearLayout) mView.findViewById(R.id.ll_my_collect);
        ll_my_creation = (LinearLayout) mView.findViewById(R.id.ll_my_creation);

        ll_change_button_ringtone = (LinearLayout) mView.findViewById(R.id.ll_change_button_ringtone);
        ll_change_button_incoming = (LinearLayout) mView.findViewById(R.id.ll_change_button_incoming);
        ll_change_button_clock = (LinearLayout) mView.findViewById(R.id.ll_change_button_clock);
        ll_change_button_note = (LinearLayout) mView.findViewById(R.id.ll_change_button_note);

        tv_phone = (TextView) mView.findViewById(R.id.tv_phone);
        tv_login = (TextView) mView.findViewById(R.id.tv_login);

        tv_user_music_name = (TextView) mView.findViewById(R.id.tv_user_music_name);
        tv_music_name_incoming = (TextView) mView.findViewById(R.id.tv_music_name_incoming);
        tv_music_name_alarm = (TextView) mView.findViewById(R.id.tv_music_name_alarm);
        tv_music_name_note = (TextView) mView.findViewById(R.id.tv_music_name_note);

        tv_singer_the_name = (TextView) mView.findViewById(R.id.tv_singer_the_name);
        tv_singer_incoming_name = (TextView) mView.findViewById(R.id.tv_singer_incoming_name);
        tv_singer_alarm_name = (TextView) mView.findViewById(R.id.tv_singer_alarm_name);
        tv_singer_note_name = (TextView) mView.findViewById(R.id.tv_singer_note_name);

        rl_change_button_ringtone = (RelativeLayout) mView.findViewById(R.id.rl_change_button_ringtone);
        rl_change_button_incoming = (RelativeLayout) mView.findViewById(R.id.rl_change_button_incoming);
        rl_change_button_clock = (RelativeLayout) mView.findViewById(R.id.rl_change_button_clock);
        rl_change_button_note = (RelativeLayout) mView.findViewById(R.id.rl_change_button_note);

        rl_change_button_ringtone.setOnClickListener(this);
        rl_change_button_incoming.setOnClickListener(this);
        rl_change_button_clock.setOnClickListener(this);
        rl_change_button_note.setOnClickListener(this);

        ll_change_button_ringtone.setOnClickListener(this);
        ll_change_button_incoming.setOnClickListener(this);
        ll_change_button_clock.setOnClickListener(this);
        ll_change_button_note.setOnClickListener(this);

        tv_login.setOnClickListener(this);

        ll_my_collect.setOnClickListener(this);
        ll_my_more_particulars.setOnClickListener(this);
        ll_suggest.setOnClickListener(this);
        ll_my_creation.setOnClickListener(this);

        btn_polyphonic = (PlayButton) mView.findViewById(R.id.btn_polyphonic);
        btn_polyphonic.setOnClickListener(this);
        btn_incoming = (PlayButton) mView.findViewById(R.id.btn_incoming);
        btn_incoming.setOnClickListener(this);
        btn_lock = (PlayButton) mView.findViewById(R.id.btn_lock);
        btn_lock.setOnClickListener(this);
        btn_note = (PlayButton) mView.findViewById(R.id.btn_note);
        btn_note.setOnClickListener(this);

        // The guard prevents a second registration if initView runs again, since EventBus rejects
        // registering a subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The placeholder is shown first; setPortrait, called at the end of onLoadData, replaces
        // it when the user has an avatar.
        FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);//默认图片加载

        // The own-ring play button stays hidden until userData finds both a ring name and a ring
        // URL.
        btn_polyphonic.setVisibility(View.GONE);//彩铃播放
        ll_my_creation.setVisibility(View.GONE);//我的作品


        ll_set.setVisibility(View.GONE);//设置
        ll_tishi.setVisibility(View.GONE);//提示

        // These three visibilities are provisional; getRingtoneName, reached through onLoadData
        // just below, hides any button whose sound has no name.
        btn_incoming.setVisibility(View.VISIBLE);//来电播放
        btn_lock.setVisibility(View.VISIBLE);//闹钟播放
        btn_note.setVisibility(View.VISIBLE);//短信播放

        onLoadData();

    }

    @Override
    public void onLoadData() {
        // Order matters: userData puts the placeholder back on the avatar view, so setPortrait
        // must run after it to show the real avatar.
        audit();//审核状态判断
        getRingtoneName();//获取铃音名称
        userData();//当前用户数据
        setPortrait(true);
    }

    /**
     * EventBus事件接受
     */
    public void onEventMainThread(EventObject<?> eventObj) {
        // Only events tagged with this class's simple name are handled, and only RefreshEventData
        // payloads trigger a full reload; other payloads with the same tag are ignored.
        if (eventObj.isTagWith(FragUser.class.getSimpleName())) {
            if (eventObj != null) {
                Object obj = eventObj.getData();
                if (obj instanceof RefreshEventData) {
                    onLoadData();
                }
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        //这里是Fragment的名字，数据会根据名字来分别统计。如果不调用此方法，则认为时长延续到下次切换页面时候，导致统计结果不准确。
        //用户界面FragUser～
        MobclickAgent.onPageEnd("FragUser");
    }

    @Override
    public void onResume() {
        super.onResume();
        //这里是Fragment的名字，数据会根据名字来分别统计。如果不调用此方法，则认为时长延续到下次切换页面时候，导致统计结果不准确。
        //用户界面FragUser～。
        MobclickAgent.onPageStart("FragUser");
    }

    @Override
    public void onDestroy() {
        // Balances the registration made in initView so the destroyed fragment stops receiving
        // events.
        super.onDestroy();
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * 判断用户是否登陆
     *
     * @return
     */
    private boolean userState() {
        // Also refreshes mUser from GlobalApp as a side effect. With no user it posts an
        // "open_dialog" event carrying this fragment in its data and returns false; the caller
        // then does nothing more, and the follow-up happens later in onRefresh.
        boolean isok = false;
        mUser = GlobalApp.getInstance().getCurrentUser();
        if (mUser == null) {
            //未登录时打开登录对话框
            OpenDialogEventData<Object, Object> eventData = new OpenDialogEventData<Object, Object>(null, this);
            EventBus.getDefault().post(new EventObject<OpenDialogEventData<Object, Object>>("open_dialog", eventData, mActivity));
        } else {
            isok = true;
        }
        return isok;
    }


    @Override
    public void onClick(View view) {
        // intent is only set by branches that fall through to the shared start-and-stop block at
        // the end; other branches open screens themselves or start playback.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.ll_suggest://建议
                intent = new Intent(mActivity, AdviceActivity.class);
                intent.putExtra("header_name", getString(R.string.head_opinion));//头标题名称
                break;
            case R.id.rl_change_button_ringtone://更改彩铃
            case R.id.ll_change_button_ringtone://铃音更改
                // The four change entries each have an rl_ and an ll_ view; both ids are stored as
                // is and myCollectCreation checks each pair. These entries do not require login,
                // unlike collect and creation below.
                mOpenTypeId = view.getId();
                myCollectCreation();
                break;
            case R.id.rl_change_button_incoming://更改来电
            case R.id.ll_change_button_incoming://更改来电
                mOpenTypeId = view.getId();
                myCollectCreation();
                break;
            case R.id.rl_change_button_clock://更改闹钟
            case R.id.ll_change_button_clock://更改闹钟
                mOpenTypeId = view.getId();
                myCollectCreation();
                break;
            case R.id.rl_change_button_note://更改短信
            case R.id.ll_change_button_note://更改短信
                mOpenTypeId = view.getId();
                myCollectCreation();
                break;
            case R.id.ll_my_collect://我的收藏
            case R.id.ll_my_creation://我的作品
                // The id is stored before the login check so that, when userState opens the login
                // dialog instead, onRefresh can still open the intended screen after login.
                mOpenTypeId = view.getId();
                if (userState()) {
                    myCollectCreation();
                }
                break;
            case R.id.ll_my_more_particulars://编辑用户基本信息
                // Cleared so a login finished from here does not make onRefresh reopen an earlier
                // screen.
                mOpenTypeId = null;
                if (userState()) {
                    intent = new Intent(mActivity, UserInfoActivity.class);
                    intent.putExtra("header_name", getString(R.string.head_user_details));
                    // Request code 1 is what onActivityResult checks to detect a logout made on
                    // the profile screen; the early return keeps the shared block below from
                    // starting a second activity.
                    startActivityForResult(intent, 1);

                    stopPlayer();
                    return;
                }
                break;
            case R.id.tv_login://登录动作
                // With mOpenTypeId cleared, a login from this prompt only refreshes the header in
                // onRefresh and opens no other screen.
                mOpenTypeId = null;
                userState();
                break;
            case R.id.btn_polyphonic://播放彩铃
                // getRingtone switches on the literal values 1 to 4, so these enum values must
                // match those cases for playback to start.
                getRingtone(EnumRingtoneType.彩铃.getValue());
                break;
            case R.id.btn_incoming://播放来电
                getRingtone(EnumRingtoneType.来电.getValue());
                break;
            case R.id.btn_lock://播放闹钟
                getRingtone(EnumRingtoneType.闹钟.getValue());
                break;
            case R.id.btn_note://播放短信
                getRingtone(EnumRingtoneType.短信.getValue());
                break;
        }

        if (intent != null) {
            startActivity(intent);

            //停止播放
            stopPlayer();
        }
    }

    /**
     * 音频状态审核
     */
    public void audit() {
        // All four review labels are hidden on every load; nothing in this class shows them again.
        tv_singer_the_name.setVisibility(View.GONE);//彩铃
        tv_singer_incoming_name.setVisibility(View.GONE);//来电
        tv_singer_alarm_name.setVisibility(View.GONE);//闹钟
        tv_singer_note_name.setVisibility(View.GONE);//短信
    }

    /**
     * 我的收藏、我的作品页面跳转
     */
    private void myCollectCreation() {
        //停止播放
        stopPlayer();

        // A null id, as set by the login and profile taps, opens nothing. Example: tapping
        // ll_change_button_clock stores its id, and this method opens ChangeColorRingActivity with
        // the alarm header and the alarm type value.
        if (mOpenTypeId != null) {
            Intent intent = null;
            if (mOpenTypeId == R.id.ll_my_collect) {//我的收藏
                intent = new Intent(mActivity, UserCollectActivity.class);
                intent.putExtra("header_name", getString(R.string.head_my_collect));
            } else if (mOpenTypeId == R.id.ll_my_creation) {//我的作品
                intent = new Intent(mActivity, UserWorkActivity.class);
                intent.putExtra("header_name", getString(R.string.head_my_creation));
            } else if (mOpenTypeId == R.id.rl_change_button_incoming || mOpenTypeId == R.id.ll_change_button_incoming) {//更改来电
                intent = new Intent(mActivity, ChangeColorRingActivity.class);
                intent.putExtra("header_name", getString(R.string.head_change_incoming));
                intent.putExtra("type", EnumRingtoneType.来电.getValue());
            } else if (mOpenTypeId == R.id.rl_change_button_ringtone || mOpenTypeId == R.id.ll_change_button_ringtone) {//更改彩铃
                intent = new Intent(mActivity, ChangeColorRingActivity.class);
                intent.putExtra("header_name", getString(R.string.head_change_music));
                intent.putExtra("type", EnumRingtoneType.彩铃.getValue());
            } else if (mOpenTypeId == R.id.rl_change_button_clock || mOpenTypeId == R.id.ll_change_button_clock) {//更改闹钟
                intent = new Intent(mActivity, ChangeColorRingActivity.class);
                intent.putExtra("header_name", getString(R.string.head_change_alarm));
                intent.putExtra("type", EnumRingtoneType.闹钟.getValue());
            } else if (mOpenTypeId == R.id.rl_change_button_note || mOpenTypeId == R.id.ll_change_button_note) {//更改短信
                intent = new Intent(mActivity, ChangeColorRingActivity.class);
                intent.putExtra("header_name", getString(R.string.head_change_note_the));
                intent.putExtra("type", EnumRingtoneType.短信.getValue());
            }

            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * 返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code other than 1 with no user goes to the else branch, where userData and
        // setPortrait do nothing because they both require a current user.
        mUser = GlobalApp.getInstance().getCurrentUser();
        if (mUser == null && requestCode == 1) {//未登陆状态
            // Restores the logged-out look: placeholder avatar, no VIP badge or hint bar, own-ring
            // play button hidden, mobile cleared and the login prompt shown again.
            FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);//默认图片加载

            lv_vip.setVisibility(View.GONE);
            tv_special_name.setText("未登录");
            ll_tishi.setVisibility(View.GONE);
            btn_polyphonic.setVisibility(View.GONE);
            tv_phone.setText(null);
            tv_user_music_name.setText("查看彩铃需要");
            tv_login.setVisibility(View.VISIBLE);
        } else {//登录状态
            userData();
            setPortrait(true);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 通过网络下载头像
     */
    private void downloadPortrait(String image_url) {
        // The target file name comes from img_name, which setPortrait derives from the avatar URL,
        // so the cache path here matches the path setPortrait later reads.
        if (!StringUtil.isBlank(image_url)) {
            String dirPath = AppConstant.ES_IMAGE_DIR;
            String fileName = File.separator + img_name;
            String filePath = dirPath + fileName;

            File file = new File(dirPath);
            // The cache directory is created if absent so the download has somewhere to write.
            if (!file.exists()) {
                file.mkdirs();
            }

            // The callback methods for start and progress are left empty; only a finished download
            // is acted on.
            mFinalHttp = new FinalHttp();
            mFinalHttp.download(image_url, filePath, new AjaxCallBack<File>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onLoading(long count, long current) {
                }

                @Override
                public void onSuccess(File t) {
                    // After the download, setPortrait(true) reloads the header from the cached
                    // file; a file that cannot be read as a bitmap is not fetched again.
                    if (BitmapUtil.revitionImageSize(t.getPath()) != null) {
                        setPortrait(true);
                    }
                }
            });
        }
    }

    /**
     * 设置头像
     */
    private void setPortrait(boolean cache) {

        // Every caller in this class passes true, so the cached-file branch is the one in use;
        // false would load the URL directly through ImageUtil without touching the file cache.
        mUser = GlobalApp.getInstance().getCurrentUser();

        if (mUser != null) {
            if (cache) {
                if (StringUtil.isBlank(mUser.getAvatar())) {
                    FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);//默认图片加载
                } else {
                    String dirPath = AppConstant.ES_IMAGE_DIR + File.separator;
                    // The cache name is the last "/"-separated segment of the avatar URL: for
                    // example ".../avatar/u12.jpg" gives img_name "u12.jpg" and a file path of
                    // ES_IMAGE_DIR plus "/u12.jpg".
                    String[] temp = mUser.getAvatar().split("/");
                    img_name = temp[temp.length - 1];
                    String filePath = dirPath + img_name;

                    Bitmap bitmap = BitmapUtil.revitionImageSize(filePath);
                    // A null bitmap means the cached file is missing or unreadable, so the avatar
                    // is downloaded; its success callback calls setPortrait(true) again to read
                    // the new file.
                    if (bitmap == null) {//未缓存
                        downloadPortrait(mUser.getAvatar());
                    } else {
                        // The decoded bitmap is set directly and then the same file path is also
                        // handed to Fresco for display.
                        lv_singer_mage.setImageBitmap(bitmap);
                        FrescoUtil.loadFileImage(lv_singer_mage, filePath);
                    }
                }
            } else {
                if (StringUtil.isBlank(mUser.getAvatar())) {
                    FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);//默认图片加载
                } else {
                    ImageUtil.loadImageByUrlWithTransition(mActivity, lv_singer_mage, mUser.getAvatar());
                }
            }

        }
    }

    /**
     * 设置当前用户数据
     */
    private void userData() {
        // Reloads mUser each time, so the header reflects whichever user GlobalApp currently
        // holds; with no user the views keep their previous content.
        mUser = GlobalApp.getInstance().getCurrentUser();

        if (mUser != null) {
            String mobile = mUser.getMobile();
            String user_name = mUser.getNick_name();

            // A blank nickname is replaced by the mobile run through StringUtil.markText(mobile,
            // 2, 3), the same transformation used for the phone line below.
            if (!StringUtil.isNotBlank(user_name)) {
                user_name = StringUtil.markText(mobile, 2, 3);
            }

            mobile = StringUtil.markText(mobile, 2, 3);

            FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);//默认图片加载
            tv_special_name.setText(user_name);
            tv_phone.setText(mobile);

            // Both the ring name and the ring URL must be non-blank; a name without a URL would
            // show a play button that getRingtone could not play.
            if (StringUtil.isNotBlank(mUser.getDiy_ring_name()) && StringUtil.isNotBlank(mUser.getDiy_ring_url())) {
                tv_user_music_name.setText(mUser.getDiy_ring_name());

                btn_polyphonic.setVisibility(View.VISIBLE);
            } else {
                tv_user_music_name.setText("你还没有设置彩铃");

                btn_polyphonic.setVisibility(View.GONE);
            }

            tv_login.setVisibility(View.GONE);

            // The hint bar is shown in both branches; only the VIP badge and the label text
            // differ.
            if (mUser.isVip_user()) {
                ll_tishi.setVisibility(View.VISIBLE);
                lv_vip.setImageResource(R.drawable.icon_vip);
                lv_vip.setVisibility(View.VISIBLE);
                tv_hint.setText("VIP会员");
                tv_hint.setTextColor(mActivity.getResources().getColor(R.color.color_999));
            } else {
                lv_vip.setVisibility(View.GONE);
                ll_tishi.setVisibility(View.VISIBLE);
                tv_hint.setText("普通用户");
                tv_hint.setTextColor(mActivity.getResources().getColor(R.color.color_999));
            }
        }
    }

    /**
     * 获取铃音
     */
    public void getRingtone(int type) {
        RingInfo ringInfo = null;
        String diy_ring_url = null;
        // Cases 2 to 4 read the device's current incoming-call, alarm or notification sound; when
        // none is found the method returns without touching any button.
        mRingtoneManagerStanderd = new RingtoneManagerStanderd();
        switch (type) {
            case 1:
                //用户播放彩铃
                if (mUser != null && !StringUtil.isBlank(mUser.getDiy_ring_url())) {
                    diy_ring_url = mUser.getDiy_ring_url();
                    switchPlayButton(btn_polyphonic);
                    mPlayButton.showLoading();
                } else {
                    return;
                }
                break;
            case 2:
                //用户播放来电
                ringInfo = mRingtoneManagerStanderd.getCurrentRingtone(mActivity);

                if (ringInfo != null) {
                    switchPlayButton(btn_incoming);
                } else {
                    return;
                }

                break;
            case 3:
                //用户播放闹钟
                ringInfo = mRingtoneManagerStanderd.getCurrentAlarm(mActivity);

                if (ringInfo != null) {
                    switchPlayButton(btn_lock);
                } else {
                    return;
                }

                break;
            case 4:
                //用户播放短信
                ringInfo = mRingtoneManagerStanderd.getCurrentNotification(mActivity);

                if (ringInfo != null) {
                    switchPlayButton(btn_note);
                } else {
                    return;
                }
                break;
        }

        // Any type outside 1 to 4 leaves both ringInfo and diy_ring_url null and ends here with no
        // event posted.
        PlayerEventData eventData;
        if (ringInfo != null) {
            eventData = new PlayerEventData(ringInfo);
        } else {
            if (diy_ring_url != null) {
                eventData = new PlayerEventData(diy_ring_url);
            } else {
                return;
            }
        }

        if (mPlayButton != null) {
            // The fragment registers itself as the shared service's player listener on every tap,
            // so the service's callbacks reach this fragment rather than another listener.
            mBizService = GlobalApp.getBizService();
            mBizService.setPlayerListener(this);//添加播放事件监听器

            // Trace on one button: first tap posts play and sets mIsPlaying; a tap while playing
            // posts pause; the next tap, neither playing nor complete, posts resume; after the
            // track completes a tap posts play again. Switching buttons goes through onStopped
            // first, which clears mIsPlaying, so the new sound always starts with play.
            if (mIsPlaying) {
                if (mPlayButton.isPlaying()) {//播放中
                    EventBus.getDefault().post(new EventObject<PlayerEventData>("player_pause", eventData));
                } else if (mPlayButton.isComplete()) {
                    EventBus.getDefault().post(new EventObject<PlayerEventData>("player_play", eventData));
                } else {
                    EventBus.getDefault().post(new EventObject<PlayerEventData>("player_resume", eventData));
                }
            } else {//初始播放
                EventBus.getDefault().post(new EventObject<PlayerEventData>("player_play", eventData));
                mIsPlaying = true;
            }
        }
    }

    /**
     * 切换播放按钮
     *
     * @param btn
     */
    private void switchPlayButton(PlayButton btn) {
        // When a different button becomes active, onStopped resets the old button's icon and
        // animation and clears mIsPlaying before the swap; tapping the same button keeps the
        // current state.
        if (mPlayButton == null) {
            mPlayButton = btn;
        } else {
            if (mPlayButton != btn) {
                onStopped();

                mPlayButton = btn;
            }
        }
    }

    /**
     * 获取铃音名称
     */
    private void getRingtoneName() {
        // For each of the three device sounds the name is shown and its play button made visible
        // only when gainRingName returns a name; when it returns null the button is hidden but the
        // previous text is left in place.
        mRingtoneManagerStanderd = new RingtoneManagerStanderd();
        RingInfo ringInfo = mRingtoneManagerStanderd.getCurrentRingtone(mActivity);
        String ringName = gainRingName(ringInfo);

        if (ringName != null) {
            tv_music_name_incoming.setText(ringName);
            btn_incoming.setVisibility(View.VISIBLE);
        } else {
            btn_incoming.setVisibility(View.GONE);
        }

        ringInfo = mRingtoneManagerStanderd.getCurrentAlarm(mActivity);
        ringName = gainRingName(ringInfo);
        if (ringName != null) {
            tv_music_name_alarm.setText(ringName);
            btn_lock.setVisibility(View.VISIBLE);
        } else {
            btn_lock.setVisibility(View.GONE);
        }

        ringInfo = mRingtoneManagerStanderd.getCurrentNotification(mActivity);
        ringName = gainRingName(ringInfo);
        if (ringName != null) {
            tv_music_name_note.setText(ringName);
            btn_note.setVisibility(View.VISIBLE);
        } else {
            btn_note.setVisibility(View.GONE);
        }
    }

    /**
     * 处理铃音名称
     *
     * @param ringInfo
     * @return
     */
    private String gainRingName(RingInfo ringInfo) {
        // A null RingInfo or a blank name gives null, which callers treat as no sound set.
        String ringName = null;
        if (ringInfo == null) {
            return ringName;
        }
        ringName = ringInfo.getName();
        if (StringUtil.isBlank(ringName)) {
            return null;
        }
        // The dash rule is checked first and cuts at the last dash: "Morning-Song-01.mp3" gives
        // "Morning-Song" and "my_tune-a.mp3" gives "my_tune". Without a dash the cut is at the
        // last underscore, so "bell_2.mp3" gives "bell"; otherwise ".mp3" is removed, so
        // "chime.mp3" gives "chime", while "chime.ogg" is returned unchanged.
        if (ringName.indexOf("-") > -1) {
            ringName = ringName.substring(0, ringName.lastIndexOf("-"));
        } else if (ringName.indexOf("_") > -1) {
            ringName = ringName.substring(0, ringName.lastIndexOf("_"));
        } else if (ringName.indexOf(".mp3") > -1) {
            ringName = ringName.replace(".mp3", "");
        }
        return ringName;
    }

    @Override
    public void onStarted(int duration) {
        // A zero duration is ignored; otherwise any running animation is stopped before a new one
        // starts with the reported duration, so two animations never overlap on the button.
        if (mPlayButton != null && duration != 0) {
            mIsPlaying = true;
            mPlayButton.stopProAnim();
            mPlayButton.startProAnim(duration);
            LogUtil.error("FragUser", "onStarted");
        }
    }

    @Override
    public void onPaused() {
        if (mPlayButton != null) {
            mPlayButton.stopProAnim();
        }
    }

    @Override
    public void onResumed(int currentTime) {
        // The resumed playback position is passed to the animation so the progress restarts from
        // where playback is, not from zero.
        if (mPlayButton != null) {
            mPlayButton.startProAnim(currentTime);
        }
    }

    @Override
    public void onStopped() {
        if (mPlayButton != null) {
            // Clearing mIsPlaying makes the next tap in getRingtone post "player_play" instead of
            // pause or resume, and the icon returns to the idle play image.
            mIsPlaying = false;
            mPlayButton.setPlayStatusIcon(R.drawable.icon_play_start_gray_normal);//重置为初始图标
            mPlayButton.stopProAnim();
            LogUtil.error("FragUser", "onStopped");
        }
    }

    @Override
    public void onRefresh(Integer type, Object obj) {
        // Runs after login through the dialog: it reloads the header, fetches the avatar from its
        // URL without checking the cache, then opens whatever entry mOpenTypeId recorded before
        // login; the type and obj arguments are not read.
        userData();
        downloadPortrait(mUser.getAvatar());
        myCollectCreation();//用户登录后进行用户操作
    }

}
