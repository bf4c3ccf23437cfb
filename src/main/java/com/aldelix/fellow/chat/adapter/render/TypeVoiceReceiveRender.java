/*
 * Binds a received voice-message row. It shows the timestamp and duration, sets the play and
 * long-press handlers, and sets the playing animation, an unread marker and a download progress
 * bar. While a message is INPROGRESS, fitData attaches a download callback to its body that hides
 * the bar on the UI thread; on success it also refreshes the adapter so the row is rebound.
 * Playback state comes from the hosting NewChatActivity's mPlayMsgId and the static
 * VoicePlayClickListener.isPlaying flag.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.chat.adapter.VoicePlayClickListener;

import java.util.Date;

public class TypeVoiceReceiveRender extends BaseMsgReceivedRender {

	private TextView mTimeTv;
	private ImageView mVoiceBg;
	private TextView mVoiceLenghTv;
	private ImageView mReadStatusIv;
	private ProgressBar mPb;

	public TypeVoiceReceiveRender(Context context, NewMessageAdapter adapter) {
		super(context, adapter, R.layout.row_received_voice);

		mTimeTv = (TextView) mConvertView.findViewById(R.id.timestamp);
		mVoiceBg = (ImageView) mConvertView.findViewById(R.id.iv_voice);
		mVoiceLenghTv = (TextView) mConvertView.findViewById(R.id.tv_length);
		mReadStatusIv = (ImageView) mConvertView
				.findViewById(R.id.iv_unread_voice);
		mPb = (ProgressBar) mConvertView.findViewById(R.id.pb_sending);
	}

	@Override
	public void fitEvents() {

	}

	@Override
	public void fitData(int position) {
		super.fitData(position);

		VoiceMessageBody body = (VoiceMessageBody) message.getBody();
		if (position == 0) {
			mTimeTv.setText(DateUtils.getTimestampString(new Date(message
					.getMsgTime())));
			mTimeTv.setVisibility(View.VISIBLE);
		} else {
			// Rows after the first hide the time when isCloseEnough judges it near the previous
			// item's time.
			if (DateUtils.isCloseEnough(message.getMsgTime(), mAdapter
					.getItem(position - 1).getMsgTime())) {
				mTimeTv.setVisibility(View.GONE);
			} else {
				mTimeTv.setText(DateUtils.getTimestampString(new Date(message
						.getMsgTime())));
				mTimeTv.setVisibility(View.VISIBLE);
			}
		}

		// The duration is followed by a double-quote mark, so a length of 5 shows as 5".
		mVoiceLenghTv.setText(body.getLength() + "\"");
		mVoiceBg.setOnClickListener(new VoicePlayClickListener(message,
				mVoiceBg, mReadStatusIv, mAdapter, (NewChatActivity) mContext,
				message.getFrom()));
		mVoiceBg.setOnLongClickListener(new MsgLongClickListener(position));
		// A bound view may show any message, so the animation is restarted only when this
		// message's id matches the activity's mPlayMsgId and isPlaying is true; every other row
		// gets the still icon.
		if (((NewChatActivity) mContext).mPlayMsgId != null
				&& ((NewChatActivity) mContext).mPlayMsgId.equals(message
						.getMsgId()) && VoicePlayClickListener.isPlaying) {
			mVoiceBg.setImageResource(R.anim.voice_from_icon);
			AnimationDrawable anim = (AnimationDrawable) mVoiceBg
					.getDrawable();
			anim.start();
		} else {
			mVoiceBg.setImageResource(R.drawable.chatfrom_voice_playing);
		}

		if (message.isListened()) {
			// 隐藏自己未播放这条语音消息的标志
			mReadStatusIv.setVisibility(View.INVISIBLE);
		} else {
			mReadStatusIv.setVisibility(View.VISIBLE);
		}

		// Only an INPROGRESS message gets a download callback. On error the bar is hidden, but the
		// adapter is not refreshed.
		if (message.status == EMMessage.Status.INPROGRESS) {
			mPb.setVisibility(View.VISIBLE);
			((FileMessageBody) message.getBody())
					.setDownloadCallback(new EMCallBack() {

						@Override
						public void onSuccess() {
							((NewChatActivity) mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// View changes are posted through runOnUiThread rather than
									// made directly inside the callback.
									mPb.setVisibility(View.INVISIBLE);
									mAdapter.refresh();
								}
							});

						}

						@Override
						public void onProgress(int progress, String status) {
						}

						@Override
						public void onError(int code, String message) {
							((NewChatActivity) mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mPb.setVisibility(View.INVISIBLE);
								}
							});
						}
					});

		} else {
			mPb.setVisibility(View.INVISIBLE);
		}

	}
}
