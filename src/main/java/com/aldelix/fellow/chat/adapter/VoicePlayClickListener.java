/*
 * A tap first stops whatever voice is playing, then plays this message's local file unless the tap
 * was on that same message. The static isPlaying and currentPlayListener and the activity's
 * mPlayMsgId are set together when playback starts. They are cleared together in stopPlayVoice,
 * whether the user stops it or the file ends.
 */
package com.aldelix.fellow.chat.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;

import java.io.File;

/**
 * Plays a voice message when its bubble is tapped; a tap on the playing bubble stops it, a tap on
 * another one switches to it. Only one voice plays at a time (currentPlayListener), and the chat
 * screen's mPlayMsgId names it so rows that are bound again keep the animation. Playing a
 * received voice marks it listened and hides its unread dot.
 */
public class VoicePlayClickListener implements View.OnClickListener {

	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;

	private EMMessage mMessage;
	private ImageView mVoiceIv;
	private ImageView mUnreadIv;
	private NewMessageAdapter mAdapter;
	private NewChatActivity mActivity;
	private String mFrom;
	private MediaPlayer mMediaPlayer;

	public VoicePlayClickListener(EMMessage message, ImageView voiceIv, ImageView unreadIv,
			NewMessageAdapter adapter, NewChatActivity activity, String from) {
		mMessage = message;
		mVoiceIv = voiceIv;
		mUnreadIv = unreadIv;
		mAdapter = adapter;
		mActivity = activity;
		mFrom = from;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying && currentPlayListener != null) {
			// This is compared before stopping, because stopPlayVoice sets mPlayMsgId to null; a
			// tap on the playing bubble therefore only stops it.
			boolean same = mMessage.getMsgId().equals(mActivity.mPlayMsgId);
			currentPlayListener.stopPlayVoice();
			if (same) {
				return;
			}
		}

		String path = ((VoiceMessageBody) mMessage.getBody()).getLocalUrl();
		// If there is no file yet, a message still in progress is reported as downloading and any
		// other message as a play failure.
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			mActivity.showToast(mMessage.status == EMMessage.Status.INPROGRESS
					? R.string.voice_downloading : R.string.voice_play_fail);
			return;
		}
		playVoice(path);
	}

	private void playVoice(String path) {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mMediaPlayer.setDataSource(path);
			// prepare() runs synchronously; if it fails, the player is released and the shared
			// state stays as it was, so nothing is marked as playing.
			mMediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			mMediaPlayer.release();
			mMediaPlayer = null;
			mActivity.showToast(R.string.voice_play_fail);
			return;
		}
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stopPlayVoice();
			}
		});
		// The shared state is set before start so that the next tap on any bubble finds this
		// listener and can stop it.
		isPlaying = true;
		currentPlayListener = this;
		mActivity.mPlayMsgId = mMessage.getMsgId();
		mMediaPlayer.start();

		boolean received = mMessage.direct == EMMessage.Direct.RECEIVE;
		mVoiceIv.setImageResource(received ? R.anim.voice_from_icon : R.anim.voice_to_icon);
		((AnimationDrawable) mVoiceIv.getDrawable()).start();

		if (received) {
			// The read receipt is sent only for one-to-one chats, and isAcked is set only after
			// ackMessageRead succeeds, so a failed ack is tried again on the next play.
			if (!mMessage.isAcked && mMessage.getChatType() != EMMessage.ChatType.GroupChat) {
				try {
					EMChatManager.getInstance().ackMessageRead(mFrom, mMessage.getMsgId());
					mMessage.isAcked = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (!mMessage.isListened()) {
				mMessage.setListened(true);
				if (mUnreadIv != null) {
					mUnreadIv.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	public void stopPlayVoice() {
		// The animation is stopped only if the view still holds one; the still icon then replaces
		// it.
		if (mVoiceIv.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) mVoiceIv.getDrawable()).stop();
		}
		mVoiceIv.setImageResource(mMessage.direct == EMMessage.Direct.RECEIVE
				? R.drawable.chatfrom_voice_playing : R.drawable.chatto_voice_playing);
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		isPlaying = false;
		currentPlayListener = null;
		mActivity.mPlayMsgId = null;
		// Refreshing rebinds the rows, and with mPlayMsgId now null no row restarts the animation.
		mAdapter.refresh();
	}
}
