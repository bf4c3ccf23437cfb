/*
 * Backs a list of chat-room groups in one of two modes fixed at construction: LOCAL rows get a
 * yellow dot and JOINT rows a green one. Only a JOINT adapter can enter the delete mode toggled by
 * set, which swaps each row's member count for a delete icon, and only JOINT accepts addGroup and
 * removeGroup. setMyGroups, removeGroup, addGroup and updateGroupMembersCount change data without
 * calling notifyDataSetChanged, so callers must notify for the list to redraw.
 */
package com.aldelix.fellow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.network.bean.meta.Group;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomGroupListAdapter extends BaseAdapter {

	public static final int JOINT = 1;
	public static final int LOCAL = 0;

	private Context mContext;
	private List<Group> mGroups;
	private int mType = -1;
	/**
	 * True while delete mode is on; getView reads it for every row on each bind.
	 */
	private boolean bIsSet = false;

	public ChatRoomGroupListAdapter(Context context, int type, View.OnClickListener onClick) {
		this.mContext = context;
		this.mType = type;
		this.mGroups = new ArrayList<Group>();
	}

	public ChatRoomGroupListAdapter(Context context, int type) {
		this(context, type, null);
	}

	@Override
	public int getCount() {
		return mGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_chat_room_group, null);
			holder.mCircleIv = (ImageView) convertView.findViewById(R.id.circle);
			if (mType == LOCAL) {
				holder.mCircleIv.setImageResource(R.drawable.icon_yellow_circle_10);
			} else {
				holder.mCircleIv.setImageResource(R.drawable.icon_green_circle_10);
			}
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.title);
			holder.mMemberCountTv = (TextView) convertView.findViewById(R.id.member_count);
			holder.mDeleteTv = (ImageView) convertView.findViewById(R.id.delete);

			if (mType == JOINT) {
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (bIsSet) {
			holder.mDeleteTv.setVisibility(View.VISIBLE);
			holder.mMemberCountTv.setVisibility(View.GONE);
		} else {
			holder.mDeleteTv.setVisibility(View.GONE);
			holder.mMemberCountTv.setVisibility(View.VISIBLE);
		}

		Group group = (Group) getItem(position);
		holder.mTitleTv.setText(group.groupname);
		holder.mMemberCountTv.setText(group.memberCnt+"人");
		
		return convertView;
	}

	class ViewHolder {
		ImageView mCircleIv;
		TextView mTitleTv;
		TextView mMemberCountTv;
		ImageView mDeleteTv;
	}
	
	/**
	 * Toggles delete mode for JOINT only, but an empty list forces it off, so calling set with
	 * zero groups leaves it false.
	 */
	public void set() {
		if (mType == JOINT) {
			bIsSet = bIsSet ? false : true;
			if (getCount() <= 0) {
				bIsSet = false;
			}
			notifyDataSetChanged();
		}
	}
	
	public boolean isSet() {
		return bIsSet;
	}
	
	/**
	 * Copies the array into the existing list, replacing all previous groups; a null array throws.
	 */
	public void setMyGroups(Group[] groupArray) {
		mGroups.clear();
		for (int i = 0; i < groupArray.length; i++) {
			mGroups.add(groupArray[i]);
		}
	}
	
	public void removeGroup(Group g) {
		if (mType == JOINT) {
			mGroups.remove(g);
			if (getCount() <= 0) {
				bIsSet = false;
			}
		}
	}
	
	public void addGroup(Group g) {
		if (mType == JOINT) {
			// A linear search by gid; reaching i == getCount() means no match, so only a group
			// with a new gid is appended.
			int i = 0;
			for (; i < getCount(); i++) {
				if (g.gid == ((Group)getItem(i)).gid) {
					break;
				}
			}
			
			if (i == getCount()) {
				mGroups.add(g);
			}
		}
	}
	
	/**
	 * Copies memberCnt onto every held group whose gid matches, leaving other fields alone.
	 */
	public void updateGroupMembersCount(Group g) {
		for (Group sg : mGroups) {
			if (sg.gid == g.gid) {
				sg.memberCnt = g.memberCnt;
			}
		}
	}
}
