package com.aldelix.fellow.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.manager.MediaDataMgr;
import com.aldelix.fellow.media.AudioRecorderWrapper;

import java.io.File;

/**
 * Hold to record. Pressing starts a recording into a new audio file; sliding the finger up out of
 * the button marks the recording for cancelling, sliding back unmarks it; releasing stops it. A
 * recording under one second is dropped as too short, and one reaching 60 seconds stops by itself.
 */
public class AudioRecordView extends TextView {

	public interface OnRecordListener {
		void onRecordTooShort();

		void onRecordStart();

		/**
		 * @param cancel true when the finger left the button, so releasing would cancel
		 */
		void onRecordCancel(boolean cancel);

		/**
		 * @param duration milliseconds recorded
		 * @param cancelState true when released outside the button: the caller drops the file
		 */
		void onRecordStoped(long duration, boolean cancelState, String filePath);
	}

	private static final long MIN_DURATION = 1000;
	private static final long MAX_DURATION = 60 * 1000;

	private OnRecordListener mListener;
	private final Handler mHandler = new Handler();
	private boolean mRecording;
	private boolean mCancelState;
	private long mStartTime;
	private String mFilePath;

	public AudioRecordView(Context context) {
		super(context);
	}

	public AudioRecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AudioRecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRecordListener(OnRecordListener listener) {
		mListener = listener;
	}

	private final Runnable mMaxTimeReached = new Runnable() {
		@Override
		public void run() {
			stopRecord();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				startRecord();
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mRecording) {
					boolean outside = event.getY() < 0;
					if (outside != mCancelState) {
						mCancelState = outside;
						if (mListener != null) {
							mListener.onRecordCancel(outside);
						}
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
				setPressed(false);
				stopRecord();
				return true;
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				mCancelState = true;
				stopRecord();
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	private void startRecord() {
		if (mRecording) {
			return;
		}
		mFilePath = MediaDataMgr.getInstance().convertPath(FellowConstants.Media_Type.Audio, "aldelix_" + System.currentTimeMillis());
		if (mFilePath == null) {
			return;
		}
		AudioRecorderWrapper recorder = AudioRecorderWrapper.getInstance();
		recorder.setFilePath(mFilePath);
		recorder.start();
		mRecording = true;
		mCancelState = false;
		mStartTime = System.currentTimeMillis();
		mHandler.postDelayed(mMaxTimeReached, MAX_DURATION);
		if (mListener != null) {
			mListener.onRecordStart();
		}
	}

	private void stopRecord() {
		if (!mRecording) {
			return;
		}
		mHandler.removeCallbacks(mMaxTimeReached);
		mRecording = false;
		AudioRecorderWrapper.getInstance().stop();
		long duration = Math.min(MAX_DURATION, System.currentTimeMillis() - mStartTime);
		if (duration < MIN_DURATION) {
			new File(mFilePath).delete();
			if (mListener != null) {
				mListener.onRecordTooShort();
			}
		} else if (mListener != null) {
			mListener.onRecordStoped(duration, mCancelState, mFilePath);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mCancelState = true;
		stopRecord();
		super.onDetachedFromWindow();
	}
}
