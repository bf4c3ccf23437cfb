// Stand-in for the iFlytek speech SDK, written from the app's calls: a recognizer with no speech cloud.
// It records the microphone (16 kHz, mono, 16-bit PCM) into the "asr_audio_path" file while it
// listens, as the app expects, sends nothing anywhere, and at the end reports an empty transcript.
// Callbacks come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Listening goes on until stopListening or a failed microphone read, because nothing here detects
 * the end of speech as the SDK does on its own; only stopListening brings onEndOfSpeech and the
 * result.
 */
public class SpeechRecognizer {
	private static final int SAMPLE_RATE = 16000;
	private static final int ERROR_RECORDER = 20006;
	private static final String EMPTY_RESULT = "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}";

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Map<String, String> mParameters = new HashMap<String, String>();
	private volatile Thread mRecordThread;
	private RecognizerListener mListener;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.mHandler.post(new Runnable() {
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return recognizer;
	}

	/** A null value for "params" clears every parameter. */
	public boolean setParameter(String key, String value) {
		if ("params".equals(key) && value == null) {
			mParameters.clear();
		} else {
			mParameters.put(key, value);
		}
		return true;
	}

	public String getParameter(String key) {
		return mParameters.get(key);
	}

	public boolean isListening() {
		return mRecordThread != null;
	}

	public int startListening(RecognizerListener listener) {
		stopRecording();
		mListener = listener;
		final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
		final AudioRecord record;
		final FileOutputStream out;
		try {
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (record.getState() != AudioRecord.STATE_INITIALIZED) {
				record.release();
				throw new IOException("recorder not initialized");
			}
			// Without an "asr_audio_path" parameter this throws, so listening fails with
			// ERROR_RECORDER, whereas the SDK treats that path as optional and simply saves no
			// audio.
			out = new FileOutputStream(mParameters.get("asr_audio_path"));
			record.startRecording();
		} catch (IOException | RuntimeException e) {
			final SpeechError error = new SpeechError(ERROR_RECORDER, e.getMessage());
			mHandler.post(new Runnable() {
				public void run() {
					mListener.onError(error);
				}
			});
			return ERROR_RECORDER;
		}
		mRecordThread = new Thread(new Runnable() {
			public void run() {
				byte[] buffer = new byte[bufferSize];
				try {
					while (mRecordThread == Thread.currentThread()) {
						int read = record.read(buffer, 0, buffer.length);
						if (read < 0) {
							break;
						}
						if (read > 0) {
							out.write(buffer, 0, read);
							postVolume(buffer, read);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					record.stop();
					record.release();
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
		mRecordThread.start();
		mHandler.post(new Runnable() {
			public void run() {
				mListener.onBeginOfSpeech();
			}
		});
		return 0;
	}

	/** Ends the recording; then the end of speech and the (empty) result are reported. */
	public void stopListening() {
		if (!stopRecording()) {
			return;
		}
		final RecognizerListener listener = mListener;
		mHandler.post(new Runnable() {
			public void run() {
				listener.onEndOfSpeech();
				listener.onResult(new RecognizerResult(EMPTY_RESULT), true);
			}
		});
	}

	private boolean stopRecording() {
		Thread thread = mRecordThread;
		mRecordThread = null;
		if (thread == null) {
			return false;
		}
		try {
			thread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}

	/** The loudness of the samples read, 0..30. */
	private void postVolume(byte[] buffer, int length) {
		long sum = 0;
		for (int i = 0; i + 1 < length; i += 2) {
			short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
			sum += Math.abs(sample);
		}
		final int volume = (int) (sum / Math.max(1, length / 2) * 30 / 32768);
		final RecognizerListener listener = mListener;
		mHandler.post(new Runnable() {
			public void run() {
				listener.onVolumeChanged(volume);
			}
		});
	}
}
