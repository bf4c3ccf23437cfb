/*
 * Shows a paged list of nearby users below a shake banner and a chat-room entry list, driven by
 * replies from the FellowService singleton. The first load asks for recommended groups, stores
 * that reply, and then queries the first page of users. Refresh and load-more skip the group step
 * and query users directly. Replies are matched against the id of the pending request, so replies
 * to other requests are ignored. A first-page reply clears the adapter and rebuilds the header
 * rows, and later pages append to it. Tapping a group sends a join request and opens a group chat
 * when the join reply arrives.
 */
package com.aldelix.fellow.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.compat.PullListView;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.ShakeWebActivity;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.adapter.ChatRoomEntryListAdapter;
import com.aldelix.fellow.adapter.UserListAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.app.MemoryDataCenter;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.GetGroupsBean;
import com.aldelix.fellow.network.bean.UserListBean;
import com.aldelix.fellow.network.bean.meta.Group;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.utils.FellowLocationUtils;
import com.aldelix.fellow.utils.FormatTime;
import com.aldelix.fellow.utils.TimeUtil;
import com.aldelix.fellow.view.AvatorView;
import com.aldelix.fellow.view.ListViewInScrollView;

import java.util.ArrayList;
import java.util.List;

public class VicinityFellowFragment extends BaseFragment {
	/**
	 * Transaction id of the pending recommend-group or user query. Replies with another id are
	 * dropped, and -1 is set once a matched reply has been handled.
	 */
	private int mTid;
	/**
	 * Offset of the next user page to request. It is reset to zero for a refresh and advanced by
	 * mLimit after each user page that arrives.
	 */
	private int mOffset = 0;
	private int mLimit = FellowConstants.DATA_COUNT_PER_PAGE;

	private PullListView mListView;

	private UserListAdapter mAdapter;
	
	/**
	 * Latest recommend-group reply, kept so that header rebuilds on refresh reuse its groups. It
	 * stays null until a reply arrives.
	 */
	private GetGroupsBean mRecmBean;

	public static VicinityFellowFragment newInstance() {
		VicinityFellowFragment f = new VicinityFellowFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is registered here and removed in onDestroy, so it spans the fragment's
		// whole lifetime rather than its view's.
		FellowService.getInstance().addListener(mCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_vicinity_user_list,
				container, false);
		init(v);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starts the initial load through the list wrapper. The requests themselves are sent from
		// the OnLoadingListener below.
		mListView.load();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}

	private void init(View v) {
		mListView = (PullListView) v.findViewById(R.id.user_listview);
		mListView.setShowIndicator(false);
		mListView.getRefreshableView().setDivider(null);
		mAdapter = new UserListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadingListener(mOnLoadinglistener);
		mListView.setOnItemClickListener(mOnItemClick);
	}
	
	/**
	 * Transaction id of the pending group join. It is kept apart from mTid, so join replies and
	 * list replies are matched independently.
	 */
	private int mJoinLocalGroupTid;
	
	/**
	 * Header views added by the last rebuild, kept so they can be removed before new ones are
	 * added.
	 */
	private List<View> mHeaders = new ArrayList<View>();
	private final int USER_TO_HEADER_COUNT = 0;
	private void initHeaderView(List<User> list) {
		// Removing the previous headers first stops a refresh from stacking a second banner and a
		// second chat-room list.
		if(mHeaders.size() > 0) {
			for (View header : mHeaders) {
				mListView.getRefreshableView().removeHeaderView(header);
			}
			mHeaders.clear();
		}
		ImageView bannerIv = new ImageView(getActivity());
		// The banner spans the screen width and its height is 43% of that width. A 1080 px wide
		// screen gives 1080 * .43 = 464.4, truncated to 464 px.
		int imageWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
		int imageHeight = (int) (imageWidth * .43);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				imageWidth, imageHeight);
		bannerIv.setLayoutParams(lp);
		bannerIv.setImageResource(R.drawable.bg_banner_shake);
		bannerIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View V) {
				ShakeWebActivity.startActivity(getActivity());
			}
		});
		
		mHeaders.add(bannerIv);
		mListView.getRefreshableView().addHeaderView(bannerIv);
		
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < USER_TO_HEADER_COUNT; i++) {
			try {
				User user = list.get(0);
				View view = inflater.inflate(
						R.layout.item_view_user_list, null);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UserInfoBrowseActivity.startActivity(getActivity(),
								user.uid, false);
					}
				});
				setView(view, list.get(0));
				list.remove(0);
				mListView.getRefreshableView().addHeaderView(view);
				mHeaders.add(view);
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		View view = inflater.inflate(R.layout.view_chat_room_entry, null);
		ListViewInScrollView chatRoomListView = (ListViewInScrollView) view
				.findViewById(R.id.lv_chat);
		
		// Final so that the click listener below can read the tapped group from it.
		final ChatRoomEntryListAdapter adapter = new ChatRoomEntryListAdapter(
				getActivity());
		
		chatRoomListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						final Group group = (Group) adapter
								.getItem(position);
						// Stores the join id so that onJoinRecmGroup can match the reply. The
						// waiting indicator stays up until that reply or its error arrives.
						mJoinLocalGroupTid = FellowService.getInstance()
								.doJoinGroup(group.gid);
						showWaitting(getResources().getString(
								R.string.common_tip_is_waitting));
					}
				});
		// Uses the groups from the latest recommend-group reply, or none when no reply came.
		adapter.setRecommendGroups(mRecmBean != null ? mRecmBean.groupArray : null);
		chatRoomListView.setAdapter(adapter);
		// Added after the banner, which makes the chat-room list the second header row. The row
		// offset in the item-click listener depends on this order.
		mListView.getRefreshableView().addHeaderView(view);
		mHeaders.add(view);
	}

	/**
	 * Fills one user row with avatar, nickname, profession tag, birthplace, gender-coloured age,
	 * and distance with last active time. It expects user.pro, user.bornArea, user.session and its
	 * location to be set.
	 */
	private void setView(View view, User user) {
		AvatorView avator = (AvatorView) view.findViewById(R.id.avator);
		TextView nickname = (TextView) view.findViewById(R.id.nickname);
		TextView location = (TextView) view.findViewById(R.id.location);
		TextView age = (TextView) view.findViewById(R.id.age);
		TextView job = (TextView) view.findViewById(R.id.job_tag);
		TextView bornArea = (TextView) view.findViewById(R.id.born_area);

		avator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_110, user.avatorUri);
		nickname.setText(user.nickname);
		// The job tag is hidden, not left blank, when the profession name is empty.
		if (!TextUtils.isEmpty(user.pro.proName)) {
			job.setVisibility(View.VISIBLE);
			job.setText(user.pro.proName);
		} else {
			job.setVisibility(View.GONE);
		}

		String provinceSname = user.bornArea.provinceSname;
		String citySname = user.bornArea.citySname;
		String districtSname = user.bornArea.districtSname;
		// For these three province names only the province is shown.
		if (provinceSname.equals("香港") || provinceSname.equals("澳门")
				|| provinceSname.equals("台湾")) {
			bornArea.setText(provinceSname);
		} else {
			// For these city names, province and city are shown without a district.
			if (citySname.equals("东莞") || citySname.equals("中山") || citySname.equals("嘉峪关")) {
				bornArea.setText(provinceSname + getResources().getString(R.string.dot) + citySname);
			} else if (citySname.equals("县") || citySname.equals("省直辖") || citySname.equals("市辖区")) {
				bornArea.setText(provinceSname + getResources().getString(R.string.dot) + districtSname);
			} else {
				bornArea.setText(provinceSname + getResources().getString(R.string.dot) + citySname
						+ getResources().getString(R.string.dot) + districtSname);
			}
		}

		// Any gender value other than MALE (matched case-insensitively) gets the red colour and
		// the female icon.
		if (user.gender.equalsIgnoreCase("MALE")) {
			age.setTextColor(getResources().getColor(R.color.C_0087E5));
			age.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.icon_select_sex_male_normal), null,
					null, null);
		} else {
			age.setTextColor(getResources().getColor(R.color.C_F30000));
			age.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.icon_select_sex_female_normal),
					null, null, null);
		}

		// An age of zero or less shows an empty label but keeps the gender icon.
		if (user.age > 0) {
			age.setText("" + user.age);
		} else {
			age.setText("");
		}

		// Distance is computed from the current account's stored coordinates to the user's session
		// location. It is then formatted into location_and_time together with the last resume
		// time.
		AccountManager.Account acc = AccountManager.getInstance()
				.getCurrentAccount();
		double myLatitude = acc.mLatitude;
		double myLongitude = acc.mLongitude;

		double opLatitude = user.session.location.latitude;
		double opLongitude = user.session.location.longitude;

		String dis = FellowLocationUtils.getDistance(myLatitude, myLongitude,
				opLatitude, opLongitude);
		String lastResumeTime = TimeUtil
				.covert2DisplayTime(user.session.lastResumeTime,
						FormatTime.RULE_A);
		location.setText(String.format(getResources().getString(R.string.location_and_time),
				dis, lastResumeTime));
	}

	/**
	 * Requests one page starting at mOffset. The reply arrives in onVicinityQuery under the id
	 * stored in mTid.
	 */
	private void doQuery() {
		mTid = FellowService.getInstance().doVicinityQueryList(
				FellowBaseTransaction.TRANSACTION_VICINITY_QUERY_FELLOW, mOffset, mLimit);
	}
	
	/**
	 * Shares mTid with doQuery, so only one of the two requests is tracked at a time. Its reply
	 * chains into doQuery.
	 */
	private void doGetRecommedGroup() {
		mTid = FellowService.getInstance().doGetOfficialOfRecommend();
	}

	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onVicinityQuery(int transactionId, UserListBean userList) {
			if (mTid != transactionId) {
				return;
			}
			// Cleared so that another delivery with the same id is ignored.
			mTid = -1;

			// A first page rebuilds the headers, and the chat-room header picks up the groups
			// currently in mRecmBean.
			if (mOffset == 0) {
				mAdapter.clearDataList();
				initHeaderView(userList.userArray);
			}

			// With an mLimit of 20, for example, the offsets requested go 0, 20, 40 as pages
			// arrive.
			mOffset += mLimit;
			mAdapter.setDataList((ArrayList<User>) userList.userArray);
			
			// Checked after appending, so the empty state shows only when no users are loaded at
			// all.
			if (mAdapter.getCount() <= 0) {
				mListView.onNoContent();
			}
			// page.more decides whether load-more stays enabled after this page.
			if (userList.page.more == false) {
				mListView.onLoadingComplete(false);
			} else {
				mListView.onLoadingComplete(true);
			}
			mListView.onRefreshComplete();
		}

		@Override
		public void onVicinityQueryError(int transactionId, String errCode) {
			if (mTid != transactionId) {
				return;
			}

			// The error code string itself is shown as the toast text.
			showToast(errCode);
			mListView.onLoadingComplete(false);
			mListView.onRefreshComplete();
		}
		
		@Override
		public void onLoopBack(int transactionId, LoopBack loopBack) {
			// A personal info change restarts from the first page through the recommend-group
			// step, so the header groups are fetched again.
			if (loopBack.mType == FellowConstants.LoopBack_Type.Changed_personal_info) {
				mOffset = 0;
				doGetRecommedGroup();
			}
		}

		@Override
		public void onGetRecommendGroup(int transactionId,
				GetGroupsBean bean) {
			if (mTid != transactionId) {
				return;
			}
			mTid = -1;
			// Stored before the user query, so initHeaderView on the first user page sees these
			// groups.
			mRecmBean = bean;
			doQuery();
		}

		@Override
		public void onGetRecommendGroupError(int transactionId,
				String errCode) {
			if (mTid != transactionId) {
				return;
			}
			mTid = -1;
			showToast(errCode);
			// The user query still runs; the chat-room header keeps the earlier groups, or shows none.
			doQuery();
		}

		@Override
		public void onJoinRecmGroup(int transactionId, Group group) {
			if (mJoinLocalGroupTid != transactionId) {
				return;
			}
			stopWaitting();
			// Stores the group under its chat group name before the chat opens with that same
			// name.
			MemoryDataCenter.getInstance().put(group.chatGroupname, group);
			NewChatActivity.startActivity(getActivity(),
					NewChatActivity.CHATTYPE_GROUP, group.chatGroupname,
					group.groupname);
		}

		@Override
		public void onJoinRecmGroupError(int transactionId, String errCode) {
			if (mJoinLocalGroupTid != transactionId) {
				return;
			}
			stopWaitting();
			showToast(errCode);
		}
	};

	private LoadingAdapterViewBaseWrap.OnLoadingListener mOnLoadinglistener = new LoadingAdapterViewBaseWrap.OnLoadingListener() {
		@Override
		public void onRefreshing() {
			// A pull refresh goes straight to the user query and reuses the stored groups.
			mOffset = 0;
			doQuery();
		}

		@Override
		public void onLoading() {
			// The initial load fetches groups first, and onGetRecommendGroup then queries users.
			doGetRecommedGroup();
		}

		@Override
		public void onLoadingMore() {
			// Uses the mOffset that was advanced by the previous page.
			doQuery();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// skip the banner and chat room header rows
			long uid = mAdapter.getUid(position - 2);
			if (uid > 0) {
				UserInfoBrowseActivity.startActivity(getActivity(), uid, false);
			}
		}
	};
}
