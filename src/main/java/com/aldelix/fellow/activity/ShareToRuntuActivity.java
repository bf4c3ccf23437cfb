/*
 * Lets the user pick in-app friends and groups, then sends one card to each of them. The module
 * and params come from the launching intent. Two tabs above a ViewPager switch between a friends
 * page and a groups page, and tab clicks and page swipes keep the tab highlight in step.
 * Selections are kept in a map that outside callers fill through putSelectedUser and
 * removeSelectedUser. The share action reads that map.
 */
package com.aldelix.fellow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.fragment.BaseFragment;
import com.aldelix.fellow.fragment.ShareToMyFriendsFragment;
import com.aldelix.fellow.fragment.ShareToMyGroupsFragment;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowSendCardHelper;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.view.CommonTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareToRuntuActivity extends FellowBaseActivity{
	/**
	 * Page indexes. They match the order of mTitleResId and the tag that initView sets on each
	 * tab, so tab i, title i and page i always point at the same page.
	 */
	private static final int INDEX_MY_FRIENEDS = 0;
	private static final int INDEX_MY_GROUPS = 1;
	
	/**
	 * The card module and its parameters are read from the intent in onCreate and passed unchanged
	 * to every sendCard call.
	 */
	private FellowSendCardHelper.Module mModule;
	private Map<String, String> params;
	
	private LinearLayout mTabLayout;
	private List<CommonTabView> mTabs = new ArrayList<CommonTabView>();
	private int[] mTitleResId = {R.string.my_friends, R.string.chat_room};
	
	private ViewPager mPager;
	private TabViewPagerAdapter mAdapter;
	
	/**
	 * Chosen chat targets, keyed by chat username, with true meaning a group. Each name appears
	 * only once, so adding the same name again only replaces its group flag.
	 */
	private Map<String, Boolean> mSelectedUsers = new HashMap<String, Boolean>();
	
	/**
	 * The params are taken as a HashMap so the intent can carry them as a Serializable extra.
	 * onCreate reads them back under the same key.
	 */
	public static void startActivity(Activity context, FellowSendCardHelper.Module module, HashMap<String, String> params){
		Intent intent = new Intent(context, ShareToRuntuActivity.class);
		intent.putExtra("module", module);
		intent.putExtra("params", params);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityFinishAnim(R.anim.push_right_out);
		super.setCustomActionBar();
		setContentView(R.layout.activity_share_to_runtu);
		getCustomActionBar().setMiddleTitle(R.string.share_to_runtu_friends);
		getCustomActionBar().setRightAction(-1, R.string.share);
		getCustomActionBar().setRightTextColor(getResources().getColor(R.color.C_FF9600));
		getCustomActionBar().setRightClickListener(mShareClick);
		
		//get the data from outputside
		mModule = (FellowSendCardHelper.Module) getIntent().getSerializableExtra("module");
		params = (HashMap<String, String>) getIntent().getSerializableExtra("params");
		
		initView();
	}

	@SuppressLint("InflateParams") 
	private void initView(){
		mTabLayout = (LinearLayout) findViewById(R.id.tab_layout);
		// Builds exactly two tabs and selects the first. Each tab's tag holds its index, which
		// mTabClick reads back. A width of 0 with weight 1 splits the row evenly, with each tab
		// 44dp high.
		for(int i=0; i<2; i++){
			CommonTabView tab = (CommonTabView) LayoutInflater.from(this).inflate(R.layout.view_common_tab, null);
			mTabs.add(tab);
			if(i == 0){
				tab.setSelected(true);
			} else{
				tab.setSelected(false);
			}
			tab.setTag(i);
			tab.setOnClickListener(mTabClick);
			tab.setTitle(mTitleResId[i]);
			
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, PlatformUtils.dip2px(this, 44));
			lp.weight = 1.0f;
			mTabLayout.addView(tab, lp);
		}
		
		mPager = (ViewPager) findViewById(R.id.viewpager);
		mAdapter = new TabViewPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		// Swiping pages fires this listener, which highlights the matching tab.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				for(int i=0; i<mTabs.size(); i++){
					CommonTabView tab = mTabs.get(i);
					if(i == index){
						tab.setSelected(true);
					} else{
						tab.setSelected(false);
					}
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	
	/**
	 * Highlights the tapped tab and moves the pager to it. setCurrentItem then triggers
	 * onPageSelected, which sets the same highlight again.
	 */
	private View.OnClickListener mTabClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int which = (Integer) v.getTag();
			for(int i=0; i<mTabs.size(); i++){
				CommonTabView tab = mTabs.get(i);
				if(i == which){
					tab.setSelected(true);
					mPager.setCurrentItem(which);
				} else {
					tab.setSelected(false);
				}
			}
		}
	};
	
	private View.OnClickListener mShareClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With nothing selected, a prompt toast is shown and no card is sent.
			if(mSelectedUsers.size() > 0){
				showWaitting(getString(R.string.sharing));
				// Sends one card per entry. For example, {"a": false, "b": true} gives two
				// sendCard calls, the second with isGroup true.
				for(String chatUsername : mSelectedUsers.keySet()){
					boolean isGroup = mSelectedUsers.get(chatUsername);
					FellowSendCardHelper.getInstance().sendCard(mModule, chatUsername, isGroup, params);
				}
				
				// The closing steps run on a fixed 1500 ms timer, not on a reply from sendCard.
				// They hide the wait dialog, show the success toast, post a Refresh_Message_List
				// loopback and close the screen.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						stopWaitting();
						showToast(R.string.share_to_runtu_success);
						LoopBack lb = new LoopBack();
						lb.mType = FellowConstants.LoopBack_Type.Refresh_Message_List;
						FellowService.getInstance().doLoopBack(lb);
						ShareToRuntuActivity.this.finish();
					}
				}, 1500);
			} else{
				showToast(R.string.please_choose_your_rt_friends);
			}
		}
	};
	
	/**
	 * Null or empty names are ignored.
	 */
	public void putSelectedUser(String name, boolean isGroup){
		if(!TextUtils.isEmpty(name)){
			mSelectedUsers.put(name, isGroup);
		}
	}
	
	/**
	 * Null or empty names are ignored, and removing a name that is not present changes nothing.
	 */
	public void removeSelectedUser(String name){
		if(!TextUtils.isEmpty(name)){
			mSelectedUsers.remove(name);
		}
	}
	
	/**
	 * getItem builds a new fragment for a position. With getCount fixed at 2, only the two listed
	 * indexes are ever requested.
	 */
	class TabViewPagerAdapter extends FragmentPagerAdapter{

		public TabViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			BaseFragment fragment = null;
			switch(index){
			case INDEX_MY_FRIENEDS:
				fragment = new ShareToMyFriendsFragment();
				break;
			case INDEX_MY_GROUPS:
				fragment = new ShareToMyGroupsFragment();
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}
}
