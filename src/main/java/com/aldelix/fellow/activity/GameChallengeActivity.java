/*
 * Recording screen for a dialect challenge: it shows prompt text from the starting intent, and an
 * audio record view reports start, cancel-drag, too-short and stop events. On start a Timer ticks
 * once a second and posts to a main-thread Handler, which advances a zero-padded seconds counter;
 * clear stops the timer and resets the display. A finished recording that was not cancelled opens
 * the result screen after a one-second progress pause, passing the file path and try count, while
 * a cancelled one has its file deleted. The back key is disabled, and the title's left button
 * hides once the try count reaches 2.
 */
package com.aldelix.fellow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldelix.fellow.R;
import com.aldelix.fellow.view.AudioRecordView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏挑战界面
 * 
 *
 */
public class GameChallengeActivity extends FellowMasterActivity {
	
	/**
	 * Starts at 1, is raised by inceaseTryCount and is passed to the result screen; at 2 or more
	 * onPause hides the left button.
	 */
	private int mTryCount = 1;
	public static final int MESSAGE = 0x0;
	private LinearLayout mTimeLayout;
	private TextView mTimeTv;
	private AudioRecordView mRecordLayout;
	private TextView mTextView;
	private TextView mTextView2;
	private TextView mTextView3;
	private String mDialectText;
	private String mText;
	private String provinceValue;
	private ProgressBar mProgressBar;
	private TextView mRecordTip;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Elapsed seconds shown in the record time label; clear resets it to 0.
	 */
	private int mSeconds = 0;
	
	/**
	 * 第三方登录：头像
	 */
	private String mThirdAvatorUri;

	/**
	 * 第三方登录：昵称
	 */
	private String mThirdNickName;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidateLayout();
			super.handleMessage(msg);
		}
	};

	public static void startActivity(Activity context, String province,String dialecText,
									 String Text, String thirdAvatorUri, String thirdNickName){
		Intent intent = null;
		intent = new Intent(context, GameChallengeActivity.class);
		intent.putExtra("extra_province", province);
		intent.putExtra("extra_dialetText", dialecText);
		intent.putExtra("extra_text", Text);
		intent.putExtra("extra_third_avator", thirdAvatorUri);
		intent.putExtra("extra_third_nickname", thirdNickName);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_challenge);
		this.setActivityFinishAnim(R.anim.push_right_out);
		// With the back key blocked, the only way out is the title's left button, whose visibility
		// depends on the try count.
		setIsAllowKeyBack(false);
		init();
	}

	@Override
	protected void onDestroy() {
		// Cancels the timer first, then drops any tick already queued so invalidateLayout does not
		// run after destruction.
		clear();
		mHandler.removeMessages(MESSAGE);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Checked on pause, while another screen covers this one, so the button state is set by
		// the time the user returns.
		if(mTryCount>=2){
			getCustomActionBar().setLeftVisibility(View.INVISIBLE);
		}else{
			getCustomActionBar().setLeftVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 初始化进度条显示
		mProgressBar.setVisibility(View.GONE);
	}

	private void init() {
		//获取从上页传送过来的数据
		if(getIntent().getExtras()!=null){
			provinceValue = getIntent().getExtras().getString("extra_province");
			mDialectText = getIntent().getExtras().getString("extra_dialetText");
			mText = getIntent().getExtras().getString("extra_text");
			mThirdAvatorUri = getIntent().getExtras().getString("extra_third_avator");
			mThirdNickName = getIntent().getExtras().getString("extra_third_nickname");
		}
		mTextView = (TextView) findViewById(R.id.textView1);
		mTextView2 = (TextView) findViewById(R.id.textView2);
		mTextView3 = (TextView) findViewById(R.id.textView3);
		mTextView.setText(String.format(getString(R.string.reg_game_challenge_tip),provinceValue));
		mTextView2.setText(String.format(getString(R.string.dialetText), provinceValue, mDialectText));
		mTextView3.setText(String.format(getString(R.string.text),mText));
		super.setCustomActionBar();
		getCustomActionBar().setMiddleTitle(R.string.dialet_show);
		getCustomActionBar().setLeftVisibility(View.VISIBLE);
		mProgressBar = (ProgressBar) findViewById(R.id.progress);
		mRecordTip = (TextView) findViewById(R.id.record_tip);
		mTimeLayout = (LinearLayout) findViewById(R.id.record_time_layout);
		mTimeTv = (TextView) findViewById(R.id.record_time);
		mRecordLayout = (AudioRecordView) findViewById(R.id.audio_record);
		mRecordLayout.setOnRecordListener(new AudioRecordView.OnRecordListener() {

			@Override
			public void onRecordTooShort() {
				Toast.makeText(GameChallengeActivity.this, R.string.record_time_too_short, Toast.LENGTH_SHORT).show();
				hideRecordTimeLayout();
			}

			@Override
			public void onRecordStoped(long duration, boolean cancelState,
                                       final String filePath) {
				hideRecordTimeLayout();
				// Restores the tip and background that a cancel drag may have changed.
				setRecordCancel(false);
				final File mRecord = new File(filePath);
				// A cancelled recording is discarded by deleting its file if it exists.
				if(cancelState){
					//取消录音时删除文件
					if(mRecord.exists())
						mRecord.delete();
				}else{
					final String fileName = mRecord.getName();
					// 显示进度条，延迟1秒后跳转
					mProgressBar.setVisibility(View.VISIBLE);
					// The progress bar stays visible for one second before the result screen
					// starts.
					mProgressBar.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							//跳转到游戏结果界面
							GameResultActivity.startActivity(GameChallengeActivity.this, mTryCount,
									filePath,fileName, mThirdAvatorUri, mThirdNickName);
						}
					}, 1000);
				}
			}

			@Override
			public void onRecordStart() {
				mTimeLayout.setVisibility(View.VISIBLE);
				mTimeTv.setText(String.format(getResources().getString(R.string.record_time), "00"));
				// The label shows "00" until the first tick a second later.
				startCounting();
			}

			@Override
			public void onRecordCancel(boolean isCancel) {
				setRecordCancel(isCancel);
			}
		});
	}

	private void setRecordCancel(boolean isCancel){
		if(isCancel){
			mRecordTip.setText(R.string.release_to_cancel);
			mTimeLayout.setBackgroundResource(R.drawable.round_corner_rect_red_alpha);
		}else{
			mRecordTip.setText(R.string.slide_to_cancel);
			mTimeLayout.setBackgroundResource(R.drawable.round_corner_rect_black_alpha);
		}
	}
	
	public void inceaseTryCount(){
		mTryCount++;
	}

	private void invalidateLayout() {
		mSeconds++;
		// Pads single digits, so 5 becomes "05" and 12 stays "12"; past 99 it shows three digits.
		String s = (mSeconds>9)?String.valueOf(mSeconds):("0"+mSeconds);
		mTimeTv.setText(String.format(getResources().getString(R.string.record_time),s));
	}
	
	private void hideRecordTimeLayout(){
		// Clears only while the layout is shown, so a second call after a stop does nothing.
		if(mTimeLayout.getVisibility() == View.VISIBLE){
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
		// Resets the counter, label and background so the next recording starts from 00.
		mSeconds = 0;
		mTimeLayout.setBackgroundResource(R.drawable.round_corner_rect_black_alpha);
		mTimeTv.setText(String.format(getResources().getString(R.string.record_time), "00"));
	}

	public void startCounting(){
		 mTimer = new Timer();
	     mTimerTask = new TimerTask() {
	   		@Override
	   		public void run() {
	   			// Runs on the timer thread, so it only posts a message and the view change happens
	   			// in mHandler.
	   			mHandler.sendEmptyMessage(MESSAGE);
	   		}
	   	};
	   	//1s
	   	mTimer.schedule(mTimerTask, 1000,1000);
	}
}
