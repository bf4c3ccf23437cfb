package com.aldelix.fellow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.HomeActivity;
import com.aldelix.fellow.adapter.HomePagerAdapter;
import com.aldelix.fellow.view.AbstractNavigationBar;
import com.aldelix.fellow.view.CustomViewPager;
import com.aldelix.fellow.view.HomeNavigationBar;
import com.aldelix.fellow.view.HomeTabView;

public class HomeFragment extends BaseFragment {

	public static final int TAB_INDEX_VICINITY = 0;
	public static final int TAB_INDEX_DISCOVERY = 1;
	public static final int TAB_INDEX_COMMUNITY = 2;
	public static final int TAB_INDEX_MYSELF = 3;
	private int mCurrentTabIndex;
	private HomePagerAdapter mHomePagerAdapter;
	private CustomViewPager mHomeViewPager;
	private HomeNavigationBar mHomeNavigationBar;
	private HomeTabView mCommunityTab;
	private HomeTabView mMyselfTab;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		HomeActivity mHomeActivity = (HomeActivity) getActivity();
		if (mHomeActivity != null) {
			mHomeActivity.setHomeFragment(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		initView(view);
		view.postDelayed(new Runnable() {

			@Override
			public void run() {
				mHomeNavigationBar.setCurrentTab(mCurrentTabIndex);
			}
		}, 400);
		return view;
	}

	private void initView(View root) {
		mHomePagerAdapter = new HomePagerAdapter(this);
		mHomeViewPager = (CustomViewPager) root.findViewById(R.id.home_viewpager);
		mHomeViewPager.setAdapter(mHomePagerAdapter);
		mHomeViewPager.setAllowedScrolling(false);
		mHomeViewPager.setOffscreenPageLimit(3);

		mHomeNavigationBar = (HomeNavigationBar) root.findViewById(R.id.home_navigation_bar);
		mHomeNavigationBar.addTab(TAB_INDEX_VICINITY, R.string.vicinity, R.drawable.btn_tab_bar_vicinity_selector);
		mHomeNavigationBar.addTab(TAB_INDEX_DISCOVERY, R.string.discovery, R.drawable.btn_tab_bar_discovery_selector);
		mCommunityTab = mHomeNavigationBar.addTab(TAB_INDEX_COMMUNITY, R.string.community, R.drawable.btn_tab_bar_entertainment_selector);
		mMyselfTab = mHomeNavigationBar.addTab(TAB_INDEX_MYSELF, R.string.myself, R.drawable.btn_tab_bar_myself_selector);
		mHomeNavigationBar.setFocusable(true);
		mHomeNavigationBar.setFocusableInTouchMode(true);
		mHomeNavigationBar.setTabSelectedListener(mTabSelectedListener);
		mHomeNavigationBar.setTabReselectedListener(mTabReselectedListener);
		mHomeNavigationBar.setTabDoubleTapListener(mTabDoubleTapListener);
	}

	private AbstractNavigationBar.ITabSelectedListener mTabSelectedListener = new AbstractNavigationBar.ITabSelectedListener() {

		@Override
		public void onTabSelected(int index, View tabView) {
			mHomeViewPager.setCurrentItem(index);
			Fragment fragment = getFragmentByIndex(index);
			if (fragment != null && fragment instanceof IFragment) {
				((IFragment) fragment).onPageSelected();
			}
		}
	};

	private AbstractNavigationBar.ITabReselectedListener mTabReselectedListener = new AbstractNavigationBar.ITabReselectedListener() {

		@Override
		public void onTabReselected(int index, View tabView) {
		}
	};

	private AbstractNavigationBar.ITabDoubleTapListener mTabDoubleTapListener = new AbstractNavigationBar.ITabDoubleTapListener() {

		@Override
		public void onTabDoubleTap(int index) {
		}
	};

	public void setCurrentTab(int index) {
		mCurrentTabIndex = index;
		if (mHomeNavigationBar != null) {
			mHomeNavigationBar.setCurrentTab(index);
		}
	}

	private Fragment getFragmentByIndex(int index) {
		Fragment fragment = null;
		if (mHomeViewPager != null && getActivity().getSupportFragmentManager() != null) {
			fragment = (Fragment) mHomePagerAdapter.instantiateItem(mHomeViewPager, index);
		}
		return fragment;
	}

	/**
	 * Set the tip number on the myself tab of HomeNavigationBar.
	 * 
	 * @param count
	 *            total unread message
	 */
	public void setNaviBarTotalUnreadCount(int count) {
		mMyselfTab.setTipCount(count);
	}

	public void setNaviBarNewCount(int count) {
		mCommunityTab.setTipCount(count);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			HomeVinicityFragment frag = mHomePagerAdapter.getVicinityFragment();
			frag.onJobSelected(requestCode, resultCode, data);
		}
	}
}
