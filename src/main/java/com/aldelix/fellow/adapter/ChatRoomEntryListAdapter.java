package com.aldelix.fellow.adapter;

import android.content.Context;

import com.aldelix.fellow.network.bean.meta.Group;

/**
 * Recommended chat rooms shown above the nearby fellow list, drawn like the local rooms of the
 * chat hall.
 */
public class ChatRoomEntryListAdapter extends ChatRoomGroupListAdapter {

	public ChatRoomEntryListAdapter(Context context) {
		super(context, LOCAL);
	}

	/**
	 * A null array (a reply without rooms) shows an empty list.
	 */
	public void setRecommendGroups(Group[] groups) {
		setMyGroups(groups == null ? new Group[0] : groups);
		notifyDataSetChanged();
	}
}
