/*
 * Renders a received card that cannot be shown. The inherited fitData still binds the avatar and
 * badge. Then the title and image are hidden and the content view shows the fixed
 * version_not_support string. This class never reads the message's card data and sets no click or
 * long-click listener.
 */
package com.aldelix.fellow.chat.adapter.render;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.adapter.NewMessageAdapter;

public class TypeCardReceiveUnsupportRender extends BaseMsgReceivedRender {

	private TextView mCardTitleTv;
	private ImageView mCardImg;
	private TextView mCardContentTv;

	public TypeCardReceiveUnsupportRender(Context context, NewMessageAdapter adapter) {
		super(context, adapter, R.layout.row_received_card);

		mCardTitleTv = (TextView) mConvertView.findViewById(R.id.card_title);
		mCardImg = (ImageView) mConvertView.findViewById(R.id.card_img);
		mCardContentTv = (TextView) mConvertView.findViewById(R.id.card_content);
	}

	@Override
	public void fitEvents() {

	}

	@Override
	public void fitData(int position) {
		super.fitData(position);

		mCardTitleTv.setVisibility(View.GONE);
		mCardImg.setVisibility(View.GONE);
		mCardContentTv.setVisibility(View.VISIBLE);
		mCardContentTv.setText(R.string.version_not_support);
	}
}
