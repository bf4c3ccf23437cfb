/*
 * Binds a received plain-text chat row. It shows a timestamp only when one is needed, sets the
 * message text with emoticon spans and adds a long-press listener tied to the row's position.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.content.Context;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;
import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;
import com.aldelix.fellow.chat.utils.SmileUtils;

import java.util.Date;

public class TypeTextReceiveRender extends BaseMsgReceivedRender {

	private TextView mTimeTv;
	private TextView mMsgTv;

	public TypeTextReceiveRender(Context context, NewMessageAdapter adapter) {
		super(context, adapter, R.layout.row_received_txt);

		mTimeTv = (TextView) mConvertView.findViewById(R.id.timestamp);
		mMsgTv = (TextView) mConvertView.findViewById(R.id.tv_chatcontent);
	}

	@Override
	public void fitEvents() {

	}

	@Override
	public void fitData(int position) {
		// The message field read below is inherited from the base class and is not declared here.
		super.fitData(position);

		// 设置时间
		if (position == 0) {
			// The first row has no previous item, so it always shows the time.
			mTimeTv.setText(DateUtils.getTimestampString(new Date(message
					.getMsgTime())));
			mTimeTv.setVisibility(View.VISIBLE);
		} else {
			// A later row hides the time when isCloseEnough judges it near the previous item's
			// time, so a burst of messages shares one timestamp.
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
		// getSmiledText returns a Spannable, and BufferType.SPANNABLE keeps its spans in the view.
		Spannable span = SmileUtils.getSmiledText(mContext, msg);
		mMsgTv.setText(span, TextView.BufferType.SPANNABLE);

		mMsgTv.setOnLongClickListener(new MsgLongClickListener(position));
	}

}
