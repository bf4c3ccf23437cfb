/*
 * Binds a sent plain-text chat row and drives its sending. fitData shows the timestamp and the
 * emoticon text, then shows either a progress bar or a resend icon according to the message
 * status. A message whose status is not SUCCESS, FAIL or INPROGRESS is handed to EMChatManager
 * from inside fitData. Both send outcomes post back to the UI thread, which shows a toast on
 * failure and refreshes the adapter so the row is bound again with its new status.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.chat.utils.SmileUtils;

import java.util.Date;

public class TypeTextSentRender extends BaseMsgSentRender {

	private TextView mTimeTv;
	private TextView mMsgTv;
	private ProgressBar mPb;
	private ImageView mStatusIv;

	public TypeTextSentRender(Context context, NewMessageAdapter adapter) {
		super(context, adapter, R.layout.row_sent_txt);

		mTimeTv = (TextView) mConvertView.findViewById(R.id.timestamp);
		mMsgTv = (TextView) mConvertView.findViewById(R.id.tv_chatcontent);
		mPb = (ProgressBar) mConvertView.findViewById(R.id.pb_sending);
		mStatusIv = (ImageView) mConvertView.findViewById(R.id.msg_status);
	}

	@Override
	public void fitEvents() {

	}

	@Override
	public void fitData(int position) {
		super.fitData(position);

		// 设置时间
		if (position == 0) {
			mTimeTv.setText(DateUtils.getTimestampString(new Date(message
					.getMsgTime())));
			mTimeTv.setVisibility(View.VISIBLE);
		} else {
			// Rows after the first hide the time when it is close enough to the previous item's
			// time.
			if (DateUtils.isCloseEnough(message.getMsgTime(), mAdapter
					.getItem(position - 1).getMsgTime())) {
				mTimeTv.setVisibility(View.GONE);
			} else {
				mTimeTv.setText(DateUtils.getTimestampString(new Date(message
						.getMsgTime())));
				mTimeTv.setVisibility(View.VISIBLE);
			}
		}

		TextMessageBody body = (TextMessageBody) message.getBody();
		String msg = body.getMessage();
		Spannable span = SmileUtils.getSmiledText(mContext, msg);
		mMsgTv.setText(span, TextView.BufferType.SPANNABLE);
		mMsgTv.setOnLongClickListener(new MsgLongClickListener(position));

		// The status icon also works as the resend button, and it is visible only in the FAIL
		// case.
		mStatusIv
				.setOnClickListener(new MsgResendClickListener(position));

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
			// 发送消息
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
