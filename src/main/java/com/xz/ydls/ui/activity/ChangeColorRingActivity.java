/*
 * Hosts two tabs, FragUserRecommend and FragUserCollect, in a ViewPager under a header, with a
 * SimpleViewPagerIndicator linked to the pager. initView reads the header title and an int "type"
 * from the intent and gives both fragments that value as "change_ring_type". It then wires
 * prebuilt fragment instances into a FragmentPagerAdapter. Tapping an indicator tab stops
 * playback, then either posts a refresh event addressed by FragUserCollect's simple name or asks
 * the first fragment to redraw its data.
 */
package com.xz.ydls.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.xz.base.core.ui.view.SimpleViewPagerIndicator;
import com.xz.ydls.R;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.RefreshEventData;
import com.xz.ydls.ui.fragment.BaseFrag;
import com.xz.ydls.ui.fragment.FragUserCollect;
import com.xz.ydls.ui.fragment.FragUserRecommend;

import de.greenrobot.event.EventBus;

public class ChangeColorRingActivity extends BaseFragmentWithHeaderActivity {

	private ViewPager mViewPager;

	private SimpleViewPagerIndicator mIndicator;

	private FragmentPagerAdapter mAdapter;

	private String[] mTitles = { "推荐", "我的收藏" };

	/**
	 * This initial array is replaced in initView; getCount uses mTitles.length, so both arrays
	 * must stay the same length or getItem would index past mFragments.
	 */
	private BaseFrag[] mFragments = new BaseFrag[mTitles.length];

	private Integer type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_color_ring);
		init(savedInstanceState);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		// mTitle and mShowRight are assigned before super.initView runs, so any use of them there
		// sees the intent values.
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("header_name");
		// Falls back to 0 when the intent carries no "type" extra.
		type = intent.getIntExtra("type", 0);
		mShowRight = false;
		super.initView(savedInstanceState);
		mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.svpi_indicator);
		mViewPager = (ViewPager) findViewById(R.id.vp_fragment_work_detail);
		FragUserRecommend tab1 = new FragUserRecommend();
		FragUserCollect tab2 = new FragUserCollect();
		// One Bundle is shared by both fragments as their arguments.
		Bundle args = new Bundle();
		args.putInt("change_ring_type", type);
		tab1.setArguments(args);
		tab2.setArguments(args);
		mFragments = new BaseFrag[] { tab1, tab2 };
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTitles.length;
			}

			@Override
			public Fragment getItem(int position) {
				// Returns the prebuilt instances; FragmentPagerAdapter calls getItem only when the
				// manager holds no fragment for that position yet.
				return mFragments[position];
			}
		};
		mViewPager.setAdapter(mAdapter);
		mIndicator.setTitles(mTitles);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setCurrentItem(0);
		mIndicator
				.setListener(new SimpleViewPagerIndicator.OnItemClickListener() {
					@Override
					public void onClick(View view, int position) {
						stopPlayer();
						// Position 1 is the second title, the collection tab; its fragment is
						// reached through EventBus rather than a direct call.
						if (position == 1) {
							EventBus.getDefault()
									.post(new EventObject<RefreshEventData>(
											FragUserCollect.class
													.getSimpleName(),
											new RefreshEventData()));
						} else {
							// The cast relies on mFragments[0] being the FragUserRecommend
							// instance set in initView.
							FragUserRecommend temp = (FragUserRecommend) mFragments[0];
							temp.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onPause() {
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
}
