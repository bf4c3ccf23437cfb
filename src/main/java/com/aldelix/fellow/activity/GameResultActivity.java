/*
 * Shows the outcome of a dialect challenge attempt and either returns for another try or uploads
 * the recording and moves on to registration. startActivity is called from a
 * GameChallengeActivity. It raises that screen's try count and keeps a static reference to it.
 * "Enter app" runs a two-step chain through FellowService: first it uploads the audio file, then
 * it calls doAddVoiceFirst with the uploaded name. After that second step succeeds, it opens
 * RegBasicInfoActivity and finishes the challenge screen. mUploadTid and mAddVoiceTid tie each
 * callback to its own step.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;

public class GameResultActivity extends FellowMasterActivity {
	private ImageView mImageView;
	private TextView mEnterApp, mOnceAgain;
	private int mTryCount = 1, mUploadTid, mAddVoiceTid;
	private Uri mFileUri;
	private String mFileName, mThirdAvatorUri, mThirdNickName;
	/**
	 * Set by startActivity and cleared once the challenge screen has been finished after a
	 * successful add.
	 */
	private static GameChallengeActivity mMaster = null;

	public static void startActivity(Activity context, int tryCount,
			String filePath, String fileName, String thirdAvatorUri,
			String thirdNickName) {
		Intent intent = new Intent(context, GameResultActivity.class);
		intent.putExtra("extra_game_try_count", tryCount);
		intent.putExtra("extra_game_file_path", filePath);
		intent.putExtra("extra_game_flle_name", fileName);
		intent.putExtra("extra_third_avator", thirdAvatorUri);
		intent.putExtra("extra_third_nickname", thirdNickName);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in,
				R.anim.keep_still);
		// The context must be a GameChallengeActivity. Any other Activity throws
		// ClassCastException here, after this screen has already been started.
		mMaster = (GameChallengeActivity) context;
		mMaster.inceaseTryCount();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_result);
		super.setActivityFinishAnim(R.anim.push_right_out);
		super.setIsAllowKeyBack(false);
		init();
		FellowService.getInstance().addListener(mCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}

	private void init() {
		super.setCustomActionBar();
		getCustomActionBar().setMiddleTitle(R.string.dialet_show);
		getCustomActionBar().setLeftVisibility(View.INVISIBLE);

		if (getIntent().getExtras() != null) {
			// getInt returns 0 when the key is absent. mTryCount keeps its default of 1 only when
			// there are no extras at all.
			mTryCount = getIntent().getExtras().getInt(
					"extra_game_try_count");
			String filePath = getIntent().getExtras().getString(
					"extra_game_file_path");
			// The Uri is built with only a path component and no scheme.
			mFileUri = new Uri.Builder().path(filePath).build();
			mFileName = getIntent().getExtras().getString(
					"extra_game_flle_name");
			mThirdAvatorUri = getIntent().getExtras().getString(
					"extra_third_avator");
			mThirdNickName = getIntent().getExtras().getString(
					"extra_third_nickname");
		}

		mOnceAgain = (TextView) findViewById(R.id.once_again);
		mEnterApp = (TextView) findViewById(R.id.enter_app);
		mEnterApp.setOnClickListener(mOnClick);

		// From the second try on, "once again" is hidden and "enter app" gets the orange style, so
		// continuing is the only choice left.
		if (mTryCount >= 2) {
			mOnceAgain.setVisibility(View.GONE);
			mEnterApp.setTextColor(getResources().getColor(R.color.C_FFFFFF));
			mEnterApp
					.setBackgroundResource(R.drawable.btn_round_rect_orange_selector);
		} else {
			mOnceAgain.setOnClickListener(mOnClick);
		}

		mImageView = (ImageView) findViewById(R.id.game_result);
		// Values other than 1 and 2 leave the result image without a background.
		switch (mTryCount) {
		case 1:
			mImageView.setBackgroundResource(R.drawable.game_insert_2);
			break;
		case 2:
			mImageView.setBackgroundResource(R.drawable.game_insert_3);
			break;
		}

	}

	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.once_again:
				// This returns to the challenge screen underneath, which started this one and is
				// still in the stack.
				finish();
				break;

			case R.id.enter_app:
				// The wait dialog stays up until the error callback of either step, or the final
				// success, calls stopWaitting.
				mUploadTid = FellowService.getInstance().doUploadResource(
						mFileUri, mFileName, "AUDIO");
				showWaitting(
						null,
						getResources().getString(
								R.string.common_tip_is_waitting), false);
				break;
			}
		}
	};

	private FellowCallBack mCallback = new FellowCallBack() {

		@Override
		public void onUploadResource(int transactionId, UpYunSignBean bean) {
			if (mUploadTid == transactionId) {
				// A leading slash is added to the file name that the upload reply returns.
				mAddVoiceTid = FellowService.getInstance().doAddVoiceFirst(
						"/" + bean.getFileName());
			}
		}

		@Override
		public void onUploadResourceError(int transactionId, String errCode) {
			if (mUploadTid == transactionId) {
				stopWaitting();
				showToast(errCode);
			}
		}

		@Override
		public void onAddVoiceFirst(int transactionId) {
			if (mAddVoiceTid == transactionId) {
				stopWaitting();
				showToast(getString(R.string.record_upload_success));
				// Navigation to registration runs 500 ms after the success toast is shown.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						RegBasicInfoActivity.startActivity(
								GameResultActivity.this, false, mThirdAvatorUri,
								mThirdNickName);
						GameResultActivity.this.setActivityFinishAnim(0);
						if (mMaster != null) {
							mMaster.finishMyself();
							// Clearing the static field stops it from holding the finished
							// challenge activity.
							mMaster = null;
						}
					}
				}, 500);
			}
		}

		@Override
		public void onAddVoiceFirstError(int transactionId, String errCode) {
			if (mAddVoiceTid == transactionId) {
				stopWaitting();
				showToast(errCode);
			}
		}
	};
}
