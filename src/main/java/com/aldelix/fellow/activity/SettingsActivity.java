/*
 * Hosts one settings screen chosen by the integer tag sent with the launch intent, placing either
 * ChangePasswordFragment or BlackListFragment in R.id.settings.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.fragment.BaseFragment;
import com.aldelix.fellow.fragment.BlackListFragment;
import com.aldelix.fellow.fragment.ChangePasswordFragment;

public class SettingsActivity extends FellowBaseActivity {

	// 参数传送
	private int mTag;

	private BaseFragment fragment;

	public static void startActivity(Activity context, int tag) {
		Intent intent = new Intent(context, SettingsActivity.class);
		intent.putExtra("extra_settings", tag);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setActivityFinishAnim(R.anim.push_right_out);
		mTag = getIntent().getExtras().getInt("extra_settings");

		// Any other tag leaves the container empty; replace installs a fresh fragment each time
		// onCreate runs.
		switch (mTag) {
		case FellowConstants.Settings_Type.SETTINGS_CHANGE_PASSWORD:
			fragment = new ChangePasswordFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.settings, fragment).commit();
			break;
		case FellowConstants.Settings_Type.SETTINGS_BLACK_LIST:
			fragment = new BlackListFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.settings, fragment).commit();
			break;
		}
	}
}
