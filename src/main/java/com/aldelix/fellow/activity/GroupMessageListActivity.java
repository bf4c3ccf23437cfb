/*
 * Hosts GroupMessageListFragment full-screen under a chat room title. The container is a
 * LinearLayout built in code and given a fixed id to serve as the fragment's target.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.GroupMessageListFragment;

public class GroupMessageListActivity extends FellowBaseActivity {
	/**
	 * A layout id is reused as the id of the container built in onCreate.
	 */
	private static final int CONTAINER_ID = R.id.activity_chat_room_container_id;

	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, GroupMessageListActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCustomActionBar();
		super.setActivityFinishAnim(R.anim.push_right_out);

		getCustomActionBar().setMiddleTitle(R.string.fellow_chat_room);

		LinearLayout linear = new LinearLayout(this);
		linear.setId(CONTAINER_ID);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(lp);
		setContentView(linear);

		// After recreation the fragment manager restores the fragment that was already added.
		// Adding it only on a fresh start avoids a second copy.
		if (savedInstanceState == null) {
			GroupMessageListFragment mFragment = new GroupMessageListFragment();
			getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, mFragment).commit();
		}
	}
}
