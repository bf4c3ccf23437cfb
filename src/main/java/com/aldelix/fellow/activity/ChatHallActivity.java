/*
 * Hosts a ChatHallFragment in a container built in code, and passes back presses and area choices
 * on to it. Back cancels the fragment's set mode when isSet reports it active, and otherwise
 * leaves the screen. An OK result from a started activity delivers its "str_choose" text and
 * "city_id" to the fragment's setDstArea.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.ChatHallFragment;

public class ChatHallActivity extends FellowBaseActivity {

	private final int CONTAINER_ID = R.id.activity_chat_room_container_id;
	private ChatHallFragment mChatHallFragment;

	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, ChatHallActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in,
				R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCustomActionBar();
		super.setActivityFinishAnim(R.anim.push_right_out);
		getCustomActionBar().setMiddleTitle(
				getResources().getString(R.string.fellow_chat_room));
		
		FragmentManager mFragmentManager;
		FragmentTransaction ft;

		LinearLayout linear = new LinearLayout(this);
		linear.setId(CONTAINER_ID);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(lp);
		setContentView(linear);

		if (findViewById(CONTAINER_ID) != null) {
			// After recreation the restored fragment is not re-added; mChatHallFragment is then
			// filled only through setChatHallFragment.
			if (savedInstanceState != null) {
				return;
			}
			mFragmentManager = getSupportFragmentManager();
			ft = mFragmentManager.beginTransaction();
			mChatHallFragment = new ChatHallFragment();
			ft.add(CONTAINER_ID, mChatHallFragment);
			ft.commit();
		}
	}
	
	/**
	 * Lets the fragment register itself, since the field is not set by onCreate when the activity
	 * is recreated.
	 */
	public void setChatHallFragment(ChatHallFragment fragment) {
		this.mChatHallFragment = fragment;
	}
	
	@Override
	public void onBackPressed() {
		if (mChatHallFragment.isSet()) {
			mChatHallFragment.cancelSet();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; the request code is ignored, so any OK result is
		// treated as an area choice.
		switch (resultCode) {

		case Activity.RESULT_OK:
			String strCity = data.getStringExtra("str_choose");
			// city_id falls back to 0 when the extra is absent.
			int cityId = data.getIntExtra("city_id", 0);
			mChatHallFragment.setDstArea(strCity, cityId);
			break;
		}
	}
}
