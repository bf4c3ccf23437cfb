/*
 * Shows the signed-in user's profile bar and a contact list of three count rows (mutual friends,
 * people followed, followers), filled from FellowService. onCreate registers mCallback with the
 * service singleton and onDestroy removes it. onActivityCreated sets up the action bar and calls
 * load(), which reaches doGetFollowAndFans through mOnLoadingListener. That call stores the
 * request id in mTid, and the callback applies only the reply with the matching id: it caches the
 * response as JSON, replaces the three lists and hands their sizes to the adapter. Tapping a row
 * opens the matching list, or shows a prompt when that list is empty.
 */
package com.aldelix.fellow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.compat.PullListView;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.AddFriendsActivity;
import com.aldelix.fellow.activity.PersonModuleActivity;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.activity.UserListActivity;
import com.aldelix.fellow.adapter.ContactListAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.GetFollowAndFansBean;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.view.AvatorView;
import com.aldelix.fellow.widget.CustomActionBar;

import java.util.ArrayList;

public class ContactsFragment extends BaseFragment {
	
	/**
	 * The three lists start empty, so a tap before the first reply shows the prompt instead of
	 * opening a list. Each reply replaces them by reference with the bean's lists.
	 */
	private ArrayList<User> mBoth = new ArrayList<User>();
	private ArrayList<User> mFrom = new ArrayList<User>();
	private ArrayList<User> mTo = new ArrayList<User>();

	/**
	 * Holds the id of the latest follow/fans request; each new request overwrites it, so replies
	 * to older requests are ignored.
	 */
	private int mTid;
	private PullListView mListView;
	private ContactListAdapter mAdapter;
	/**
	 * Read from preferences once in init and shown in the header through the runtu_id format
	 * string.
	 */
	private long rtid;
	private View userBar;
	private View headerView;
	
	private AccountManager.Account account;

	private class RightClickListener implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			PersonModuleActivity.startActivity(ContactsFragment.this.getActivity(), PersonModuleActivity.SETTING);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Every addListener here is paired with removeListener in onDestroy; dropping either
        // breaks that pairing.
        FellowService.getInstance().addListener(mCallback);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contacts, container,
				false);

        init(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The cast requires the host to be PersonModuleActivity; any other host throws
		// ClassCastException here.
		CustomActionBar actionBar = ((PersonModuleActivity) getActivity()).getCustomActionBar();
		actionBar.setMiddleTitle(R.string.person);
		actionBar.setRightAction(R.string.setting);
		actionBar.setRightClickListener(new RightClickListener());
		
        // Must run after init has set mOnLoadingListener, since load() ends up in its onLoading
        // and so issues the first request.
        mListView.load();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}
	
	private void init(View view) {    	
    	this.account = AccountManager.getInstance().getCurrentAccount();    	
    	// Inflated with no parent so it can be added to the list as a header view.
    	this.userBar = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_settings_header, null, false);
    	this.userBar.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UserInfoBrowseActivity.startActivity(getActivity(), Long.valueOf(account.mUid), true);
			}
    	});
    	
        String mAvatorUrl = this.account.mAvator;
        String mNickName = this.account.mNickname;
        rtid = FellowPrefHelper.getRtid();
        AvatorView mAvatorView = (AvatorView) userBar.findViewById(R.id.avator_settings);
        mAvatorView.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_100, mAvatorUrl);
        TextView mNicknameTv = (TextView) userBar.findViewById(R.id.name_settings);
        mNicknameTv.setText(mNickName);
        TextView mRtidTv = (TextView) userBar.findViewById(R.id.account_details_settings);
        mRtidTv.setText(String.format(getString(R.string.runtu_id), rtid));
        
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_contact_list_header, null);
        RelativeLayout mAddFriendsLayout = (RelativeLayout) headerView.findViewById(R.id.add_frineds);
        mAddFriendsLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				AddFriendsActivity.startActivity(getActivity());
			}
        });
        
        mListView = (PullListView) view.findViewById(R.id.contact_listview);
        mListView.setShowIndicator(false);
        mListView.getRefreshableView().setDivider(null);
        mAdapter = new ContactListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Pull-to-refresh and load-more are both off, so new data comes only from load() and
        // loopback types Follow_Friend and Unfollow_Friend.
        mListView.disableLoadingMore();
        mListView.disablePullToRefresh();
        mListView.setOnLoadingListener(mOnLoadingListener);
        mListView.setOnItemClickListener(mOnItemClick);
        // The two headers come before the adapter rows, which shifts every row's position used in
        // mOnItemClick.
        mListView.getRefreshableView().addHeaderView(userBar);
        mListView.getRefreshableView().addHeaderView(headerView);
    }
    
    private LoadingAdapterViewBaseWrap.OnLoadingListener mOnLoadingListener = new LoadingAdapterViewBaseWrap.OnLoadingListener() {
    	
        @Override
        public void onRefreshing() {
            doGetFollowAndFans();
        }

        @Override
        public void onLoading() {
        	doGetFollowAndFans();
        }

        // Nothing to do here, because loading more is disabled in init.
        @Override
        public void onLoadingMore() {
        }
    };
    
    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {    	
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                int position, long arg3) {
        	// If the offset position matches no case, for example a tap on a header giving a
        	// negative value, userList stays empty and showToast gets the empty prompt.
        	ArrayList<User> userList = new ArrayList<User>();
        	String title = "";
        	String prompt = "";
        	// Subtracting 3 maps list positions to adapter rows: position 3 selects mutual
        	// friends, 4 people followed and 5 followers, the same order as the counts passed to
        	// setData.
        	switch(position - 3) {
        	case 0:
        		userList = mBoth;
        		title = getResources().getString(R.string.my_friends);
        		prompt = "遗憾，你还没有好友";
        		break;
        	case 1:
        		userList = mFrom;
        		title = getResources().getString(R.string.my_follows);
        		prompt = "要不先去关注个用户？";
        		break;
        	case 2:
        		userList = mTo;
        		title = getResources().getString(R.string.my_fans);
        		prompt = "抱歉，还没有人关注你";
        		break;
        	}
           
        	if (userList.size() > 0) {
        		// Passes the fragment's own list object, not a copy.
        		UserListActivity.startActivity(getActivity(), UserListActivity.FROM_CONTACT, userList, title);        		
        	} else {
        		showToast(prompt);
        	}
        }
    };
    
    private FellowCallBack mCallback = new FellowCallBack() {
    	@Override
    	public void onGetFollowAndFans(int transactionId, GetFollowAndFansBean bean) {
    		// Replies to other or older requests, including ones issued by other listeners, fail
    		// this check and are dropped.
    		if (mTid == transactionId) {
    			// The whole reply is cached in preferences before it is applied to the list.
    			FellowPrefHelper.putContactsJson(bean.toJsonString());
    			
    			mFrom = bean.FROM;
    			mTo = bean.TO;
    			mBoth = bean.BOTH;
    			// The adapter receives only counts, in the fixed order both, from, to; this order
    			// must match the switch cases in mOnItemClick.
    			ArrayList<Integer> dataList = new ArrayList<Integer>();
    			dataList.add(mBoth.size());
    			dataList.add(mFrom.size());
    			dataList.add(mTo.size());
    			mAdapter.setData(dataList);
    			// Both completion calls end the loading state, whether or not data arrived.
    			mListView.onLoadingComplete();
        		mListView.onLoadingComplete(false);
    		}
        }

        @Override
        public void onGetFollowAndFansError(int transactionId, String errCode) {
            if (mTid == transactionId) {
               // The error text is shown to the user as received.
               showToast(errCode);
               mListView.onLoadingComplete();
               mListView.onLoadingComplete(false);
            }
        }
        
        @Override
        public void onLoopBack(int transactionId, LoopBack loopBack) {
        	// This handler does not check mTid, because loopbacks are not replies to this
        	// fragment's requests. Follow_Friend and Unfollow_Friend trigger a full reload of the follow and fan
        	// lists.
        	if (loopBack.mType == FellowConstants.LoopBack_Type.Follow_Friend || loopBack.mType == FellowConstants.LoopBack_Type.Unfollow_Friend) {
        		doGetFollowAndFans();
        	} else if (loopBack.mType == FellowConstants.LoopBack_Type.Changed_personal_info) {
        		String uid = String.valueOf(loopBack.mData);
        		// Changed_personal_info carries a uid in mData. Replacing account also changes which uid the
        		// userBar click opens.
        		account = AccountManager.getInstance().getAccount(uid);
        		String mAvatorUrl = account.mAvator;
        		String mNickName = account.mNickname;
                AvatorView mAvatorView = (AvatorView) userBar.findViewById(R.id.avator_settings);
                mAvatorView.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_100, mAvatorUrl);
                TextView mNicknameTv = (TextView) userBar.findViewById(R.id.name_settings);
                mNicknameTv.setText(mNickName);
        	}
        }
        
    };
    
    private void doGetFollowAndFans() {
    	// Overwrites mTid, so any reply still pending for an earlier call no longer matches.
    	mTid = FellowService.getInstance().doGetFollowAndFans();
    }
}
