/*
 * Shows the about screen: the app logo, the current version, the product description from the
 * cached client config, a support phone row and an update hint. The cached VersionInfo decides
 * whether the version row can be clicked. Only a VersionInfo that reports a new version with
 * enable_check set makes initData set mIsEnableCheck and enable the row, and a click then starts
 * an update check. The other two rows close the screen or dial the support number.
 */
package com.xz.ydls.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xz.base.util.PhoneUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.domain.entity.ClientConfig;
import com.xz.ydls.domain.entity.VersionInfo;
import com.xz.ydls.update.UpdateMgr;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

public class AboutUsActivity extends BaseWithHeaderActivity implements View.OnClickListener {

    private LinearLayout ll_versions_select;
    private LinearLayout ll_header_right;
    private LinearLayout ll_header_left;
    private LinearLayout ll_relation_we;
    private TextView tv_versions;
    private TextView tv_publicity;
    private ImageView lv_logo;
    private TextView tv_hint;
    private TextView tv_phone;

    /**
     * Set only by initData when a new version exists and checking is enabled. onClick tests it as
     * a second guard besides the row's enabled state.
     */
    private boolean mIsEnableCheck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        init(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitle = getIntent().getStringExtra("header_name");
        super.initView(savedInstanceState);
        ll_versions_select = (LinearLayout) findViewById(R.id.ll_versions_select);
        ll_header_right = (LinearLayout) findViewById(R.id.ll_header_right);
        ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
        ll_relation_we = (LinearLayout) findViewById(R.id.ll_relation_we);
        tv_versions = (TextView) findViewById(R.id.tv_versions);
        tv_publicity = (TextView) findViewById(R.id.tv_publicity);
        lv_logo = (ImageView) findViewById(R.id.lv_logo);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Both values come from shared preferences and may be null, and each use below is guarded
        // for that.
        ClientConfig clientConfig = SharePreferenceUtil.getInstance(mContext).getClientConfig();
        VersionInfo versionInfo = SharePreferenceUtil.getInstance(mContext).getVersionInfo();
        String currentVersion = GlobalApp.getInstance().getVersion();
        // Hides the header's right area, since this screen has no right-side action.
        ll_header_right.setVisibility(View.INVISIBLE);
        ll_versions_select.setOnClickListener(this);
        ll_relation_we.setOnClickListener(this);
        ll_header_left.setOnClickListener(this);
        lv_logo.setImageResource(R.drawable.icon);
        tv_phone.setText(R.string.show_phone_400);
        if (clientConfig != null) {
            tv_publicity.setText(clientConfig.getProduct_desc());
        }
        tv_versions.setText(currentVersion);
        // Disabled by default, and only the new-version branch below with enable_check set turns
        // it back on. A null VersionInfo leaves the row inert and the hint as the layout set it.
        ll_versions_select.setEnabled(false);
        if (versionInfo != null) {
            // When has_new is true but enable_check is false, no hint text is set and the row
            // stays disabled.
            if (!versionInfo.isHas_new()) {
                tv_hint.setText(getText(R.string.update_no_need));
            } else {
                if (versionInfo.isEnable_check()) {
                    mIsEnableCheck = true;
                    tv_hint.setText(getText(R.string.update_checked_has_new));
                    tv_hint.setTextColor(Color.parseColor("#e63733"));
                    ll_versions_select.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_header_left:
                finish();
                break;
            case R.id.ll_relation_we:
                // Dials the number from R.string.phone_400, while the text shown on screen comes
                // from R.string.show_phone_400.
                String phone = getString(R.string.phone_400);
                PhoneUtil.callPhone(this, phone);
                break;
            case R.id.ll_versions_select:
                // Checked again here even though the row is disabled in every other case.
                if (mIsEnableCheck) {
                    // Records a statistics event and then starts the update check through
                    // UpdateMgr.
                    BizUtil.statistics(this, null, "update_select_check");
                    UpdateMgr.getInstance(this).checkUpdate(null);
                }
                break;
            default:
                break;
        }
    }
}
