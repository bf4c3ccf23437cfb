/*
 * Lets the user record a voice clip or review an existing one, swapping fragments in
 * R.id.container. The launch mode picks the first fragment: RecordVoiceFragment when there is no
 * voice, otherwise SaveOrDeleteVoiceFragment with the record button hidden. AudioRecordView
 * callbacks start a one-second Timer whose ticks are posted to mHandler to update the elapsed-time
 * label. A finished recording replaces the container with SaveOrDeleteVoiceFragment. finish always
 * returns RESULT_OK with a voice URI, which comes from that fragment once in save-or-delete mode.
 */
package com.aldelix.fellow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.RecordVoiceFragment;
import com.aldelix.fellow.fragment.SaveOrDeleteVoiceFragment;
import com.aldelix.fellow.view.AudioRecordView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SettingRecordVoiceActivity extends FellowBaseActivity {

	public static final int MESSAGE = 0;
	
	
	private static final int RECORD_MODE = 0;
	private static final int SAVE_OR_DELETE_MODE = 1;
	
	private int mMode;

	private String mVoiceUri;
	
	private Timer mTimer;
	private TimerTask mTimerTask;
	
	private FragmentManager mFragmentManager;
	private SaveOrDeleteVoiceFragment mSaveOrDeleteFragment;
	
	private int mSeconds = 0;

	private AudioRecordView mRecordView;
	private LinearLayout mTimeLayout;
	private TextView mTimeTv;

	public static void startActivityForResult(Activity context, int requestCode, String voiceUri) {
		Intent intent = new Intent(context, SettingRecordVoiceActivity.class);
		// An empty URI or this fixed URL counts as having no voice, so the screen opens in record
		// mode.
		if(TextUtils.isEmpty(voiceUri) || voiceUri.equals("http://upload.example")){
			intent.putExtra("mode", RECORD_MODE);
		} else {
			intent.putExtra("mode", SAVE_OR_DELETE_MODE);
		}
		intent.putExtra("extra_voice_uri", voiceUri);
		context.startActivityForResult(intent, requestCode);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.setCustomActionBar();
		getCustomActionBar().setMiddleTitle(R.string.one_voice);
		setActivityFinishAnim(R.anim.push_right_out);

		setContentView(R.layout.activity_setting_record_voice);

		initActivityView();

		mMode = getIntent().getExtras().getInt("mode");
		mVoiceUri = getIntent().getExtras().getString("extra_voice_uri");

		// Fragments are set up only when the layout has a container.
		if (findViewById(R.id.container) != null) {

			mFragmentManager = getSupportFragmentManager();

			// On recreation the fragment manager restores the fragment itself, and adding another
			// would stack a duplicate. So only the reference that finish needs is recovered before
			// returning.
			if (savedInstanceState != null) {
				if (mFragmentManager.findFragmentById(R.id.container) instanceof SaveOrDeleteVoiceFragment) {
					mSaveOrDeleteFragment = (SaveOrDeleteVoiceFragment) mFragmentManager.findFragmentById(R.id.container);
				}
				return;
			}

			FragmentTransaction ft = mFragmentManager.beginTransaction();

			if (mMode == RECORD_MODE) {
				RecordVoiceFragment mFragment = new RecordVoiceFragment();
				ft.add(R.id.container, mFragment);
				ft.commit();
			} else {
				mSaveOrDeleteFragment = new SaveOrDeleteVoiceFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("mode", SAVE_OR_DELETE_MODE);
				bundle.putString("voiceUri", mVoiceUri);
				mSaveOrDeleteFragment.setArguments(bundle);
				ft.add(R.id.container, mSaveOrDeleteFragment);
				ft.commit();
				hideRecordView();
			}
		}
	}


	private void initActivityView() {
		mRecordView = (AudioRecordView) findViewById(R.id.record);
		mRecordView.setOnRecordListener(new AudioRecordView.OnRecordListener() {

			public void onRecordTooShort() {
				showToast(R.string.record_time_too_short);
				hideRecordTimeLayout();
			}
			
			// 录制结束后将录音save or delete按钮显示出来
			public void onRecordStoped(long duration, boolean cancelState, String filePath) {

				mRecordView.setText(R.string.press_record);
				hideRecordTimeLayout();
				setRecordCancel(false);
				
				File mRecord = new File(filePath);
				
				// A cancelled recording discards its file and leaves the activity in record mode.
				if (cancelState) {
					if (mRecord.exists()) {
						mRecord.delete();
					}
				} else {
					FragmentTransaction ft = mFragmentManager.beginTransaction();
					mSaveOrDeleteFragment = new SaveOrDeleteVoiceFragment();
					mMode = SAVE_OR_DELETE_MODE;
					
					Bundle bundle = new Bundle();
					// Unlike the SAVE_OR_DELETE_MODE and existing URI passed in onCreate, this
					// fragment gets RECORD_MODE plus the new file path and duration.
					bundle.putInt("mode", RECORD_MODE);
					bundle.putString("voiceUri", filePath);
					bundle.putLong("duration", duration);
					mSaveOrDeleteFragment.setArguments(bundle);
					
					ft.replace(R.id.container, mSaveOrDeleteFragment);
					// On the back stack, so back pops this fragment and shows the previous
					// container content again.
					ft.addToBackStack(null);
					ft.commit();
					hideRecordView();
				}
			}

			public void onRecordStart() {
				mTimeLayout.setVisibility(View.VISIBLE);
				mTimeTv.setText(String.format(getResources().getString(R.string.record_time), "00"));
				startCounting();
				mRecordView.setText(R.string.release_finish);
			}

			public void onRecordCancel(boolean cancel) {
				setRecordCancel(cancel);
			}

		});
		mTimeLayout = (LinearLayout) findViewById(R.id.record_time_layout);
		mTimeTv = (TextView) findViewById(R.id.record_time);
	}

	private void hideRecordView() {
		mRecordView.setVisibility(View.GONE);
	}

	public void showRecordView() {
		mRecordView.setVisibility(View.VISIBLE);
	}

	private void setRecordCancel(boolean isCancel) {
		if (isCancel) {
			mTimeLayout.setBackgroundResource(R.drawable.round_corner_rect_red_alpha);
		} else {
			mTimeLayout.setBackgroundResource(R.drawable.round_corner_rect_black_alpha);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			invalidateLayout();

			super.handleMessage(msg);
		}
	};

	private void invalidateLayout() {
		mSeconds++;
		// mSeconds is incremented first, so the first tick shows 01. Values are padded to two
		// digits: 7 gives 07, 12 gives 12.
		String s = mSeconds > 9 ? String.valueOf(mSeconds) : "0" + mSeconds;
		mTimeTv.setText(String.format(getResources().getString(R.string.record_time), s));
	}

	@Override
	protected void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Stops the timer and drops queued ticks so no update reaches the label after destruction.
		mHandler.removeMessages(MESSAGE);
		super.onDestroy();
	}

	private void hideRecordTimeLayout() {
		// Timer state is reset only when the label is visible, which onRecordStart ensures for any
		// started recording.
		if (mTimeLayout.getVisibility() == View.VISIBLE) {
			mTimeLayout.setVisibility(View.GONE);
			clear();
		}
	}

	private void clear() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		mSeconds = 0;

		mTimeLayout.setBackgroundResource(R.drawable.round_corner_rect_black_alpha);
		mTimeTv.setText(String.format(getResources().getString(R.string.record_time), "00"));
	}

	public void startCounting() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			public void run() {
				// TimerTask runs on the timer's own thread, so each tick is forwarded to mHandler
				// to touch views on the main thread.
				mHandler.sendEmptyMessage(MESSAGE);
			}
		};
		// First tick after one second, then once every second.
		mTimer.schedule(mTimerTask, 1000L, 1000L);
	}

	@Override
	public void finish() {
		Intent intent = getIntent();

		// Record mode returns the launch URI unchanged; after a recording, or when reviewing, the
		// fragment supplies the current URI. The launching intent is reused as the result data.
		if (mMode == RECORD_MODE) {
			intent.putExtra("extra_voice_uri", mVoiceUri);
		} else {
			intent.putExtra("extra_voice_uri", mSaveOrDeleteFragment.getVoiceUri());
		}

		setResult(RESULT_OK, intent);
		super.finish();
	}
}
