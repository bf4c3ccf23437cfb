/*
 * Shows a received notice row whose text is the message's "NotifyText" attribute, or empty when
 * that attribute is absent.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.content.Context;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;

public class TypeMessageRender extends BaseRender {
	private TextView mTv;

	public TypeMessageRender(Context context, NewMessageAdapter adapter) {
		super(context, adapter, R.layout.row_received_message);
		mTv = (TextView) mConvertView.findViewById(R.id.message);
	}

	@Override
	public void fitEvents() {
	}

	@Override
	public void fitData(int position) {
		EMMessage message = mAdapter.getItem(position);
		String notifyText = "";
		notifyText = message.getStringAttribute("NotifyText", notifyText);
		mTv.setText(message.getStringAttribute("NotifyText", notifyText));
		// Messages already in SUCCESS, FAIL or INPROGRESS are only displayed. Any other status
		// sends the message from inside the bind with a null callback, so this row does not track
		// the result.
		switch (message.status) {
		case SUCCESS:
		case FAIL:
		case INPROGRESS:
			break;
		default:
			EMChatManager.getInstance().sendMessage(message, null);
		}
	}
}
