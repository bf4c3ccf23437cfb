/*
 * Shows a paged list of recommended nearby users that depends on the current account's profession.
 * The list loads only when the account has a profession id above zero. Otherwise the host can call
 * doUpdateProfession, and on success the new id is stored in AccountManager and the list reloads
 * from the first page. List requests are tracked in mTid and the profession update in mProTid, and
 * replies with other ids are ignored. A failed update is shown as a toast and passed to the
 * registered IOnUpdateProfessionErrorListener.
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
import com.aldelix.fellow.adapter.UserListAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.UserListBean;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.bean.meta.Profession;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;

import java.util.ArrayList;

public class VicinityRecommendFragment extends BaseFragment {
	/**
	 * Called after a failed profession update has been shown as a toast.
	 */
	public static interface IOnUpdateProfessionErrorListener {
		public void onUpdateProError();
	}

	private int mTid;
	/**
	 * -1 while no profession update is pending.
	 */
	private int mProTid = -1;
	private int mOffset = 0;
	private int mLimit = FellowConstants.DATA_COUNT_PER_PAGE;

	private PullListView mListView;

	private UserListAdapter mAdapter;

	private IOnUpdateProfessionErrorListener mUpdateProErrorListener;

	public static VicinityRecommendFragment newInstance() {
		VicinityRecommendFragment f = new VicinityRecommendFragment();
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		AccountManager.Account acc = AccountManager.getInstance()
				.getCurrentAccount();
		// Without a profession, no list request is made here.
		if (acc.mProfessionId > 0) {
			mListView.load();
		}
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
		mListView.setOnLoadingListener(mOnLoadingListener);
		mListView.setOnItemClickListener(mOnItemClick);
		mAdapter = new UserListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Profession id sent in the pending update. It is written to the account on success and reset
	 * to -1 on failure.
	 */
	private int proId = -1;

	/**
	 * Shows a waiting dialog that stays up until onUpdateProfession or onUpdateProfessionError
	 * handles the matching reply.
	 */
	public void doUpdateProfession(int jobId) {
		proId = jobId;
		Profession profession = new Profession();
		profession.proId = jobId;
		// This uses its own transaction id, so list queries do not interfere with the update reply.
		mProTid = FellowService.getInstance().doUpdateProfession(profession);
		showWaitting(null, getResources().getString(R.string.updating_profession), false);
	}

	/**
	 * Fetches one recommend page at mOffset. The reply arrives in onVicinityRecommend.
	 */
	private void doQueryRecommend() {
		mTid = FellowService.getInstance().doVicinityQueryList(
				FellowBaseTransaction.TRANSACTION_VICINITY_RECOMMEND, mOffset, mLimit);
	}

	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onUpdateProfession(int transactionId) {
			if (mProTid != transactionId) {
				return;
			}
			mProTid = -1;

			stopWaitting();
			showToast(getResources().getString(R.string.update_pro_success));

			// The account is updated before the reload, so later profession checks in
			// onActivityCreated and onLoopBack see the new id.
			AccountManager.getInstance().updateProfession(proId);

			// Resetting the offset makes the reload replace the list instead of appending to it.
			mOffset = 0;
			mListView.load();
		};

		@Override
		public void onUpdateProfessionError(int transactionId, String errCode) {
			if (mProTid != transactionId) {
				return;
			}
			mProTid = -1;
			proId = -1;
			stopWaitting();
			showToast(errCode);

			if (mUpdateProErrorListener != null) {
				mUpdateProErrorListener.onUpdateProError();
			}
		}

		@Override
		public void onVicinityRecommend(int transactionId, UserListBean userList) {
			if (mTid != transactionId) {
				return;
			}
			mTid = -1;

			// An offset of zero means a first page or a refresh, so old rows are dropped before
			// the new ones are added.
			if (mOffset == 0) {
				mAdapter.clearDataList();
			}
			// Advances by one page: with a page size of 20, for example, the next request starts
			// at 20.
			mOffset += mLimit;
			mAdapter.setDataList((ArrayList<User>) userList.userArray);

			if (mAdapter.getCount() <= 0) {
				mListView.onNoContent();
			}
			if (userList.page.more == false) {
				mListView.onLoadingComplete(false);
			} else {
				mListView.onLoadingComplete(true);
			}
			mListView.onRefreshComplete();
		}

		@Override
		public void onVicinityRecommendError(int transactionId, String errCode) {
			if (mTid != transactionId) {
				return;
			}
			mTid = -1;
			// Load-more is turned off after an error, and no toast is shown.
			mListView.onLoadingComplete(false);
			mListView.onRefreshComplete();
		}

		@Override
		public void onLoopBack(int transactionId, LoopBack loopBack) {
			// Re-queries from the first page on a personal info change, but only when a profession
			// is set.
			if (loopBack.mType == FellowConstants.LoopBack_Type.Changed_personal_info) {
				AccountManager.Account acc = AccountManager.getInstance()
						.getCurrentAccount();
				if (acc.mProfessionId > 0) {
					mOffset = 0;
					doQueryRecommend();
				}
			}
		}
	};

	private LoadingAdapterViewBaseWrap.OnLoadingListener mOnLoadingListener = new LoadingAdapterViewBaseWrap.OnLoadingListener() {
		@Override
		public void onRefreshing() {
			mOffset = 0;
			doQueryRecommend();
		}

		@Override
		public void onLoading() {
			// Initial load and load-more both request at the current mOffset.
			doQueryRecommend();
		}

		@Override
		public void onLoadingMore() {
			doQueryRecommend();
		}
	};

	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// This list has no header rows, so the position is passed to the adapter unchanged.
			long uid = mAdapter.getUid(position);
			if (uid > 0) {
				UserInfoBrowseActivity.startActivity(getActivity(), uid, false);
			}
		}
	};

	/**
	 * Holds a single listener, so a later call replaces the earlier one. Passing null turns
	 * notification off.
	 */
	public void setOnUpdateProErrorListener(IOnUpdateProfessionErrorListener l) {
		mUpdateProErrorListener = l;
	}
}
