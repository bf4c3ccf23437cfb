/*
 * Shows the user's groups as a checkable list, where each check adds or removes the group's chat
 * name in the hosting ShareToRuntuActivity's selection. Groups are first built from the
 * joined-group JSON cached in preferences. They are rebuilt when the FellowService request answers
 * through mCallback with a matching id. initAdapter fills mGroups, installs the click listener and
 * attaches a fresh ShareGroupAdapter, which reads and toggles mGroups directly.
 */
package com.aldelix.fellow.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.ShareToRuntuActivity;
import com.aldelix.fellow.network.bean.GetGroupsBean;
import com.aldelix.fellow.network.bean.meta.Group;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.view.AvatorView;

import java.util.ArrayList;
import java.util.List;

public class ShareToMyGroupsFragment extends BaseFragment {
	private ListView mListView;
	
	/**
	 * Backing list read by ShareGroupAdapter through the enclosing fragment; it is cleared and
	 * refilled on every load.
	 */
	private List<ShareGroup> mGroups = new ArrayList<ShareGroup>();
	
	/**
	 * Id returned by doGetOfficialOfMine; onGetMyGroup and its error callback act only when their
	 * id matches it.
	 */
	private int mMineTid;
	
	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onGetMyGroup(int tid, GetGroupsBean data) {
			if(mMineTid == tid) {
				initAdapter(data);
			}
		}

		@Override
		public void onGetMyGroupError(int tid, String errcode) {
			if(mMineTid == tid) {
				showToast(errcode);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FellowService.getInstance().addListener(mCallback);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_share_to_my_groups, container, false);
		mListView = (ListView)view.findViewById(R.id.listview);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// 从缓存加载
		String myGroupsJson = FellowPrefHelper.getJointGroupJson();
		JsonElement json = new JsonParser().parse(myGroupsJson);
		GetGroupsBean bean = new Gson().fromJson(json, GetGroupsBean.class);
		// With a null cached bean nothing is shown until the network result arrives.
		if(bean != null) {
			initAdapter(bean);
		}
		
		// 从网络加载
		doGetMyGroup();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		FellowService.getInstance().removeListener(mCallback);
	}
	
	private void doGetMyGroup() {
		mMineTid = FellowService.getInstance().doGetOfficialOfMine();
	}
	
	private void initAdapter(GetGroupsBean data) {
		// Each load replaces every group with a new, unselected ShareGroup.
		mGroups.clear();
		for(int i = 0; i < data.groupArray.length; i++) {
			Group group = data.groupArray[i];
			mGroups.add(new ShareGroup(group.avatorUri, group.groupname, group.chatGroupname));
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ShareGroupAdapter adapter = (ShareGroupAdapter)mListView.getAdapter();
				// Toggled before reading, so isSelected is the new state: a newly checked group is
				// put into the activity with true, and an unchecked one is removed.
				adapter.setGroupSelected(position);
				ShareGroup group = adapter.getItem(position);
				if(group != null) {
					if(group.isSelected) {
						((ShareToRuntuActivity)getActivity()).putSelectedUser(group.chatUsername, true);
					} else {
						((ShareToRuntuActivity)getActivity()).removeSelectedUser(group.chatUsername);
					}
				}
			}
		});
		// A new adapter is attached on each load; since it reads mGroups, attaching it shows the
		// refilled list.
		mListView.setAdapter(new ShareGroupAdapter(getActivity()));
	}
	
	class ShareGroup {
		String avator;
		String groupName;
		String chatUsername;
		boolean isSelected;

		public ShareGroup(String avator, String groupName, String chatUsername) {
			this.avator = avator;
			this.groupName = groupName;
			this.chatUsername = chatUsername;
			this.isSelected = false;
		}
	}
	
	class ShareGroupAdapter extends BaseAdapter {
		private Context mContext;
		
		public ShareGroupAdapter(Context context) {
			this.mContext = context;
		}
		
		/**
		 * Flips one group's flag and redraws so getView updates its check icon; an empty list is
		 * left unchanged but still redrawn.
		 */
		public void setGroupSelected(int position) {
			if(mGroups != null && mGroups.size() > 0) {
				ShareGroup group = mGroups.get(position);
				group.isSelected = !group.isSelected;
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return mGroups.size();
		}
		
		@Override
		public ShareGroup getItem(int position) {
			return mGroups.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null) {
				holder = new ViewHolder();
				// Reuses the row layout of the friend list; only the group_name text is made
				// visible and filled here.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_share_user_inner_list, null);
				// set Layout
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 
						PlatformUtils.dip2px(mContext, 68.0F));
				
				holder.mAvator = (AvatorView)convertView.findViewById(R.id.avator);
				holder.mGroupName = (TextView)convertView.findViewById(R.id.group_name);
				holder.mGroupName.setVisibility(View.VISIBLE);
				holder.mCheckIv = (ImageView)convertView.findViewById(R.id.check_iv);
				
				// Applies the 68 dp row height computed above; a view inflated with a null parent
				// has no list layout params of its own.
				convertView.setLayoutParams(lp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			ShareGroup group = getItem(position);
			holder.mAvator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_80, group.avator);
			holder.mAvator.setAvatorCover(R.drawable.bg_avator_cover_selector_80);
			holder.mGroupName.setText(group.groupName);
			// The check icon follows isSelected on every bind, including recycled rows.
			holder.mCheckIv.setSelected(group.isSelected);
			return convertView;
		}
		
		class ViewHolder {
			AvatorView mAvator;
			TextView mGroupName;
			ImageView mCheckIv;
		}
	}
}
