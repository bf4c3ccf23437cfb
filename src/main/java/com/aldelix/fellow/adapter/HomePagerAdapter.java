/*
 * Supplies the four home tabs as fragments nested under the host fragment's child fragment
 * manager, creating one fragment type per tab index. The pager calls getItem only when a page has
 * no fragment yet, and getItem records the vicinity page it creates so getVicinityFragment can
 * hand it out later.
 */
package com.aldelix.fellow.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.aldelix.fellow.fragment.BaseFragment;
import com.aldelix.fellow.fragment.HomeDiscoveryFragment;
import com.aldelix.fellow.fragment.HomeEntertainmentFragment;
import com.aldelix.fellow.fragment.HomeFragment;
import com.aldelix.fellow.fragment.HomeMyselfFragment;
import com.aldelix.fellow.fragment.HomeVinicityFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());
    }

    private HomeVinicityFragment mHomeVicinityFragment;

    @Override
    public Fragment getItem(int index) {

        // An index that matches none of the tab constants leaves this null, and null is returned.
        BaseFragment fragment = null;

        switch (index) {
            case HomeFragment.TAB_INDEX_VICINITY: {// 附近

                fragment = new HomeVinicityFragment();
                // Kept so callers can reach the vicinity page; the field stays null until this
                // case has run.
                mHomeVicinityFragment = (HomeVinicityFragment) fragment;
                break;
            }
            case HomeFragment.TAB_INDEX_DISCOVERY: {// 发现
                fragment = new HomeDiscoveryFragment();
                break;
            }
            case HomeFragment.TAB_INDEX_COMMUNITY: {// 社区
                fragment = new HomeEntertainmentFragment();
                break;
            }
            case HomeFragment.TAB_INDEX_MYSELF: {// 我
                fragment = new HomeMyselfFragment();
                break;
            }

        }

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return 4;
    }

    public HomeVinicityFragment getVicinityFragment() {
        return mHomeVicinityFragment;
    }



}
