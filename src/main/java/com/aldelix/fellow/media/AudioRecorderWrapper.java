package com.aldelix.fellow.media;

import android.media.MediaRecorder;
import android.os.SystemClock;

/**
 * Records the microphone as AAC into the file set with setFilePath. getDuration gives the length
 * of the last recording in milliseconds once it is stopped.
 */
public class AudioRecorderWrapper {

	private static AudioRecorderWrapper sInstance;

	private MediaRecorder mRecorder;
	private String mFilePath;
	private boolean mIsRecord;
	private long mStartTime;
	private long mDuration;

	private AudioRecorderWrapper() {
	}

	public static synchronized AudioRecorderWrapper getInstance() {
		if (sInstance == null) {
			sInstance = new AudioRecorderWrapper();
		}
		return sInstance;
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	/**
	 * A recording still running is stopped first. If the recorder cannot start (no file, no
	 * microphone), nothing records and isRecord stays false.
	 */
	public void start() {
		if (mIsRecord) {
			stop();
		}
		mDuration = 0;
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.prepare();
			mRecorder.start();
			mStartTime = SystemClock.elapsedRealtime();
			mIsRecord = true;
		} catch (Exception e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
		}
	}

	public void stop() {
		if (!mIsRecord) {
			return;
		}
		mIsRecord = false;
		mDuration = SystemClock.elapsedRealtime() - mStartTime;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// Stopping right after start leaves no valid data; the file is simply short.
			e.printStackTrace();
		}
		mRecorder.release();
		mRecorder = null;
	}

	public boolean isRecord() {
		return mIsRecord;
	}

	public long getDuration() {
		return mDuration;
	}
}
