/*
 * Shows the user's blacklist as a paged pull-to-refresh list and unblocks a user when a row view
 * is clicked. A callback is registered with the shared FellowService in onCreate and removed in
 * onDestroy. Pull, load and load-more all send a query with the current offset and limit.
 * Responses are matched to the request through the stored transaction ids. Query results advance
 * the offset and fill the adapter, and a successful unblock removes the row and shifts the offset
 * back by one.
 */
package com.aldelix.fellow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.compat.PullListView;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;
import com.aldelix.fellow.R;
import com.aldelix.fellow.adapter.UserListAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.network.bean.BlackListBean;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.widget.CustomActionBar;

import java.util.ArrayList;

public class BlackListFragment extends BaseFragment implements View.OnClickListener {

    private PullListView mPullListView;
    private UserListAdapter mAdapter;
    /**
     * Id of the query request this screen is waiting for. Responses with any other id are ignored,
     * and it is reset to -1 once handled.
     */
    private int mTid;
    /**
     * Id of the pending unblock request; as with mTid, other ids are ignored and it is reset to -1
     * once handled.
     */
    private int mRemoveTid;
    /**
     * User and row position of the pending unblock, taken from the clicked view's tags.
     */
    private long mUid;
    private int mPosition;

    /**
     * Start of the next page; it grows by mLimit after each page, e.g. with a limit of 20 it goes
     * 0, 20, 40.
     */
    private int mOffset = 0;
    private int mLimit = FellowConstants.DATA_COUNT_PER_PAGE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FellowService.getInstance().addListener(mCallBack);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This screen builds its own action bar with the blacklist title and sends the left
        // button's clicks to onClick.
        CustomActionBar customActionBar = new CustomActionBar(getActivity(), getActivity().getActionBar(),
                R.layout.common_title_bar);
        customActionBar.setMiddleTitle(R.string.blacklist);

        customActionBar.setLeftClickListener(this);

        View view = inflater.inflate(R.layout.fragment_settings_blacklist, container, false);
        mPullListView = (PullListView) view.findViewById(R.id.black_listview);

        // The adapter is given this fragment as its click listener, so row clicks arrive in
        // onClick below.
        mAdapter = new UserListAdapter(getActivity(), true, this);
        mPullListView.setShowIndicator(false);
        mPullListView.getRefreshableView().setDivider(null);

        mPullListView.setAdapter(mAdapter);
        mPullListView.setOnLoadingListener(mOnLoadingListener);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Starts the first load, which reaches doQueryBlacklist through mOnLoadingListener.
        mPullListView.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the callback added in onCreate.
        FellowService.getInstance().removeListener(mCallBack);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.title_left) {
            getActivity().finish();

        }
        // The two checks are separate: any view carrying a blacklist_uid tag also needs a
        // blacklist_position tag, and the two are read as Long and Integer.
        if (v.getTag(R.string.blacklist_uid) != null) {
            mUid = (Long) v.getTag(R.string.blacklist_uid);
            mPosition = (Integer) v.getTag(R.string.blacklist_position);
            doRemove();
        }

    }

    private void doQueryBlacklist() {

        // Stores the id of the query so only its response is handled by the callback.
        mTid = FellowService.getInstance().doQueryBlackList(FellowBaseTransaction.TRANSACTION_QUERY_BLACKLIST, mOffset, mLimit);
    }

    private void doRemove() {
        // Uses its own id, so a load still in flight when unblocking starts is still handled.
        mRemoveTid = FellowService.getInstance().doUpdateUserRelation(FellowBaseTransaction.TRANSACTION_UNBLACK, mUid);

        showWaitting(getString(R.string.cancelling_black));
    }

    private FellowCallBack mCallBack = new FellowCallBack() {

        @Override
        public void onQueryBlacklist(int transactionId, BlackListBean blacklist) {

            if (mTid == transactionId) {
                mTid = -1;
                // The list is cleared only for the first page, so a refresh replaces the rows.
                if (mOffset == 0) {
                    mAdapter.clearDataList();
                }
                mOffset = mOffset + mLimit;
                mAdapter.setDataList((ArrayList) blacklist.userArray);
                if (mAdapter.getCount() <= 0) {
                    mPullListView.onNoContent();
                }

                // The server's page.more flag tells the list whether more can be loaded.
                if (!blacklist.page.more) {
                    mPullListView.onLoadingComplete(false);
                } else {
                    mPullListView.onLoadingComplete(true);
                }

                mPullListView.onRefreshComplete();
            }

        }

        @Override
        public void onQueryBlacklistError(int transactionId, String errCode) {
            if (mTid == transactionId) {
                mTid = -1;
                showToast(errCode);
                mPullListView.onLoadingComplete(false);
                mPullListView.onRefreshComplete();

            }
        }

        @Override
        public void onUnblack(int transactionId) {

            if (mRemoveTid == transactionId) {
                mRemoveTid = -1;
                stopWaitting();
                // Removing one row shifts the later rows up by one on the server, e.g. after two
                // pages of 20 the offset goes from 40 to 39, so the next page does not skip a row.
                if (mOffset > 0) {
                    mOffset--;
                }

                // Removes the row at the position taken from the clicked view.
                mAdapter.getList().remove(mPosition);
                mAdapter.notifyDataSetChanged();
            }

        }

        @Override
        public void onUnblackError(int transactionId, String errCode) {
            if (mRemoveTid == transactionId) {
                mRemoveTid = -1;
                stopWaitting();
                showToast(errCode);
            }
        }

    };

    private LoadingAdapterViewBaseWrap.OnLoadingListener mOnLoadingListener = new LoadingAdapterViewBaseWrap.OnLoadingListener() {

        @Override
        public void onRefreshing() {
            // 刷新 把offset归0
            mOffset = 0;
            doQueryBlacklist();

        }

        @Override
        public void onLoading() {

            doQueryBlacklist();
        }

        @Override
        public void onLoadingMore() {

            doQueryBlacklist();
        }
    };

}
