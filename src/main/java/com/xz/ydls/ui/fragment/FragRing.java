/*
 * Hosts the ring section: a search button and a two-page ViewPager holding a rank fragment and a
 * channel fragment, with a SimpleViewPagerIndicator showing the titles "排行" and "频道". The pager
 * adapter serves the fragments from mFragments and takes its page count from mTitles, so the two
 * arrays must stay the same length and in the same order. Any click on an indicator title posts an
 * EventObject tagged with FragRingChannel's simple name and carrying RefreshEventData, for
 * fragments listening on that tag. The search button opens SearchActivity.
 */
package com.xz.ydls.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.xz.base.core.ui.view.SimpleViewPagerIndicator;
import com.xz.base.core.ui.view.SimpleViewPagerIndicator.OnItemClickListener;
import com.xz.ydls.R;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.activity.SearchActivity;

import de.greenrobot.event.EventBus;

/**
 * 铃声Frag
 * 
 */
public class FragRing extends BaseFrag implements OnClickListener {

    private View mView;
    private Button bt_search;

    // 排行-频道
    private String[] mTitles = { "排行", "频道" };
    /**
     * Sized from mTitles so it has one slot per title. initView then replaces it with the two
     * pages in title order.
     */
    private BaseFrag[] mFragments = new BaseFrag[mTitles.length];
    private SimpleViewPagerIndicator mIndicator;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.frag_ring, container, false);
        mActivity = this.getActivity();
        init(savedInstanceState);
        return mView;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        bt_search = (Button) mView.findViewById(R.id.bt_search);
        bt_search.setOnClickListener(this);

        mIndicator = (SimpleViewPagerIndicator) mView.findViewById(R.id.svpi_indicator);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_fragment_ring);

        // The order must match mTitles: index 0 is the rank page and index 1 is the channel page.
        mFragments = new BaseFrag[] { new FragRingRank(), new FragRingChannel() };

        // The child manager ties the pages to this fragment and its view.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // The page count comes from the titles, so each title needs a matching fragment in
                // mFragments at the same index.
                return mTitles.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the instance already built in initView, so each position always maps to
                // the same fragment object.
                return mFragments[position];
            }
        };
        mViewPager.setAdapter(mAdapter);
        mIndicator.setTitles(mTitles);
        mIndicator.setViewPager(mViewPager);
        mIndicator.setCurrentItem(0);
        mIndicator.setListener(new OnItemClickListener() {

            @Override
            public void onClick(View view, int position) {
                // The event is posted on every title click, whatever the position, and is always
                // tagged for FragRingChannel.
                EventBus.getDefault().post(new EventObject<RefreshEventData>(FragRingChannel.class.getSimpleName(), new RefreshEventData()));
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
        // intent stays null for any id other than bt_search, so the null check below starts
        // nothing for those.
        Intent intent = null;
        switch (view.getId()) {
        case R.id.bt_search:
            intent = new Intent(mActivity, SearchActivity.class);
            break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

}
