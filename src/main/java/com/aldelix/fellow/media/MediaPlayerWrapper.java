package com.aldelix.fellow.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * The one audio player of the app, used by every screen that plays a voice or an audio link.
 * Screens bind the playback service while they show (doBindService / doUnbindService, counted,
 * so the service lives while any screen needs it). play(uri) starts a new sound, play() resumes a
 * paused one, stop() ends it. Listeners hear each step; they may remove themselves while called.
 */
public class MediaPlayerWrapper {

	public enum PlayStatus {
		IDLE, PLAYING, PAUSE
	}

	public interface MediaListener {
		void onMediaRelease();

		void onMediaPrePare();

		void onMediaPlay();

		void onMediaPause();

		void onMediaError();

		void onMediaCompletion();
	}

	static final int EVENT_RELEASE = 0;
	static final int EVENT_PREPARE = 1;
	static final int EVENT_PLAY = 2;
	static final int EVENT_PAUSE = 3;
	static final int EVENT_ERROR = 4;
	static final int EVENT_COMPLETION = 5;

	private static MediaPlayerWrapper sInstance;

	private final List<MediaListener> mListeners = new ArrayList<MediaListener>();
	private Context mAppContext;
	private int mBindCount;
	private MediaPlayerService mService;
	/**
	 * A sound asked for before the service was connected; it starts on connection.
	 */
	private String mPendingUri;

	private MediaPlayerWrapper() {
	}

	public static synchronized MediaPlayerWrapper getInstance() {
		if (sInstance == null) {
			sInstance = new MediaPlayerWrapper();
		}
		return sInstance;
	}

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			if (binder instanceof MediaPlayerService.LocalBinder) {
				mService = ((MediaPlayerService.LocalBinder) binder).getService();
				if (mPendingUri != null) {
					String uri = mPendingUri;
					mPendingUri = null;
					mService.play(uri);
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	public void doBindService(Context context) {
		if (mBindCount++ == 0) {
			mAppContext = context.getApplicationContext();
			mAppContext.bindService(new Intent(mAppContext, MediaPlayerService.class), mConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * The last screen to leave stops the sound and lets the service go.
	 */
	public void doUnbindService(Context context) {
		if (mBindCount > 0 && --mBindCount == 0) {
			stop();
			mAppContext.unbindService(mConnection);
			mService = null;
		}
	}

	public void play(String uri) {
		if (mService != null) {
			mService.play(uri);
		} else {
			mPendingUri = uri;
		}
	}

	/**
	 * Resumes a paused sound.
	 */
	public void play() {
		if (mService != null) {
			mService.resume();
		}
	}

	public void stop() {
		mPendingUri = null;
		if (mService != null) {
			mService.stop();
		}
	}

	public PlayStatus getPlayStatus() {
		if (mService == null) {
			return mPendingUri == null ? PlayStatus.IDLE : PlayStatus.PLAYING;
		}
		return mService.getPlayStatus();
	}

	public void registerMediaListener(MediaListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeMediaListener(MediaListener listener) {
		mListeners.remove(listener);
	}

	void dispatch(int event) {
		for (MediaListener listener : new ArrayList<MediaListener>(mListeners)) {
			switch (event) {
			case EVENT_RELEASE:
				listener.onMediaRelease();
				break;
			case EVENT_PREPARE:
				listener.onMediaPrePare();
				break;
			case EVENT_PLAY:
				listener.onMediaPlay();
				break;
			case EVENT_PAUSE:
				listener.onMediaPause();
				break;
			case EVENT_ERROR:
				listener.onMediaError();
				break;
			case EVENT_COMPLETION:
				listener.onMediaCompletion();
				break;
			}
		}
	}
}
