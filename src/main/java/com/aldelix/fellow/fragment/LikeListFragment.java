/*
 * Shows a paged list of users, loaded either from the like-list request or from a filtered screen
 * request, chosen by the host activity's getScreen flag. The pull list's loading callbacks start
 * the requests, which take the uid and filter values from the host LikeListActivity. Replies
 * arrive on mCallback, which FellowService holds from onCreate to onDestroy. A reply is accepted
 * only if its transaction id matches mTid; it then fills the adapter and advances mOffset. Tapping
 * a row opens that user's profile.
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
import com.aldelix.fellow.activity.LikeListActivity;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.adapter.UserListAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.network.bean.UserListBean;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;

import java.util.ArrayList;

public class LikeListFragment extends BaseFragment {
	private LikeListActivity mActivity;

	private PullListView mListView;
	private UserListAdapter mAdapter;

	/**
	 * Id of the one request whose reply will be accepted; it is set to -1 once a reply or error
	 * arrives, so a late duplicate is ignored.
	 */
	private int mTid;
	/**
	 * Start index of the next page: reset to 0 on refresh and raised by mLimit after each accepted
	 * page.
	 */
	private int mOffset = 0;
	private int mLimit = FellowConstants.DATA_COUNT_PER_PAGE;
	private boolean isScreen = false;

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

		mActivity = (LikeListActivity) getActivity();
		// Read here, before the first load, so every request of this fragment takes the same
		// branch.
		isScreen = mActivity.getScreen();
		init(view);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load runs here, after onCreateView has set mActivity and the list.
		mListView.load();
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
		mAdapter = new UserListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnLoadingListener(mOnLoadingListener);
		mListView.setOnItemClickListener(mOnItemClick);
	}

	private void doGetListList() {
		// A new request overwrites mTid, so the reply to any earlier request still pending is
		// dropped.
		mTid = FellowService.getInstance().doGetLikeList(mActivity.getUid(),
				mOffset, mLimit);
	}

	private void doScreen() {
		mTid = FellowService.getInstance().doScreen(
				FellowBaseTransaction.TRANSACTION_SCREEN, mActivity.getGender(),
				mActivity.getAgeRange(), mActivity.getAgeTo(), mActivity.getProId(),
				mActivity.getProvinceId(), mActivity.getCityId(),
				mActivity.getDistrictId(), mOffset, mLimit);
	}

	private FellowCallBack mCallback = new FellowCallBack() {

		@Override
		public void onGetLikeList(int transactionId, UserListBean likeListBean) {
			if (mTid == transactionId) {
				mTid = -1;
				// Offset 0 means a first page or a refresh, so old rows are cleared before the new
				// page is set.
				if (mOffset == 0) {
					mAdapter.clearDataList();
				}
				// With a limit of 20, the first page moves the offset from 0 to 20, so the next
				// load asks for items from 20 on.
				mOffset += mLimit;
				mAdapter.setDataList((ArrayList) likeListBean.userArray);
				if (mAdapter.getCount() <= 0) {
					mListView.onNoContent();
				}
				// The page's more flag tells the list whether it may load further pages.
				if (!likeListBean.page.more) {
					mListView.onLoadingComplete(false);
				} else {
					mListView.onLoadingComplete(true);
				}
				mListView.onRefreshComplete();
			}
		}

		@Override
		public void onGetLikeListError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				mTid = -1;
				showToast(errCode);
				// Reports no further pages, as when the last page arrives.
				mListView.onLoadingComplete(false);
				mListView.onRefreshComplete();
			}
		}

		@Override
		public void onScreen(int transactionId, UserListBean screenListBean) {
			if (mTid == transactionId) {
				mTid = -1;
				// Handles screen replies the same way onGetLikeList handles like-list replies.
				if (mOffset == 0) {
					mAdapter.clearDataList();
				}
				mOffset += mLimit;
				mAdapter.setDataList((ArrayList) screenListBean.userArray);
				if (mAdapter.getCount() <= 0) {
					mListView.onNoContent();
				}
				if (!screenListBean.page.more) {
					mListView.onLoadingComplete(false);
				} else {
					mListView.onLoadingComplete(true);
				}
				mListView.onRefreshComplete();
			}
		}

		@Override
		public void onScreenError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				mTid = -1;
				showToast(errCode);
				mListView.onLoadingComplete(false);
				mListView.onRefreshComplete();
			}
		}

	};

	private LoadingAdapterViewBaseWrap.OnLoadingListener mOnLoadingListener = new LoadingAdapterViewBaseWrap.OnLoadingListener() {

		@Override
		public void onRefreshing() {
			// Resetting the offset makes the coming reply clear the old rows.
			mOffset = 0;
			if (isScreen) {
				doScreen();
			} else {
				doGetListList();
			}
		}

		@Override
		public void onLoading() {
			// Keeps the current offset, so this continues from the last accepted page.
			if (isScreen) {
				doScreen();
			} else {
				doGetListList();
			}
		}

		@Override
		public void onLoadingMore() {
			if (isScreen) {
				doScreen();
			} else {
				doGetListList();
			}
		}

	};

	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The adapter maps the row position to that user's uid.
			long uid = mAdapter.getUid(position);
			UserInfoBrowseActivity.startActivity(mActivity, uid, false);
		}
	};
	
}
