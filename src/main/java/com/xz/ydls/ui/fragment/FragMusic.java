/*
 * Hosts the music tab: a ViewPager with two nested pages, FragMusicHot and FragMusicGrassland,
 * switched by a SimpleViewPagerIndicator. initView builds the pager and the indicator, and
 * initData adds nothing. Tapping an indicator tab posts a refresh event and stops playback. The
 * search button is hidden at start and opens SearchActivity when clicked.
 */
package com.xz.ydls.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.xz.base.core.ui.view.SimpleViewPagerIndicator;
import com.xz.ydls.R;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.activity.SearchActivity;

import de.greenrobot.event.EventBus;

public class FragMusic extends BaseFrag implements View.OnClickListener {
    private View mView;
    private SimpleViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    private String[] mTitles = new String[] {"热门音乐", "草原音乐"};
    /**
     * Sized from mTitles, then replaced in initView by the two pages. Their order must follow the
     * titles because getItem indexes it by position.
     */
    private BaseFrag[] mFragments = new BaseFrag[mTitles.length];
    private FragmentPagerAdapter mAdapter;
    private Button bt_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.frag_music, container, false);
        mActivity = getActivity();
        init(savedInstanceState);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bt_search = (Button) mView.findViewById(R.id.bt_search);
        // The button gets its click listener even though it is hidden here, so making it visible
        // is enough to enable search.
        bt_search.setVisibility(View.GONE);
        bt_search.setOnClickListener(this);
        mIndicator = (SimpleViewPagerIndicator) mView.findViewById(R.id.svpi_indicator);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_fragment_music);
        /** 初始化Fragment列表 */
        mFragments = new BaseFrag[] {new FragMusicHot(), new FragMusicGrassland()};

        // 设置mAdapter
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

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
                // For any tapped position, the event is labelled with FragMusicGrassland's simple
                // name, and playback is stopped after posting.
                EventBus.getDefault().post(new EventObject<RefreshEventData>(FragMusicGrassland.class.getSimpleName(),
                        new RefreshEventData()));
                stopPlayer();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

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
    public void onClick(View view) {
        Intent intent = null;
        // Only bt_search leads to a screen; any other view id leaves intent null, and nothing is
        // started.
        switch (view.getId()) {
            case R.id.bt_search:
                intent = new Intent(mActivity, SearchActivity.class);
                break;
            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

}
