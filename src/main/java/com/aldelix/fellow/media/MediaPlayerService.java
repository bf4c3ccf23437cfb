package com.aldelix.fellow.media;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that owns the MediaPlayer behind MediaPlayerWrapper. A new sound replaces the
 * current one; preparing counts as playing, so a second tap stops it. A short loss of audio
 * focus (a call, say) pauses the sound, a lasting one stops it.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

	public class LocalBinder extends Binder {
		MediaPlayerService getService() {
			return MediaPlayerService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	private MediaPlayer mPlayer;
	private MediaPlayerWrapper.PlayStatus mStatus = MediaPlayerWrapper.PlayStatus.IDLE;

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		releasePlayer();
		super.onDestroy();
	}

	MediaPlayerWrapper.PlayStatus getPlayStatus() {
		return mStatus;
	}

	void play(String uri) {
		stop();
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setOnPreparedListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		mStatus = MediaPlayerWrapper.PlayStatus.PLAYING;
		MediaPlayerWrapper.getInstance().dispatch(MediaPlayerWrapper.EVENT_PREPARE);
		try {
			mPlayer.setDataSource(uri);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			end(MediaPlayerWrapper.EVENT_ERROR);
		}
	}

	void resume() {
		if (mStatus == MediaPlayerWrapper.PlayStatus.PAUSE && mPlayer != null) {
			requestFocus();
			mPlayer.start();
			mStatus = MediaPlayerWrapper.PlayStatus.PLAYING;
			MediaPlayerWrapper.getInstance().dispatch(MediaPlayerWrapper.EVENT_PLAY);
		}
	}

	void stop() {
		if (mPlayer != null) {
			end(MediaPlayerWrapper.EVENT_RELEASE);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp == mPlayer) {
			requestFocus();
			mp.start();
			MediaPlayerWrapper.getInstance().dispatch(MediaPlayerWrapper.EVENT_PLAY);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mp == mPlayer) {
			end(MediaPlayerWrapper.EVENT_COMPLETION);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp == mPlayer) {
			end(MediaPlayerWrapper.EVENT_ERROR);
		}
		return true;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
				&& mStatus == MediaPlayerWrapper.PlayStatus.PLAYING && mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mStatus = MediaPlayerWrapper.PlayStatus.PAUSE;
			MediaPlayerWrapper.getInstance().dispatch(MediaPlayerWrapper.EVENT_PAUSE);
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			stop();
		}
	}

	private void requestFocus() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	/**
	 * Frees the player, goes back to IDLE and then tells the listeners why.
	 */
	private void end(int event) {
		releasePlayer();
		MediaPlayerWrapper.getInstance().dispatch(event);
	}

	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
		}
		mStatus = MediaPlayerWrapper.PlayStatus.IDLE;
	}
}
