/*
 * Binds a sent voice-message row and drives its sending. fitData shows the timestamp and duration,
 * sets play, long-press and resend handlers, and restarts the playing animation for the message
 * that the hosting NewChatActivity marks as playing. It then shows a progress bar or a resend icon
 * according to the status. A message in any other status is sent through EMChatManager, and both
 * outcomes post back to the UI thread, which toasts on failure and refreshes the adapter so the
 * row is rebound.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.DateUtils;
import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.chat.adapter.VoicePlayClickListener;

import java.util.Date;

public class TypeVoiceSentRender extends BaseMsgSentRender {

	private TextView mTimeTv;
	private ImageView mVoiceBg;
	private TextView mVoiceLenghTv;
	private ImageView mStatusIv;
	private ProgressBar mPb;

	public TypeVoiceSentRender(Context context, NewMessageAdapter adapter) {
		super(context, adapter, R.layout.row_sent_voice);

		mTimeTv = (TextView) mConvertView.findViewById(R.id.timestamp);
		mVoiceBg = (ImageView) mConvertView.findViewById(R.id.iv_voice);
		mVoiceLenghTv = (TextView) mConvertView.findViewById(R.id.tv_length);
		mStatusIv = (ImageView) mConvertView.findViewById(R.id.msg_status);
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

		mVoiceLenghTv.setText(body.getLength() + "\"");
		// null is passed where the received row passes its unread marker, because this layout has
		// no such marker.
		mVoiceBg.setOnClickListener(new VoicePlayClickListener(message,
				mVoiceBg, null, mAdapter, (NewChatActivity) mContext, message
						.getFrom()));
		mVoiceBg.setOnLongClickListener(new MsgLongClickListener(position));
		// The status icon works as the resend button and is visible only in the FAIL case below.
		mStatusIv.setOnClickListener(new MsgResendClickListener(position));

		// The voice_to_icon animation runs only when this message's id equals the activity's
		// mPlayMsgId and the static isPlaying flag is true; otherwise the still sent-side icon is
		// shown.
		if (((NewChatActivity) mContext).mPlayMsgId != null
				&& ((NewChatActivity) mContext).mPlayMsgId.equals(message
						.getMsgId()) && VoicePlayClickListener.isPlaying) {
			mVoiceBg.setImageResource(R.anim.voice_to_icon);
			AnimationDrawable anim = (AnimationDrawable) mVoiceBg
					.getDrawable();
			anim.start();
		} else {
			mVoiceBg.setImageResource(R.drawable.chatto_voice_playing);
		}

		// set property
		switch (message.status) {
		case SUCCESS:
			mPb.setVisibility(View.GONE);
			mStatusIv.setVisibility(View.GONE);
			break;
		case FAIL:
			mPb.setVisibility(View.GONE);
			mStatusIv.setVisibility(View.VISIBLE);
			break;
		case INPROGRESS:
			mPb.setVisibility(View.VISIBLE);
			mStatusIv.setVisibility(View.GONE);
			break;
		// Any status not listed above starts a send from within this bind.
		default:
			sendMsgInBackground(message);
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param message
	 */
	private void sendMsgInBackground(final EMMessage message) {
		// The progress bar is shown at once, before any callback reports.
		mStatusIv.setVisibility(View.GONE);
		mPb.setVisibility(View.VISIBLE);

		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Success and error both go to updateSendedView, which reads message.status rather
				// than the callback's arguments.
				updateSendedView(message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				updateSendedView(message);
			}
		});
	}

	/**
	 * 更新ui上消息发送状态
	 * 
	 * @param message
	 */
	private void updateSendedView(final EMMessage message) {
		((Activity) mContext).runOnUiThread(new Runnable() {
			// The failure toast needs mContext to be a NewChatActivity.
			@Override
			public void run() {
				// send success
				if (message.status == EMMessage.Status.SUCCESS) {
				} else if (message.status == EMMessage.Status.FAIL) {
					((NewChatActivity) mContext)
							.showToast(R.string.connect_failuer_toast);
				}
				// Refreshing rebinds the row, so the switch in fitData then reflects the final
				// status.
				mAdapter.refresh();
			}
		});
	}

}
