package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.LoginFragment;

/**
 * Hosts LoginFragment, whose login button sits in this screen's action bar. Activity results go
 * to the fragment's authorizeCallback so a third-party sign-in can finish. Being a master screen,
 * it is closed when the home screen opens.
 */
public class NewLoginActivity extends FellowMasterActivity {

	/**
	 * The login and register screens are never in one activity, so they share the container id.
	 */
	private final int CONTAINER_ID = R.id.activity_register_container_id;

	private LoginFragment mFragment;

	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, NewLoginActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCustomActionBar();
		setActivityFinishAnim(R.anim.push_right_out);
		getCustomActionBar().setMiddleTitle(R.string.login);

		LinearLayout linear = new LinearLayout(this);
		linear.setId(CONTAINER_ID);
		linear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(linear);

		// On recreation the fragment manager restores the fragment itself.
		if (savedInstanceState == null) {
			mFragment = new LoginFragment();
			getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, mFragment).commit();
		} else {
			mFragment = (LoginFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mFragment != null) {
			mFragment.authorizeCallback(requestCode, resultCode, data);
		}
	}
}
