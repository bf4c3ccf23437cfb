/*
 * Hosts a LikeListFragment in a code-built container and hands it the launch parameters through
 * getters. One launcher sends only a user id for the list of who liked that user; the other sends
 * screening filters and isScreen, which picks the title. All extras are read in onCreate before
 * the title is chosen and the fragment is added.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.LikeListFragment;

public class LikeListActivity extends FellowBaseActivity{
	private long mUid;
	private String mGender;
	/**
	 * Boxed fields, but they are filled through getInt, so any key missing from existing extras
	 * reads as 0, not null.
	 */
	private Integer mAgeRange;
	private Integer mAgeTo;
	private Integer mProId;
	private Integer mProvinceId;
	private Integer mCityId;
	private Integer mDistrictId;
	
	private boolean isScreen;//是筛选进来还是看谁喜欢了
	 
	/**
	 * This launcher sends no isScreen extra, so onCreate reads false and shows the who-liked
	 * title.
	 */
	public static void startActivity(Activity context, long uid) {
	      Intent intent = new Intent(context, LikeListActivity.class);
	      intent.putExtra("extra_uid", uid);
	      context.startActivity(intent);
	      context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	      
	}
	
	/**
	 * No uid is sent here, so getUid returns 0 in screening mode.
	 */
	public static void startActivity(Activity context, String gender, Integer ageRange1, Integer ageRange2, 
			Integer proId, Integer provinceId, Integer cityId, Integer districtId, boolean isScreen) {
	  Intent intent = new Intent(context, LikeListActivity.class);
	  intent.putExtra("extra_gender", gender);
	  intent.putExtra("extra_range1", ageRange1);
	  intent.putExtra("extra_range2", ageRange2);
	  intent.putExtra("extra_job_id", proId);
	  intent.putExtra("extra_province_id", provinceId);
	  intent.putExtra("extra_city_id", cityId);
	  intent.putExtra("extra_district_id", districtId);
	  intent.putExtra("extra_screen", isScreen);
	  context.startActivity(intent);
	  context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	  
	}

	private final int CONTAINER_ID = R.id.activity_like_list_container_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Every value is read in one place; getLong and getInt return 0 and getString null for
		// absent keys.
		if(getIntent().getExtras() != null) {
			mUid = getIntent().getExtras().getLong("extra_uid");
			mGender = getIntent().getExtras().getString("extra_gender");
			mAgeRange = getIntent().getExtras().getInt("extra_range1");
			mAgeTo = getIntent().getExtras().getInt("extra_range2");
			mProId = getIntent().getExtras().getInt("extra_job_id");
			mProvinceId = getIntent().getExtras().getInt("extra_province_id");
			mCityId = getIntent().getExtras().getInt("extra_city_id");
			mDistrictId = getIntent().getExtras().getInt("extra_district_id");
			isScreen=getIntent().getExtras().getBoolean("extra_screen");
	    }
		super.setCustomActionBar();
		setActivityFinishAnim(R.anim.push_right_out);
		
		// isScreen alone picks the title: screening results or who liked.
		if(isScreen){
			getCustomActionBar().setMiddleTitle(R.string.screen_result);
		}else{
			getCustomActionBar().setMiddleTitle(R.string.who_had_like_it);
		}
		
		
		LinearLayout linear = new LinearLayout(this);
		linear.setId(CONTAINER_ID);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(lp);
		    
		this.setContentView(linear);
		
		// The fragment is added only on first creation and carries no arguments, so its parameters
		// come from the getters below.
		if (findViewById(CONTAINER_ID) != null && savedInstanceState == null) {
			FragmentManager mFragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			
			LikeListFragment mFragment = new LikeListFragment();
			ft.add(CONTAINER_ID, mFragment);
			ft.commit();
			
		}
		
	}	
	
	public boolean getScreen() {
		return isScreen;
	}	
		
	public String getGender() {
		return mGender;
	}
	
	public Integer getAgeRange() {
		return mAgeRange;
	}
	
	public Integer getAgeTo() {
		return mAgeTo;
	}
	
	/**
	 * The int getters unbox their Integer fields.
	 */
	public int getProId() {
		return mProId;
	}
	
	public int getProvinceId() {
		return mProvinceId;
	}
	
	public int getCityId() {
		return mCityId;
	}
	
	public int getDistrictId() {
		return mDistrictId;
	}
	
	/**
	 * Returns 0 unless the activity was started with the uid launcher.
	 */
	public long getUid() {
		return mUid;
	}	
}
