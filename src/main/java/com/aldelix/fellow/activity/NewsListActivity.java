/*
 * Shows news in two swipeable pages, one titled with the city and one with the province passed to
 * launch. onCreate inflates the layout, stores the two names in locationArgs, and calls setupTabs.
 * setupTabs attaches a ViewPager whose adapter creates a NewsListFragment for each position, then
 * adds one equally wide tab view per page, with the page index as its tag. Tab clicks and page
 * changes are handled by listener classes that are given this activity.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.NewsListFragment;
import com.aldelix.fellow.util.DensityUtil;
import com.aldelix.fellow.view.CommonTabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表 Activity
 */
public class NewsListActivity extends BaseToolbarActivity {
	/**
	 * Filled in page order, so the index into this list equals the page position and the tab's
	 * tag.
	 */
	List<CommonTabView> tabViews = new ArrayList<CommonTabView>();
    ViewPager viewPager;
    private NewsListActivity.TabPagerAdapter pagerAdapter;
    private LinearLayout tabLayout;
    /**
     * Index 0 holds the city and index 1 the province; setupTabs uses these as the titles of tabs
     * 0 and 1.
     */
    private String[] locationArgs = new String[2];

    public static void launch(Activity activity, String city, String province) {
        Intent intent = new Intent(activity, NewsListActivity.class);
        intent.putExtra("city", city);
        intent.putExtra("province", province);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);

        setFinishAnimation(R.anim.push_right_out);
        enableActionBar(); // 激活 actionbar
        getTitleBar().setTitle(R.string.news);

        // The city lands in index 0 and so becomes the first, initially selected tab.
        locationArgs[0] = getIntent().getExtras().getString("city");;
        locationArgs[1] = getIntent().getExtras().getString("province");;

        setupTabs();
        
    }

    private void setupTabs() {
        viewPager = (ViewPager) findViewById(R.id.news_list_view_pager);
        tabLayout = (LinearLayout) findViewById(R.id.news_list_tab_layout);

        // TabPagerAdapter is a non-static inner class, hence the this.new form.
        pagerAdapter = this.new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Two tabs match the two location names and the count that getCount returns. Changing one means
        // changing all three.
        for (int i = 0; i < 2; i++) {
            CommonTabView tabView;
            tabView = (CommonTabView) LayoutInflater.from( this).inflate(
                    R.layout.view_common_tab, null);
            tabViews.add(tabView);
            if (i == 0) {
                // Only tab 0 starts selected, matching the ViewPager's initial page 0.
                tabView.setSelected(true);
            } else {
                tabView.setSelected(false);
            }
            // The index stored as the tag is how a clicked tab can be mapped back to its page.
            tabView.setTag(i);
            tabView.setTitle(locationArgs[i]);
            tabView.setOnClickListener(new TabClickListener(this));
            // Zero width with weight 1 splits the row evenly between the tabs; 44 dp is converted
            // to pixels, for example 88 px at a density of 2.0.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DensityUtil.dpToPx(this, 44.0f));
            layoutParams.weight = 1;
            tabLayout.addView(tabView, layoutParams);
        }

        // Registered after every tab view exists.
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
    }

    /*****
     * 内部类
     ***/

    // viewpager adapter

    class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        public TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
            // yet for that position, so each page's fragment is created once and then reused.
            return NewsListFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
        
    }

}
