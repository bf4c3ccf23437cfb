/*
 * Lists the chat panel's fixed actions as centred text cells of equal height, one per string
 * resource in ACTIONS.
 */
package com.aldelix.fellow.chat.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.utils.PlatformUtils;

/**
 * The chat "more" panel, in the order NewChatActivity handles the positions: album, camera, then
 * the dialect, childhood and truth games.
 */
public class ActionGridAdapter extends BaseAdapter {

	/**
	 * The position is the contract: NewChatActivity acts on the clicked index, so reordering or
	 * inserting entries here changes which action a tap runs.
	 */
	private static final int[] ACTIONS = { R.string.picture, R.string.chat_action_camera,
			R.string.dialect_challenge, R.string.childhoood, R.string.truth };

	private NewChatActivity mActivity;
	private int mItemHeight;

	public ActionGridAdapter(NewChatActivity activity) {
		mActivity = activity;
		mItemHeight = PlatformUtils.dip2px(activity, 72);
	}

	@Override
	public int getCount() {
		return ACTIONS.length;
	}

	@Override
	public Integer getItem(int position) {
		// Returns the string resource id, not the text.
		return ACTIONS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mActivity);
			// Cell height is 72 dp in pixels; styling is set only when a cell is created, since
			// recycled cells keep it and need only new text.
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#333333"));
			tv.setBackgroundResource(R.drawable.bg_chat_action_item);
		}
		tv.setText(ACTIONS[position]);
		return tv;
	}
}
