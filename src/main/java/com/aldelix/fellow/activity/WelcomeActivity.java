/*
 * Shows the first screen before sign-in: a looping pager of four welcome images with a dot
 * indicator, plus register and login buttons. On creation it enables the Umeng push agent and
 * starts the device alias update task. It then builds the pager, wires the indicator to it and
 * sends button taps to the register or login screens through one shared click listener.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.BaseFragment;
import com.aldelix.fellow.fragment.WelcomeFragment;
import com.aldelix.fellow.task.UpdateUMDeviceAliasTask;
import com.aldelix.fellow.view.LoopViewPager;
import com.aldelix.fellow.view.indicator.CirclePageIndicator;
import com.umeng.message.PushAgent;

public class WelcomeActivity extends FellowBaseActivity {

	private LoopViewPager mViewPager;
	private FragmentPagerAdapter mAdapter;
	private CirclePageIndicator mIndicator;
	
	private TextView mRegister;
	private TextView mLogin;

	/**
	 * Drawable ids for the pages in display order; getCount reads its length, so the page count
	 * follows this array.
	 */
	private int mImageId[];

	/**
	 * Opens the welcome screen; FLAG_ACTIVITY_CLEAR_TOP makes Android finish any activities above
	 * an existing instance in the task rather than stacking a second copy on top.
	 */
	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, WelcomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		new UpdateUMDeviceAliasTask(this).execute();

		init();
	}

	private void init() {
		getActionBar().hide();

		mImageId = new int[] { R.drawable.icon_welcome_1, R.drawable.icon_welcome_2,
				R.drawable.icon_welcome_3, R.drawable.icon_welcome_4 };

		mViewPager = (LoopViewPager) findViewById(R.id.welcome_pager);
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mImageId.length;
			}

			@Override
			public Fragment getItem(int position) {
				BaseFragment fragment = new WelcomeFragment();

				Bundle args = new Bundle();

				// Maps the pager position to an index within mImageId via
				// LoopViewPager.toRealPosition and the page count, so the looping pager and the
				// array agree on which image a page shows.
				int toRealPosition = LoopViewPager.toRealPosition(position,
						getCount());
				args.putInt("imageId", mImageId[toRealPosition]);

				fragment.setArguments(args);
				return fragment;
			}

		};

		mViewPager.setAdapter(mAdapter);

		mIndicator = (CirclePageIndicator) findViewById(R.id.welcome_pager_indicator);
		mIndicator.setViewPager(mViewPager);
		mIndicator.setSnap(true);
		mIndicator.setPageColor(getResources().getColor(R.color.C_BA7800));
		mIndicator.setFillColor(getResources().getColor(R.color.C_FFFFFF));
		mIndicator.setStrokeWidth(0);
		
		mRegister = (TextView) findViewById(R.id.register);
		mRegister.setOnClickListener(mOnClick);
		mLogin = (TextView) findViewById(R.id.login);
		mLogin.setOnClickListener(mOnClick);
	}
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Both buttons share this listener, so the target screen is chosen by the clicked
			// view's id; any other id does nothing.
			switch (v.getId()) { 
				case R.id.register: {
					RegisterModuleActivity.startActivity(WelcomeActivity.this, RegisterModuleActivity.REGISTER);
				} break;
				case R.id.login: {
					NewLoginActivity.startActivity(WelcomeActivity.this);
				} break;
			}
		}
	};
}
