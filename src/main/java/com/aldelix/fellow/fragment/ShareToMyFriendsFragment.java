/*
 * Shows two sections of people to share with: mutual friends from BOTH and followed users from
 * FROM. Each person has a checkbox that adds or removes their chat username in the hosting
 * ShareToRuntuActivity's selection. Data first comes from the contacts JSON cached in preferences
 * and is then replaced by a FellowService request whose result reaches mCallback. initAdapter
 * rebuilds mFriends and mFollows from either source. The outer adapter always has two rows, each
 * hosting an inner list that wraps one of those lists directly, so a toggle changes the same
 * ShareUser objects the fragment later reads.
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
import com.aldelix.fellow.network.bean.GetFollowAndFansBean;
import com.aldelix.fellow.network.bean.meta.Area;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.view.AvatorView;
import com.aldelix.fellow.view.ListViewInScrollView;

import java.util.ArrayList;

public class ShareToMyFriendsFragment extends BaseFragment {
	private ListView mListView;
	
	private ShareUserListOutterAdapter mAdapter;
	
	/**
	 * Both lists are shared by reference with the inner adapters, so isSelected flags set by
	 * clicks are visible here when releaseSelected runs.
	 */
	private ArrayList<ShareUser> mFriends = new ArrayList<ShareUser>();
	private ArrayList<ShareUser> mFollows = new ArrayList<ShareUser>();
	
	/**
	 * Id of the latest contacts request; callbacks carrying any other id are ignored.
	 */
	private int mTid;
	
	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onGetFollowAndFans(int tid, GetFollowAndFansBean data) {
			if(mTid == tid) {
				initAdapter(data);
			}
		}

		@Override
		public void onGetFollowAndFansError(int tid, String errcode) {
			if(mTid == tid) {
				showToast(errcode);
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered here and removed in onDestroy, so the listener lives exactly as long as the
		// fragment.
		FellowService.getInstance().addListener(mCallback);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		FellowService.getInstance().removeListener(mCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_share_to_my_friends, container, false);
		mListView = (ListView)view.findViewById(R.id.listview);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// 从缓存加载
		String contactsJson = FellowPrefHelper.getContactsJson();
		JsonElement json = new JsonParser().parse(contactsJson);
		GetFollowAndFansBean bean = new Gson().fromJson(json, GetFollowAndFansBean.class);
		// The adapter must exist before initAdapter runs, both for the cached data below and for
		// the network result mCallback may deliver later.
		mAdapter = new ShareUserListOutterAdapter(getActivity());
		// A null bean from the cached JSON leaves the list empty until the network answer arrives.
		if(bean != null) {
			initAdapter(bean);
		}
		
		// 从网络加载
		doGetFollowAndFans();
	}
	
	private void initAdapter(GetFollowAndFansBean data) {
		ArrayList<User> mBoth = data.BOTH;
		ArrayList<User> mFrom = data.FROM;
		// Selected users are removed from the activity before the lists are cleared, because the
		// rebuilt ShareUser objects start unselected and the activity would otherwise keep names
		// no checkbox shows.
		releaseSelected(mFriends);
		releaseSelected(mFollows);
		mFriends.clear();
		mFollows.clear();
		// A null or empty BOTH or FROM leaves that list empty, which hides its section in
		// inflateInnerList.
		if (mBoth != null && mBoth.size() > 0) {
			for (int i = 0; i < mBoth.size(); i++) {
				User user = mBoth.get(i);
				mFriends.add(new ShareUser(user.avatorUri, user.nickname, user.chatUsername, user.bornArea));
			}
		}
		if (mFrom != null && mFrom.size() > 0) {
			for (int i = 0; i < mFrom.size(); i++) {
				User user = mFrom.get(i);
				mFollows.add(new ShareUser(user.avatorUri, user.nickname, user.chatUsername, user.bornArea));
			}
		}
		// Setting the adapter again makes the list redraw both rows from the refilled lists.
		mListView.setAdapter(mAdapter);
		
	}
	
	private void releaseSelected(ArrayList<ShareUser> users) {
		for (ShareUser user : users) {
			if (user.isSelected) {
				((ShareToRuntuActivity)getActivity()).removeSelectedUser(user.chatUsername);
			}
		}
	}
	
	private void doGetFollowAndFans() {
		// Stores the request id returned by the service so mCallback can match the reply.
		mTid = FellowService.getInstance().doGetFollowAndFans();
	}
	
	/**
	 * One selectable entry; isSelected starts false and is flipped only by
	 * ShareUserListInnerAdapter.setUserSelected.
	 */
	class ShareUser {
		String avator;
		String nickname;
		String chatUsername;
		Area bornArea;
		boolean isSelected;

		public ShareUser(String avator, String nickname, String chatUsername, Area bornArea) {
			this.avator = avator;
			this.nickname = nickname;
			this.chatUsername = chatUsername;
			this.bornArea = bornArea;
			this.isSelected = false;
		}
	}
	
	/**
	 * Outer list with exactly two rows: row 0 is the friends section and row 1 the follows
	 * section. getItem returns null because rows are filled through inflateInnerList instead.
	 */
	class ShareUserListOutterAdapter extends BaseAdapter {
		private Context mContext;

		public ShareUserListOutterAdapter(Context context) {
			this.mContext = context;
		}
		
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return null;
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_share_user_outter_list, null);
				holder.mTitle = (TextView)convertView.findViewById(R.id.title);
				holder.mListView = (ListViewInScrollView)convertView.findViewById(R.id.listview);
				final ViewHolder clickHolder = holder;
				// Added once per inflated row; it reads whichever inner adapter the row holds at
				// click time, so a recycled row acts on its current list.
				holder.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ShareUserListInnerAdapter adapter = (ShareUserListInnerAdapter)clickHolder.mListView.getAdapter();
						// The flag is toggled first, so isSelected below is the new state: a user
						// just checked is put into the activity's selection with false, a user
						// just unchecked is removed.
						adapter.setUserSelected(position);
						ShareUser user = adapter.getShareUser(position);
						if(user != null) {
							if(user.isSelected) {
								((ShareToRuntuActivity)mContext).putSelectedUser(user.chatUsername, false);
							} else {
								((ShareToRuntuActivity)mContext).removeSelectedUser(user.chatUsername);
							}
						}
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			// Runs on every bind, including recycled rows, to attach the list for this position.
			inflateInnerList(holder, position);
			return convertView;
		}
		
		private void inflateInnerList(ViewHolder holder, int position) {
			if(position == 0) {
				if(mFriends != null && mFriends.size() > 0) {
					holder.mTitle.setVisibility(View.VISIBLE);
					holder.mListView.setVisibility(View.VISIBLE);
					holder.mTitle.setText(R.string.my_friends);
					// A new inner adapter is built on each bind, but it wraps mFriends itself, so
					// selection flags survive rebinding.
					holder.mListView.setAdapter(new ShareUserListInnerAdapter(mContext, mFriends));
				} else {
					// An empty section hides both its title and its list rather than showing an
					// empty header.
					holder.mTitle.setVisibility(View.GONE);
					holder.mListView.setVisibility(View.GONE);
				}
			} else if(position == 1) {
				if(mFollows != null && mFollows.size() > 0) {
					holder.mTitle.setVisibility(View.VISIBLE);
					holder.mListView.setVisibility(View.VISIBLE);
					holder.mTitle.setText(R.string.my_follows);
					holder.mListView.setAdapter(new ShareUserListInnerAdapter(mContext, mFollows));
				} else {
					holder.mTitle.setVisibility(View.GONE);
					holder.mListView.setVisibility(View.GONE);
				}
			}
		}
		
		class ViewHolder {
			TextView mTitle;
			ListViewInScrollView mListView;
		}
	}
	
	class ShareUserListInnerAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<ShareUser> mUserList;
		
		public ShareUserListInnerAdapter(Context context, ArrayList<ShareUser> userList) {
			this.mContext = context;
			this.mUserList = userList;
		}

		/**
		 * Toggles one user and calls notifyDataSetChanged so the check icon in getView follows
		 * isSelected; with an empty list nothing is toggled.
		 */
		public void setUserSelected(int position) {
			if(mUserList != null && mUserList.size() > 0) {
				ShareUser user = getItem(position);
				user.isSelected = !user.isSelected;
			}
			notifyDataSetChanged();
		}
		
		/**
		 * Returns null for a null or empty list, which the click handler checks before touching
		 * the activity.
		 */
		public ShareUser getShareUser(int position) {
			if(mUserList != null && mUserList.size() > 0) {
				return mUserList.get(position);
			}
			return null;
		}
		
		@Override
		public int getCount() {
			return mUserList.size();
		}
		
		@Override
		public ShareUser getItem(int position) {
			return mUserList.get(position);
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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_share_user_inner_list, null);
				// set Layout
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, 
						PlatformUtils.dip2px(mContext, 68.0F));
				
				holder.mAvator = (AvatorView)convertView.findViewById(R.id.avator);
				holder.mNicknameTv = (TextView)convertView.findViewById(R.id.nickname);
				holder.mNicknameTv.setVisibility(View.VISIBLE);
				holder.mBornTv = (TextView)convertView.findViewById(R.id.born_area);
				holder.mBornTv.setVisibility(View.VISIBLE);
				holder.mCheckIv = (ImageView)convertView.findViewById(R.id.check_iv);
				
				convertView.setLayoutParams(lp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			ShareUser user = getItem(position);
			holder.mAvator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_80, user.avator);
			holder.mAvator.setAvatorCover(R.drawable.bg_avator_cover_selector_80);
			holder.mNicknameTv.setText(user.nickname);
			holder.mBornTv.setText(FellowTextUtils.getBornArea(mContext, user.bornArea));
			// The check image's selected state mirrors isSelected, so each redraw shows the
			// current choice.
			holder.mCheckIv.setSelected(user.isSelected);
			return convertView;
		}
		
		class ViewHolder {
			AvatorView mAvator;
			TextView mNicknameTv;
			TextView mBornTv;
			ImageView mCheckIv;
		}
	}
}
