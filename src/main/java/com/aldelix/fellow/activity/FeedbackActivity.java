/*
 * Hosts the feedback library's FeedbackFragment for the app's default feedback conversation under
 * a titled action bar. startActivity looks up the default conversation id through FeedbackAgent
 * and passes it as an intent extra. onCreate builds a full-screen LinearLayout with a fixed id and
 * adds the fragment for that conversation only on a fresh start, since after recreation the
 * fragment manager restores it into the same container id.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.fragment.FeedbackFragment;

public class FeedbackActivity extends FellowBaseActivity {
	private FeedbackFragment mFeedbackFragment;
	/**
	 * A fixed id lets both the first add and the restoration after recreation find the same
	 * container view.
	 */
	private final static int CONTAINER_ID = R.id.activity_feedback_container_id;

	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		String ids = new FeedbackAgent(context).getDefaultConversation().getId();
		intent.putExtra("conversation_id", ids);

		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActivityFinishAnim(R.anim.push_right_out);
		setCustomActionBar();
		getCustomActionBar().setMiddleTitle(R.string.user_feedback);

		LinearLayout linear = new LinearLayout(this);
		linear.setId(CONTAINER_ID);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		linear.setLayoutParams(lp);
		setContentView(linear);

		if (savedInstanceState == null) {
			String conversation_id = getIntent().getStringExtra("conversation_id");
			mFeedbackFragment = FeedbackFragment.newInstance(conversation_id);

			getSupportFragmentManager().beginTransaction()
					.add(CONTAINER_ID, mFeedbackFragment).commit();
		}
	}

}
