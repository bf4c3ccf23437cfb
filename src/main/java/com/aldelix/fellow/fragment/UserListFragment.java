/*
 * Lists users in a pull-to-refresh list and opens a user's profile on tap. The list type in the
 * arguments picks the mode. FROM_CONTACT shows a fixed list with refresh and paging turned off.
 * FROM_CHAT_SETTING pages a group's members from FellowService, with each response arriving
 * through mCallback and moving mOffset forward by mLimit. The same argument key holds either the
 * user list or the UserListParams, depending on the type.
 */
package com.aldelix.fellow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.compat.PullListView;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.activity.UserListActivity;
import com.aldelix.fellow.adapter.UserListAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.network.bean.UserListBean;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.form.UserListParams;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;

import java.util.ArrayList;

public class UserListFragment extends BaseFragment {

	private PullListView mListView;

	private UserListAdapter mAdapter;

	private int mTid;
	/**
	 * Start of the next page; reset to 0 on refresh and advanced by one page size after each
	 * successful response.
	 */
	private int mOffset = 0;
	private int mLimit = FellowConstants.DATA_COUNT_PER_PAGE;

	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The uid is looked up by row position in the adapter, and the profile screen opens
			// with false as its flag.
			long uid = mAdapter.getUid(position);
			UserInfoBrowseActivity.startActivity(getActivity(), uid, false);
		}
	};

	private FellowCallBack mCallback = new FellowCallBack() {

		@Override
		public void onGetGroupMembers(int tid, UserListBean data) {
			if (mTid == tid) {
				// An offset of 0 means a first load or a refresh, so old rows are dropped before
				// the new page is set.
				if (mOffset == 0) {
					mAdapter.clearDataList();
				}
				// The offset grows by mLimit whatever number of users came back, so the second
				// request starts at one page and the third at two.
				mOffset += mLimit;
				mAdapter.setDataList((ArrayList<User>) data.userArray);
				if (mAdapter.getCount() <= 0) {
					mListView.onNoContent();
				}
				// page.more decides whether the list keeps offering to load more.
				if (!data.page.more /* 是否还有更多 */) {
					mListView.onLoadingComplete(false);
				} else {
					mListView.onLoadingComplete(true);
				}
				mListView.onRefreshComplete();
			}
		}

		@Override
		public void onGetGroupMembersError(int tid, String errcode) {
			if (mTid == tid) {
				showToast(errcode);
				// After an error, loading more is switched off and the refresh indicator is
				// stopped.
				mListView.onLoadingComplete(false);
				mListView.onRefreshComplete();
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
		View view = inflater.inflate(R.layout.fragment_user_list, container,
				false);
		init(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initAdapter();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		FellowService.getInstance().removeListener(mCallback);
	}

	private void init(View view) {
		mListView = (PullListView) view.findViewById(R.id.user_listview);
		mListView.setShowIndicator(false);
		mListView.getRefreshableView().setDivider(null);
		mListView.setOnItemClickListener(mOnItemClick);

		Bundle extra = getArguments();
		int type = extra.getInt("extra_user_list_type");
		switch (type) {
		case UserListActivity.FROM_CONTACT:
			// local list: no refresh or paging
			mListView.disablePullToRefresh();
			mListView.disableLoadingMore();
			break;
		case UserListActivity.FROM_CHAT_SETTING:
			// network list: load group members page by page
			final UserListParams params = (UserListParams) extra.getSerializable("extra_user_list_params");
			mListView.setOnLoadingListener(new LoadingAdapterViewBaseWrap.OnLoadingListener() {
				@Override
				public void onRefreshing() {
					// Refresh restarts from offset 0, which makes onGetGroupMembers clear the old
					// rows.
					mOffset = 0;
					doGetGroupMembers(params.getGid());
				}

				@Override
				public void onLoading() {
					doGetGroupMembers(params.getGid());
				}

				@Override
				public void onLoadingMore() {
					doGetGroupMembers(params.getGid());
				}
			});
			// Starts the first load right away through the listener above.
			mListView.load();
			break;
		default:
			break;
		}
	}

	private void initAdapter() {
		Bundle extra = getArguments();
		ArrayList<User> userList = new ArrayList<User>();
		// Only type 0 reads a user list from the arguments; other types start with an empty list
		// that network pages fill.
		if(extra != null && extra.getInt("extra_user_list_type") == 0) {
			userList = (ArrayList<User>) extra.getSerializable("extra_user_list_params");
		}
		mAdapter = new UserListAdapter(getActivity());
		mAdapter.setDataList(userList);
		mListView.setAdapter(mAdapter);
	}

	// request network

	private void doGetGroupMembers(long gid) {
		// Keeps the request id so mCallback ignores replies to other requests.
		mTid = FellowService.getInstance().doGetGroupMembers(gid, mOffset, mLimit);
	}
}
