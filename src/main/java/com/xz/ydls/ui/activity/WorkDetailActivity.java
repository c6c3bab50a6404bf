/*
 * Shows a work detail screen: a header image and a description taken from the launching Intent,
 * above a two-page ViewPager holding FragWorkHot and FragWorkNew. initView reads the extras and
 * wires the pager, the indicator and the indicator's click listener. initData then fills the image
 * and text from the fields that initView stored, so it depends on initView having run first.
 * Tapping any indicator tab posts a refresh event on the default EventBus.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xz.base.core.ui.view.SimpleViewPagerIndicator;
import com.xz.base.util.ImageUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.R;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.fragment.BaseFrag;
import com.xz.ydls.ui.fragment.FragWorkHot;
import com.xz.ydls.ui.fragment.FragWorkNew;

import de.greenrobot.event.EventBus;

public class WorkDetailActivity extends BaseFragmentWithHeaderActivity {
    private SimpleViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    private String[] mTitles = new String[] {"热门", "最新"};
    /**
     * Sized from mTitles so the two arrays line up. initView replaces it with the two page
     * fragments, and their order must match the titles because getItem indexes it by position.
     */
    private BaseFrag[] mFragments = new BaseFrag[mTitles.length];
    private FragmentPagerAdapter mAdapter;
    private ImageView lv_singer_mage;
    private TextView tv_operation_describe;
    private String image_url;
    private String description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_detail);
        init(savedInstanceState);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // mTitle and the two views are assigned before super.initView runs, so that call already
        // sees them.
        mTitle = intent.getStringExtra("header_name");
        image_url = intent.getStringExtra("image_url");
        description = intent.getStringExtra("describe_name");
        lv_singer_mage = (ImageView) findViewById(R.id.lv_singer_mage);
        tv_operation_describe = (TextView) findViewById(R.id.tv_operation_describe);
        super.initView(savedInstanceState);

        mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.svpi_indicator);
        mViewPager = (ViewPager) findViewById(R.id.vp_fragment_work_detail);
        /** 初始化Fragment列表 */
        mFragments = new BaseFrag[] {new FragWorkHot(), new FragWorkNew()};

        // 设置mAdapter
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }
        };
        mViewPager.setAdapter(mAdapter);
        mIndicator.setTitles(mTitles);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setCurrentItem(0);
        mIndicator.setListener(new SimpleViewPagerIndicator.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                EventBus.getDefault().post(new EventObject<RefreshEventData>(FragWorkNew.class.getSimpleName(),
                        new RefreshEventData()));
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The image is loaded only when the URL is not blank. The description is set even when the
        // extra was absent, in which case the text is null.
        if (StringUtil.isNotBlank(image_url)) {
            ImageUtil.loadImageByUrlWithTransition(mContext, lv_singer_mage, image_url);
        }
        tv_operation_describe.setText(description);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
