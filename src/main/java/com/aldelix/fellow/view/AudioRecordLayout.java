/*
 * Hosts a voice-recording panel with record, play, re-record and save buttons, reacting to
 * AudioRecordView's record events and reporting results to a RecordLayoutCallBack. While
 * recording, a Timer ticks once a second, and each tick is posted through mHandler so the count
 * runs on the handler's thread rather than the timer's. A kept recording's path is stored in
 * mVoiceFilePath. That path drives playback through the shared MediaPlayerWrapper and decides
 * whether re-record is enabled, and re-record clears it again.
 */
package com.aldelix.fellow.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.FellowBaseActivity;
import com.aldelix.fellow.media.MediaPlayerWrapper;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音控制
 */
public class AudioRecordLayout extends LinearLayout {
	/**
	 * Message code the timer task sends; handleMessage does not check it and calls
	 * invalidateLayout for any message.
	 */
	public static final int MESSAGE = 0;

	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Seconds counted by invalidateLayout since the last clearTimer; reset to 0 by clearTimer and
	 * by re-record.
	 */
	private int mSeconds;
	/**
	 * Path of the last kept recording, or null before one exists and after re-record; play does
	 * nothing while it is empty.
	 */
	private String mVoiceFilePath;
	private TextView recordHint;
	private AudioRecordView recordBtn;
	private TextView playBtn;
	private TextView reRecordBtn;
	private TextView saveBtn;
	/**
	 * Created while the view is constructed, so it handles messages on that thread's Looper, which
	 * lets ticks from the Timer thread reach view state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			invalidateLayout();
			super.handleMessage(msg);
		}

	};
	private RecordLayoutCallBack mCallBack;

	private OnClickListener mOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.play_btn:
				// Play toggles. From IDLE it starts the saved file and registers mMediaListener,
				// which later swaps the icon; from PLAYING it stops and restores the play icon at
				// once. Any other status is ignored.
				switch(MediaPlayerWrapper.getInstance().getPlayStatus()){
				case IDLE:
					if(!TextUtils.isEmpty(mVoiceFilePath)){
						MediaPlayerWrapper.getInstance().play(mVoiceFilePath);
						MediaPlayerWrapper.getInstance().registerMediaListener(mMediaListener);
					}
					break;
				case PLAYING:
					MediaPlayerWrapper.getInstance().stop();
					playBtn.setBackgroundResource(R.drawable.btn_reg_basic_play);
					break;
				default:
					break;
				}
				break;
			// Returns to the pre-recording state: re-record greyed and disabled, record button
			// shown and enabled, play hidden, hint back to the 60-second prompt, then the callback
			// is told. The old file is not deleted here.
			case R.id.re_record:
				// reset
				mSeconds = 0;
				mVoiceFilePath = null;
				recordBtn.setPressed(false);
				reRecordBtn.setTextColor(getResources().getColor(R.color.C_CCCCCC));
				reRecordBtn.setEnabled(false);
				recordBtn.setEnabled(true);
				recordBtn.setVisibility(View.VISIBLE);
				playBtn.setVisibility(View.GONE);
				recordHint.setText(R.string.press_to_record_max_60);
				if(mCallBack != null){
					mCallBack.onRerecordClick();
				}
				break;
			case R.id.save:
				if (mCallBack != null) {
					mCallBack.onSaveClick();
				}
				break;
			default:
				break;
			}
		}
	};

	public AudioRecordLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public AudioRecordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AudioRecordLayout(Context context) {
		super(context);
		initView(context);
	}
	
	public void setCallBack(RecordLayoutCallBack callBack){
		mCallBack = callBack;
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		// Inflated without a parent, so the XML root's own layout params are dropped; lp supplies
		// full width and wrapped height when the view is added at the end.
		View v = LayoutInflater.from(context).inflate(R.layout.view_record_layout, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout mRoot = (LinearLayout)v.findViewById(R.id.record_layout);
		mRoot.setOnClickListener(mOnClick);
		recordHint = (TextView)v.findViewById(R.id.record_hint);
		recordBtn = (AudioRecordView)v.findViewById(R.id.record_btn);
		recordBtn.setOnRecordListener(mOnRecordListener);
		playBtn = (TextView)v.findViewById(R.id.play_btn);
		playBtn.setOnClickListener(mOnClick);
		reRecordBtn = (TextView)v.findViewById(R.id.re_record);
		reRecordBtn.setOnClickListener(mOnClick);
		reRecordBtn.setTextColor(getResources().getColor(R.color.C_CCCCCC));
		reRecordBtn.setEnabled(false);
		saveBtn = (TextView)v.findViewById(R.id.save);
		saveBtn.setOnClickListener(mOnClick);
		addView(v, lp);
	}

	/**
	 * Disables the action bar's left title while the panel is shown; re-record is enabled only
	 * when a recording path is held.
	 */
	public void showRecordLayout(FellowBaseActivity context) {
		context.getCustomActionBar().setLeftTitleEnable(false);
		if(TextUtils.isEmpty(mVoiceFilePath)){
			reRecordBtn.setTextColor(getResources().getColor(R.color.C_CCCCCC));
			reRecordBtn.setEnabled(false);
		}
		else{
			reRecordBtn.setTextColor(getResources().getColor(R.color.C_6C6C6C));
			reRecordBtn.setEnabled(true);
		}
	}
	
	/**
	 * Cancels any running count and re-enables the left title. getContext() must be a
	 * FellowBaseActivity, or the cast throws ClassCastException.
	 */
	public void hideRecordLayout(){
		clearTimer();
		((FellowBaseActivity)getContext()).getCustomActionBar().setLeftTitleEnable(true);
	}
	
	/**
	 * Set to true when a recording is kept and not cleared anywhere in this class; passed on to
	 * onRecordComplete.
	 */
	private boolean hasChanged;
	private AudioRecordView.OnRecordListener mOnRecordListener = new AudioRecordView.OnRecordListener() {

		@Override
		public void onRecordTooShort() {
			clearTimer();
			Toast.makeText(getContext(), getContext().getString(R.string.record_time_too_short), Toast.LENGTH_SHORT).show();
			recordHint.setText(R.string.press_to_record_max_60);
		}

		@Override
		public void onRecordStart() {
			// Cancels any earlier timer first so only one counts, then restarts the count from
			// zero.
			clearTimer();
			startCounting();
			recordHint.setText(R.string.slide_to_cancel);
		}

		@Override
		public void onRecordCancel(boolean isCancel) {
			// When isCancel is true the hint returns to the press-to-record prompt; otherwise it
			// stays on slide-to-cancel.
			clearTimer();
			if (isCancel) {
				recordHint.setText(R.string.press_to_record_max_60);
			} else {
				recordHint.setText(R.string.slide_to_cancel);
			}
		}

		@Override
		public void onRecordStoped(long time, boolean cancelState, String filePath) {
			clearTimer();
			File voiceFile = new File(filePath);
			// A cancelled take's file is deleted and the panel stays in record mode; a kept take
			// switches the panel to playback.
			if (cancelState) {
				// delete file
				voiceFile.delete();
			} else {
				// cancelState is false in this branch, so this stores true.
				hasChanged = !cancelState;
				recordHint.setText("点击播放");
				mVoiceFilePath = filePath;
				recordBtn.setVisibility(View.GONE);
				playBtn.setVisibility(View.VISIBLE);
				reRecordBtn.setTextColor(getResources().getColor(R.color.C_6C6C6C));
				reRecordBtn.setEnabled(true);
				if(mCallBack != null){
					mCallBack.onRecordComplete(mVoiceFilePath, hasChanged);
				}
			}
		}
	};

	private MediaPlayerWrapper.MediaListener mMediaListener = new MediaPlayerWrapper.MediaListener() {

		@Override
		public void onMediaPrePare() {
			
		}

		@Override
		public void onMediaPlay() {
			playBtn.setBackgroundResource(R.drawable.btn_reg_basic_pause);
		}

		@Override
		public void onMediaPause() {
			playBtn.setBackgroundResource(R.drawable.btn_reg_basic_play);
		}

		@Override
		public void onMediaRelease() {
			// Both release and completion unregister the listener, so the next play from IDLE
			// registers it again.
			MediaPlayerWrapper.getInstance().removeMediaListener(mMediaListener);
		}

		@Override
		public void onMediaCompletion() {
			MediaPlayerWrapper.getInstance().removeMediaListener(mMediaListener);
			playBtn.setBackgroundResource(R.drawable.btn_reg_basic_play);
		}

		@Override
		public void onMediaError() {
			
		}

	};

	/**
	 * The first tick comes one second after the start, then one every second, each posting MESSAGE
	 * to mHandler. This overwrites mTimer without cancelling it, so callers run clearTimer first.
	 */
	private void startCounting() {
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MESSAGE);
			}
		};
		mTimer.schedule(mTimerTask, 1000, 1000);
	}

	/**
	 * Cancels and nulls both the task and the Timer, so a second call only resets the count to 0
	 * again.
	 */
	private void clearTimer() {
		mSeconds = 0;
		if (mTimerTask != null) {
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * Runs on mHandler's thread once per tick. The count is formatted to at least two digits, so 7
	 * gives "07" and 12 gives "12".
	 */
	private void invalidateLayout() {
		mSeconds++;
		String time;
		if (mSeconds > 9) {
			time = String.valueOf(mSeconds);
		} else {
			time = "0" + mSeconds;
		}
	}
	
	/**
	 * Host hooks: onRecordComplete receives the kept file path, onRerecordClick follows a reset,
	 * and onSaveClick forwards the save button. Each is called only when a callback is set.
	 */
	public static interface RecordLayoutCallBack{
		
		public abstract void onRecordComplete(String filePath, boolean voiceRecorded);

		public abstract void onRerecordClick();
		
		public abstract void onSaveClick();
	}
}
