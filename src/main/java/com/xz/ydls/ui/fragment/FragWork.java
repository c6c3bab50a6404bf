/*
 * Hosts three tabbed child fragments in a ViewPager, with a SimpleViewPagerIndicator showing the
 * titles from mTitles. The fragments are created once in initView and served by position from
 * mFragments, so tab order follows the matching index in both arrays.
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

import com.xz.base.core.ui.view.SimpleViewPagerIndicator;
import com.xz.ydls.R;

/**
 * 创作广场
 * 歌曲剪辑
 * 录音剪辑
 */
public class FragWork extends BaseFrag implements OnClickListener{

	private SimpleViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	private View mView;
	private FragmentPagerAdapter mAdapter;
	private String[] mTitles = new String[] { "创作广场", "歌曲剪辑", "录音剪辑" };
	/**
	 * Sized from mTitles so there is one fragment slot per title; initView fills indices 0 to 2.
	 */
	private BaseFrag[] mFragments = new BaseFrag[mTitles.length];
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mView = inflater.inflate(R.layout.frag_work, container, false);
		mActivity = getActivity();
		init(savedInstanceState);
		return mView;
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		mIndicator = (SimpleViewPagerIndicator) mView.findViewById(R.id.svpi_indicator);
		mViewPager = (ViewPager) mView.findViewById(R.id.vp_fragment_work);
		mFragments[0] = new FragSquare();//创作广场
		mFragments[1] = new FragSongClip();//歌曲剪辑
		mFragments[2] = new FragRecordClip();//录音剪辑
		
		// Uses the activity's fragment manager, and getItem returns the preallocated instances
		// instead of creating new ones.
		mAdapter = new FragmentPagerAdapter(mActivity.getSupportFragmentManager()) {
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
		// The indicator gets its titles before it is tied to the pager, then selects the first
		// tab.
		mIndicator.setViewPager(mViewPager);
		mIndicator.setCurrentItem(0);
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
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
	}
}
