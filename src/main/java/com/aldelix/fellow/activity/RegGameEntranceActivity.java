/*
 * Third registration page. It shows a tip built from the province passed in and offers two ways
 * on: skip to RegBasicInfoActivity, or start GameChallengeHomeActivity. Both routes pass on the
 * third-party avatar URL and nickname it received. The back key and left bar button are disabled,
 * so these two buttons are the only exits.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldelix.fellow.R;

/**
 * 注册第三个页面——方圆过后页
 */
public class RegGameEntranceActivity extends FellowMasterActivity {

	private String provinceValue;

	/**
	 * The extra keys must match the ones onCreate reads back.
	 */
	public static void startActivity(Activity context, String province, String thirdAvatorUri, String thirdNickName) {
		Intent intent = new Intent(context, RegGameEntranceActivity.class);
		intent.putExtra("extra_province", province);
		intent.putExtra("extra_third_avator", thirdAvatorUri);
		intent.putExtra("extra_third_nickname", thirdNickName);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	private TextView mChallenge;
	private TextView mSkip;
	private TextView mtextView;

	// get input from former activity.
	private String mThirdAvatorUri;
	private String mThirdNickName;
	/** Activity's overrides */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_reg_game_entrance);
		

		// Assumes extras are present, as startActivity always supplies them.
		provinceValue = this.getIntent().getExtras().getString("extra_province");
		mThirdAvatorUri = this.getIntent().getExtras().getString("extra_third_avator");
		mThirdNickName = this.getIntent().getExtras().getString("extra_third_nickname");
		
		// update textView2
		mtextView = (TextView) this.findViewById(R.id.textView2);
		// Fills the province into the format placeholder of the tip string.
		String text = String.format(this.getResources().getString(R.string.reg_game_entrace_tip), provinceValue);
		mtextView.setText(text);

		this.init();
		this.setIsAllowKeyBack(false);
	}

	private void init() {
		// init header part
		super.setCustomActionBar();
		this.getCustomActionBar().setLeftVisibility(View.GONE);

		mChallenge = (TextView) this.findViewById(R.id.i_challenge);
		mChallenge.setOnClickListener(mOnClick);
		mSkip = (TextView) this.findViewById(R.id.skip);
		mSkip.setOnClickListener(mOnClick);
	}

	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.skip:
				// Opens the basic info page with back allowed. This page stays open and becomes
				// that page's mMaster, which is finished once the profile is saved.
				RegBasicInfoActivity.startActivity(RegGameEntranceActivity.this, true, mThirdAvatorUri, mThirdNickName);
				break;
			case R.id.i_challenge:
				GameChallengeHomeActivity.startActivity(RegGameEntranceActivity.this, provinceValue, mThirdAvatorUri, mThirdNickName);
				// Unlike skip, the challenge route closes this page right away.
				RegGameEntranceActivity.this.finish();
				break;
			}
		}
	};
}
