/*
 * Hosts a MediaListFragment inside a LinearLayout built in code. The launch extras supply a "from"
 * value, copied into the fragment's arguments, and a province id kept in the activity and read
 * through getProvinceId.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.MediaListFragment;

public class MediaListActivity extends FellowBaseActivity {
	
	/**
	 * A resource id is assigned to the container created in code so fragment transactions can
	 * target it.
	 */
	private final int CONTAINER_ID = R.id.activity_media_list_container_id;
	
	private MediaListFragment mFragment;
	
	/**
	 * Stays -1 when the activity is started without extras.
	 */
	private int provinceId =-1;
	
	
	public static void startActivity(Activity context, int from , int provinceId) {
		Intent intent = new Intent(context, MediaListActivity.class);
		intent.putExtra("extra_media_list_from", from);
		intent.putExtra("extra_province_id", provinceId);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCustomActionBar();
		setActivityFinishAnim(R.anim.push_right_out);
		
		// MIN_VALUE marks a launch without extras; with a bundle present but the key missing,
		// getInt yields 0 instead.
		int from = Integer.MIN_VALUE;
		if(getIntent().getExtras() != null) {
			from = getIntent().getExtras().getInt("extra_media_list_from");
			provinceId = getIntent().getExtras().getInt("extra_province_id");
		}		
	
		LinearLayout linear = new LinearLayout(this);
		linear.setId(CONTAINER_ID);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(lp);
		setContentView(linear);

		if(findViewById(CONTAINER_ID) != null) {
			// Adds the fragment only on first creation; after recreation the fragment manager
			// restores the existing one, and adding again would stack a duplicate.
			if(savedInstanceState == null) {
				FragmentManager mFragmentManager = getSupportFragmentManager();
				FragmentTransaction ft = mFragmentManager.beginTransaction();
				
				mFragment = new MediaListFragment();
				Bundle extra = new Bundle();
				extra.putInt("extra_media_list_from", from);
				mFragment.setArguments(extra);
				ft.add(CONTAINER_ID, mFragment);
				ft.commit();
			}
		}
	}
	
	/**
	 * The province id reaches the fragment only through this getter, not through its arguments.
	 */
	public int getProvinceId(){
	  return provinceId;	
	}
	
}
