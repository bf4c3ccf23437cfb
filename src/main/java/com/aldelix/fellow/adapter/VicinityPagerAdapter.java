/*
 * Supplies the two pages of a fragment pager: a VicinityFellowFragment first and a
 * VicinityRecommendFragment second. It keeps a handle to the second page so that callers can reach
 * it.
 */
package com.aldelix.fellow.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.aldelix.fellow.fragment.BaseFragment;
import com.aldelix.fellow.fragment.VicinityFellowFragment;
import com.aldelix.fellow.fragment.VicinityRecommendFragment;

public class VicinityPagerAdapter extends FragmentPagerAdapter{

    private VicinityRecommendFragment mVicinityRecommendFragment;

    public VicinityPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        // Indexes other than 0 and 1 return null, and getCount keeps the pager within those two.
        BaseFragment fragment = null;
        switch (index) {
            case 0:
                fragment = VicinityFellowFragment.newInstance();
                break;
            case 1:
                fragment = VicinityRecommendFragment.newInstance();
                // The reference is set only when getItem builds this page. FragmentPagerAdapter
                // skips getItem when the FragmentManager already holds that page's fragment, so
                // the getter can return null.
                mVicinityRecommendFragment = (VicinityRecommendFragment) fragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public VicinityRecommendFragment getVicinityRecommendFragment() {
        return mVicinityRecommendFragment;
    }


}
