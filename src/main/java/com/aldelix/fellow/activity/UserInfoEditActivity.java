/*
 * Hosts a UserInfoEditFragment for editing a User passed in the intent; the fragment reads and
 * replaces that user through getUserInfo, setUserInfo and setUserVoiceUri. finish always returns
 * the current mUser to the caller with RESULT_OK under the same extra key, whether or not anything
 * changed.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.fragment.UserInfoEditFragment;
import com.aldelix.fellow.network.bean.meta.User;

public class UserInfoEditActivity extends FellowBaseActivity {

	private final int CONTAINER_ID = R.id.activity_edit_userinfo_container_id;

	private User mUser;

    private UserInfoEditFragment mFragment;


	public static void startActivityForResult(Activity context, User user) {
		Intent intent = new Intent(context, UserInfoEditActivity.class);
		intent.putExtra("extra_user_info", user);
		// The caller must match request code REQUEST_EDIT_USER_INFO in its own onActivityResult to pick up the
		// edited user.
		context.startActivityForResult(intent, FellowConstants.REQUEST_EDIT_USER_INFO);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	@Override
	@SuppressWarnings({ "deprecation" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        super.setCustomActionBar();
		setActivityFinishAnim(R.anim.push_right_out);
		if(getIntent().getExtras() != null) {
			mUser = (User)getIntent().getExtras().getSerializable("extra_user_info");
		}
		LinearLayout linear = new LinearLayout(this);
		linear.setId(CONTAINER_ID);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		linear.setLayoutParams(lp);
		setContentView(linear);
		// As in the browse screen, the fragment is added only on first creation and found again
		// after recreation.
		if (findViewById(CONTAINER_ID) != null && savedInstanceState == null) {
			FragmentManager mFragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			mFragment = new UserInfoEditFragment();
			ft.add(CONTAINER_ID, mFragment);
			ft.commit();
		} else {
			mFragment = (UserInfoEditFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked here, so the fragment may receive null data.
		if(resultCode == Activity.RESULT_OK) {
			mFragment.onActivityResult(requestCode, data);
		}
	};

	public User getUserInfo() {
		return mUser;
	}

	public void setUserInfo(User user) {
		mUser = user;
	}
	
	/**
	 * Writes straight into mUser, so a user must have been passed in.
	 */
	public void setUserVoiceUri(String voiceUri) {
		mUser.voiceUri = voiceUri;
	}

	/**
	 * Overridden so that every way of closing, back included, sends the edited user back; the
	 * intent that started the screen is reused as the result.
	 */
	@Override
	public void finish() {
		Intent intent = getIntent();
		intent.putExtra("extra_user_info", mUser);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}
}
