/*
 * Shows five dialect phrase samples fetched from the shared FellowService and lets the user pick
 * one to start a challenge, load a fresh set, or skip to registration. onCreate registers
 * mCallBack and sends the first request. Each reply whose transaction id matches mTid fills three
 * parallel arrays and starts setText. setText slides in the first text view, and
 * mAnimationListener chains the other four one after another using mPosition. Taps on a sample
 * launch GameChallengeActivity with the matching entries from the arrays. The "change" view sends
 * the current item ids back in a new request, whose reply replaces all three arrays.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.network.bean.meta.GetMultiVoiceSampleBean;
import com.aldelix.fellow.network.bean.meta.MultiVoice;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;

import java.util.ArrayList;
import java.util.List;

public class GameChallengeHomeActivity extends FellowMasterActivity {
	private TextView mText1, mText2, mText3, mText4, mText5, mChange, mSkip;
	private List<TextView> mViews;
	/**
	 * mTid is the id of the most recent sample request and filters callbacks. mPosition is the
	 * index (0 to 4) of the text view whose slide-in just ran.
	 */
	private int mPosition, mTid;
	private String mProvince, mThirdAvatorUri, mThirdNickName;
	private Animation animation;
	/**
	 * Parallel arrays where index i belongs to game_challenge_tv_(i+1): the dialect label shown,
	 * the text passed on to the challenge, and the numeric item id sent when changing. All stay
	 * null until the first matching reply.
	 */
	private String[] mDialetArray, mTextArray;
	private int[] mItemidArray;

	public static void startActivity(Activity context, String province,
			String thirdAvatorUri, String thirdNickName) {
		Intent intent = new Intent(context, GameChallengeHomeActivity.class);
		intent.putExtra("extra_province", province);
		intent.putExtra("extra_third_avator", thirdAvatorUri);
		intent.putExtra("extra_third_nickname", thirdNickName);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in,
				R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_challenge_home);
		super.setActivityFinishAnim(R.anim.push_right_out);
		init();
		// The listener is registered before the first request is sent, so that request's reply can
		// reach mCallBack.
		FellowService.getInstance().addListener(mCallBack);
		// A null id array requests the initial set. Later "change" taps pass the ids currently
		// shown.
		doGetMultiVoiceSample(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the singleton service from calling back into this destroyed
		// activity.
		FellowService.getInstance().removeListener(mCallBack);
	}

	private void init() {
		super.setIsAllowKeyBack(false);
		super.setCustomActionBar();
		super.getCustomActionBar().setLeftVisibility(View.INVISIBLE);
		super.getCustomActionBar().setMiddleTitle(
				getString(R.string.speak_dialet_search_fellow));

		if (getIntent().getExtras() != null) {
			mProvince = getIntent().getExtras()
					.getString("extra_province");
			mThirdAvatorUri = getIntent().getExtras().getString(
					"extra_third_avator");
			mThirdNickName = getIntent().getExtras().getString(
					"extra_third_nickname");
		}

		mText1 = (TextView) findViewById(R.id.game_challenge_tv_1);
		mText1.requestFocus();
		mText2 = (TextView) findViewById(R.id.game_challenge_tv_2);
		mText3 = (TextView) findViewById(R.id.game_challenge_tv_3);
		mText4 = (TextView) findViewById(R.id.game_challenge_tv_4);
		mText5 = (TextView) findViewById(R.id.game_challenge_tv_5);
		mChange = (TextView) findViewById(R.id.game_challenge_change);
		mSkip = (TextView) findViewById(R.id.skip);

		mViews = new ArrayList<TextView>();
		mViews.add(mText1);
		mViews.add(mText2);
		mViews.add(mText3);
		mViews.add(mText4);
		mViews.add(mText5);

		mText1.setOnClickListener(mOnClickListener);
		mText2.setOnClickListener(mOnClickListener);
		mText3.setOnClickListener(mOnClickListener);
		mText4.setOnClickListener(mOnClickListener);
		mText5.setOnClickListener(mOnClickListener);
		mChange.setOnClickListener(mOnClickListener);
		mSkip.setOnClickListener(mOnClickListener);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int which = v.getId();
			// Taps on the five sample views are ignored until a reply has filled the arrays.
			// "Change" and "skip" still work then, and "change" sends null ids, just like the
			// first request.
			if (mTextArray == null && mViews.contains(v)) {
				return;
			}
			switch (which) {
			case R.id.game_challenge_tv_1:
				GameChallengeActivity.startActivity(GameChallengeHomeActivity.this, mProvince, mDialetArray[0],mTextArray[0],
						 mThirdAvatorUri, mThirdNickName);
				break;
			case R.id.game_challenge_tv_2:
				GameChallengeActivity.startActivity(GameChallengeHomeActivity.this, mProvince, mDialetArray[1],mTextArray[1],  mThirdAvatorUri,
						mThirdNickName);
				break;
			case R.id.game_challenge_tv_3:
				GameChallengeActivity.startActivity(GameChallengeHomeActivity.this, mProvince, mDialetArray[2],mTextArray[2],  mThirdAvatorUri,
						mThirdNickName);
				break;
			case R.id.game_challenge_tv_4:
				GameChallengeActivity.startActivity(GameChallengeHomeActivity.this, mProvince, mDialetArray[3],mTextArray[3],  mThirdAvatorUri,
						mThirdNickName);
				break;
			case R.id.game_challenge_tv_5:
				GameChallengeActivity.startActivity(GameChallengeHomeActivity.this, mProvince, mDialetArray[4],mTextArray[4],  mThirdAvatorUri,
						 mThirdNickName);
				break;
			case R.id.game_challenge_change:
				doGetMultiVoiceSample(mItemidArray);
				break;
			case R.id.skip:
				// The skip path passes true to RegBasicInfoActivity. GameResultActivity passes
				// false after a recorded attempt.
				RegBasicInfoActivity.startActivity(GameChallengeHomeActivity.this,
						true, mThirdAvatorUri, mThirdNickName);
				break;
			default:
				break;
			}
		}
	};

	private FellowCallBack mCallBack = new FellowCallBack() {
		@Override
		public void onGetMultiVoiceSample(int transactionId,
				GetMultiVoiceSampleBean bean) {
			// Replies for any other transaction are dropped, such as an earlier request that was
			// replaced by a later "change" tap.
			if (mTid == transactionId) {
				// This code needs at least five items, each with a numeric itemId. Fewer items
				// throw ArrayIndexOutOfBoundsException, and a non-numeric id throws
				// NumberFormatException.
				MultiVoice[] result = bean.itemArray;
				mDialetArray = new String[5];
				mDialetArray[0] = result[0].dialectText;
				mDialetArray[1] = result[1].dialectText;
				mDialetArray[2] = result[2].dialectText;
				mDialetArray[3] = result[3].dialectText;
				mDialetArray[4] = result[4].dialectText;
				setText(mDialetArray);

				mTextArray = new String[5];
				mTextArray[0] = result[0].text;
				mTextArray[1] = result[1].text;
				mTextArray[2] = result[2].text;
				mTextArray[3] = result[3].text;
				mTextArray[4] = result[4].text;

				mItemidArray = new int[5];
				mItemidArray[0] = Integer.parseInt(result[0].itemId);
				mItemidArray[1] = Integer.parseInt(result[1].itemId);
				mItemidArray[2] = Integer.parseInt(result[2].itemId);
				mItemidArray[3] = Integer.parseInt(result[3].itemId);
				mItemidArray[4] = Integer.parseInt(result[4].itemId);

			}
		}

		@Override
		public void onGetMultiVoiceSampleError(int transactonId, String errCode) {
			// An error only shows a toast. The arrays keep their previous values, so samples
			// already on screen stay clickable.
			if (mTid == transactonId) {
				showToast(errCode);
			}
		}
	};

	private void doGetMultiVoiceSample(int[] itemidArray) {
		// Storing the returned id overwrites the previous one, so only the newest request's reply
		// is handled.
		mTid = FellowService.getInstance().doGetMultiVoiceSample(FellowBaseTransaction.TRANSACTION_GET_MULTI_VOICE_SAMPLE,
				itemidArray);
	}

	private void setText(String[] dialetArray) {
		// The view moves from an x offset of 320 px to its own position over 200 ms, sliding in
		// from the right. Only the first view is started here, and the listener animates the rest.
		animation = new TranslateAnimation(320, 0, 0, 0);
		animation.setDuration(200);
		animation.setAnimationListener(mAnimationListener);
		mText1.setText(dialetArray[0]);
		mText1.startAnimation(animation);
	}

	// Slides the items in one after another, each starting when the previous ends
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation anim) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation anim) {
			// Trace: after tv_1 ends, mPosition goes from 0 to 1 and tv_2 slides in. After tv_5
			// ends, mPosition is 4, so it resets to 0 and the next setText starts again from the
			// first view. Five 200 ms steps take about one second.
			if (mPosition < 4) {
				mPosition++;
				mViews.get(mPosition).setText(mDialetArray[mPosition]);
				animation = new TranslateAnimation(320, 0, 0, 0);
				animation.setDuration(200);
				animation.setAnimationListener(mAnimationListener);
				mViews.get(mPosition).startAnimation(animation);
			} else {
				mPosition = 0;
			}
		}
	};

}
