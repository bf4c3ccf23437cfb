// Stand-in for the EaseMob chat SDK, written from the app's calls: records a voice message (AMR)
// with the platform's MediaRecorder and reports the microphone level, 0..13, to the handler.
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {
	private static final int LEVELS = 14;

	private final Handler mHandler;
	private MediaRecorder mRecorder;
	private File mFile;
	private long mStartTime;
	private volatile boolean mRecording;

	public VoiceRecorder(Handler handler) {
		mHandler = handler;
	}

	/** Starts recording into the voice folder; throws when the microphone can't be had. */
	public String startRecording(String appKey, String toUser, Context context) {
		discardRecording();
		if (PathUtil.getInstance().getVoicePath() == null) {
			PathUtil.getInstance().initDirs(context);
		}
		mStartTime = System.currentTimeMillis();
		mFile = new File(PathUtil.getInstance().getVoicePath(), getVoiceFileName(toUser));
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setAudioChannels(1);
			mRecorder.setAudioSamplingRate(8000);
			mRecorder.setOutputFile(mFile.getAbsolutePath());
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			discardRecording();
			throw new IllegalStateException(e);
		}
		mRecording = true;
		new Thread(new Runnable() {
			public void run() {
				while (mRecording) {
					MediaRecorder recorder = mRecorder;
					if (recorder != null) {
						mHandler.sendEmptyMessage(Math.min(LEVELS - 1, recorder.getMaxAmplitude() * LEVELS / 32768));
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}).start();
		return mFile.getAbsolutePath();
	}

	public boolean isRecording() {
		return mRecording;
	}

	public void discardRecording() {
		release();
		if (mFile != null && mFile.exists()) {
			mFile.delete();
		}
	}

	/** The recording's length in seconds; 0 when it was under a second or nothing was recorded. */
	public int stopRecoding() {
		if (!release() || !mFile.exists() || mFile.length() == 0) {
			return 0;
		}
		int seconds = (int) ((System.currentTimeMillis() - mStartTime) / 1000);
		if (seconds < 1) {
			mFile.delete();
		}
		return seconds;
	}

	/** Stops the recorder; false when there was no good recording. */
	private boolean release() {
		boolean recorded = mRecording;
		mRecording = false;
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				recorded = false;
			}
			mRecorder.release();
			mRecorder = null;
		}
		return recorded;
	}

	public String getVoiceFilePath() {
		return mFile.getAbsolutePath();
	}

	public String getVoiceFileName(String toUser) {
		return toUser + mStartTime + ".amr";
	}
}
