/*
 * Shows a pageable, pull-to-refresh list of topics whose source is chosen by the int argument
 * extra_media_list_from: area recommendations for Local or Global, starred topics for Star, or the
 * user's own topics for Mine. onCreate reads that argument and sets the title, then onCreateView
 * builds the list with an adapter that matches the source and starts loading. Each load, refresh
 * or load-more goes through doQuery, which sends a request to FellowService and keeps its
 * transaction id in mTid. The shared callback accepts only the reply with that id, fills the
 * adapter and moves mOffset on by one page. In the starred list, a long press offers to unstar the
 * item, which is removed from the list once the server confirms.
 */
package com.aldelix.fellow.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.compat.PullListView;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.FellowBaseActivity;
import com.aldelix.fellow.activity.MediaListActivity;
import com.aldelix.fellow.activity.TopicDetailActivity;
import com.aldelix.fellow.adapter.MediaListAdapter;
import com.aldelix.fellow.adapter.MyCollectionListAdapter;
import com.aldelix.fellow.adapter.TopicTypeListAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.network.bean.AreaTopicsBean;
import com.aldelix.fellow.network.bean.GetTopicsByPageBean;
import com.aldelix.fellow.network.bean.meta.Topic;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.utils.FellowDialogUtils;

import java.util.ArrayList;

public class MediaListFragment extends BaseFragment {
	
	// 用于拉动 
	private PullListView mListView;
	
	// 用于分页
	private int mOffset = 0;
	/**
	 * Page size; mOffset grows by this much after each successful page, so with a page size of 20
	 * it goes 0, 20, 40.
	 */
	private int mLimit = FellowConstants.DATA_COUNT_PER_PAGE;
	
	// 加载更多的适配器
	private TopicTypeListAdapter mAdapter;
	
	/**
	 * Transaction id of the page request in flight; it is set to -1 once its reply or error is
	 * handled, so a repeated callback is ignored.
	 */
	private int mTid;
	/**
	 * Transaction id of the pending unstar request, cleared in the same way when its reply or
	 * error arrives.
	 */
	private int mStarId;
	
	/**
	 * List source taken from the arguments; without arguments it stays Integer.MIN_VALUE, which
	 * matches no type, so the title is empty, doQuery sends nothing and the collection adapter is
	 * used.
	 */
	private int from = Integer.MIN_VALUE;	// 从那儿跳过来的
	private AlertDialog mCancelStoreDiaglog;
	
	/**
	 * Adapter index of the item being unstarred, kept so that onStarTopic knows which row to
	 * remove.
	 */
	private int position;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered here and removed in onDestroy, so replies stop once the fragment is
		// destroyed.
		FellowService.getInstance().addListener(mCallback);
		
		// Runs before onCreateView, so from is already set when initListView picks the adapter.
		initTitleBar();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_media_list, container, false);
		
		initListView(view);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}

	private void initTitleBar() {
		
		String title = "";
		
		Bundle extra = getArguments();
		if(extra!=null) {
			from = extra.getInt("extra_media_list_from");
		}
		
		if(from == FellowConstants.Media_List_Type.Local)
			title = getActivity().getResources().getString(R.string.local_dialect);
		else if(from == FellowConstants.Media_List_Type.Global)
			title = getActivity().getResources().getString(R.string.global_dialect);
		else if(from == FellowConstants.Media_List_Type.Star)
			title = getActivity().getResources().getString(R.string.star);
		else if(from == FellowConstants.Media_List_Type.Mine)
			title = getActivity().getResources().getString(R.string.my_publish);
		
		((FellowBaseActivity)getActivity()).getCustomActionBar().setMiddleTitle(title);
	}
	
	private void initListView(View view) {
		mListView = (PullListView) view.findViewById(R.id.media_list);
		mListView.setShowIndicator(false);
		mListView.getRefreshableView().setDivider(null);
		mListView.setOnLoadingListener(mOnLoadingListener);
		mListView.setOnItemClickListener(mOnItemClick);
		
		// Area lists use MediaListAdapter; the starred and own lists share
		// MyCollectionListAdapter, which is also given the source.
		if(from == FellowConstants.Media_List_Type.Local || from == FellowConstants.Media_List_Type.Global){
			mAdapter = new MediaListAdapter(getActivity());
		}else{
			mAdapter = new MyCollectionListAdapter(getActivity(), from);
		}
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				if(from == FellowConstants.Media_List_Type.Star){
					
					// Each menu item carries its index as the view tag; tag 0, the first entry of
					// R.array.unstar, starts the unstar, and any other choice only closes the
					// dialog.
					mCancelStoreDiaglog = FellowDialogUtils.createMenuDialog(getActivity(), null, getResources().getStringArray(R.array.unstar), new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if( ((Integer)(v.getTag())).intValue() == 0)
							doStarTopic(position);
							if(mCancelStoreDiaglog.isShowing())
							{
								mCancelStoreDiaglog.dismiss();
								mCancelStoreDiaglog = null;
							}
						}
					});
					mCancelStoreDiaglog.show();
					mCancelStoreDiaglog.setCanceledOnTouchOutside(true);
				}
				// The long press is consumed only in the starred list; other lists leave the event
				// unconsumed.
				return from == FellowConstants.Media_List_Type.Star;
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.load();
	}
	
	private void doQuery(int from) {
		
		switch(from){
		
		case FellowConstants.Media_List_Type.Local:
		case FellowConstants.Media_List_Type.Global:
			// The host must be MediaListActivity, which supplies the province id for both area
			// types.
			doQueryRecTopis(((MediaListActivity)getActivity()).getProvinceId());
			break;
		case FellowConstants.Media_List_Type.Star:
			doGetTopicsStarred();
			break;
		case FellowConstants.Media_List_Type.Mine:
			doGetTopicsOfMine();
			break;
		}
	}
	
	private void doGetTopicsStarred() {
		mTid = FellowService.getInstance().doGetTopicsByPage(FellowBaseTransaction.TRANSACTION_GET_TOPICS_STARRED, mOffset, mLimit);
	}
	private void doGetTopicsOfMine() {
		mTid = FellowService.getInstance().doGetTopicsByPage(FellowBaseTransaction.TRANSACTION_GET_TOPICS_OF_MINE, mOffset, mLimit);
	}
	private void doQueryRecTopis(int provinceId) {
		mTid = FellowService.getInstance().doQueryRecTopicsByArea(FellowBaseTransaction.TRANSACTION_QUERY_REC_TOPICS_BY_AREA, provinceId, mOffset, mLimit);
	}
	
	private void doStarTopic(int position){
		this.position = position;
		// position - 1 turns the list position, which counts one leading row, into an adapter
		// index; a waiting indicator stays up until onStarTopic or onStarTopicError.
		mStarId = FellowService.getInstance().doStarTopic(FellowBaseTransaction.TRANSACTION_STAR_TOPIC, mAdapter.getTopics().get(position-1).tid, false);
		showWaitting(getString(R.string.unStarring));
	}
	
	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onQueryRecTopicsByArea(int transactionId, AreaTopicsBean areaTopics) {
			if (mTid == transactionId) {
				mTid = -1;
				
				// An offset of 0 means a first load or a refresh, so the old rows are dropped
				// before the new page is added.
				if (mOffset == 0) {
					mAdapter.clearDataList();
				}

				// The offset moves on before the rows are added; after two pages of 20 it is 40,
				// which is where the next request starts.
				mOffset += mLimit;
				mAdapter.setDataList((ArrayList<Topic>) areaTopics.topicArray);
				
				// page.more decides whether the list keeps load-more enabled after this page.
				if (!areaTopics.page.more) {
					mListView.onLoadingComplete(false);
				} else {
					mListView.onLoadingComplete(true);
				}
				
				mListView.onRefreshComplete();
			}
		}

		@Override
		public void onQueryRecTopicsByAreaError(int transactionId,	String errCode) {
			if (mTid == transactionId) {
				mTid = -1;
				
				showToast(errCode);
				mListView.onLoadingComplete(false);	
				mListView.onRefreshComplete();
			}
		}

		@Override
		public void onGetTopicsByPage(int transactionId, GetTopicsByPageBean topicsStarredBean) {
			if (mTid == transactionId) {
				mTid = -1;
				
				if (mOffset == 0) {
					mAdapter.clearDataList();
				}

				mOffset += mLimit;
				mAdapter.setDataList((ArrayList<Topic>) topicsStarredBean.topicArray);
				
				if (!topicsStarredBean.page.more) {
					mListView.onLoadingComplete(false);
				} else {
					mListView.onLoadingComplete(true);
				}
				
				mListView.onRefreshComplete();
			}
		}

		@Override
		public void onGetTopicsByPageError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				mTid = -1;
				
				showToast(errCode);
				mListView.onLoadingComplete(false);	
				mListView.onRefreshComplete();
			}
		}
		@Override
		public void onStarTopic(int transactionId) {
			if (mStarId == transactionId) {
				mStarId = -1;
				stopWaitting();
				// The server now has one row fewer, so later items shift back by one; offset 40
				// becomes 39, which stops the next page from skipping an item. The offset never
				// goes below zero.
				if (mOffset > 0) {
					mOffset--;
				}
				showToast(getString(R.string.added_to_unstar));
				// Uses the index saved in doStarTopic, with the same one-row shift, then redraws
				// the list.
				mAdapter.getTopics().remove(position-1);
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onStarTopicError(int transactionId, String errCode) {
			if (mStarId == transactionId) {
				mStarId = -1;
				stopWaitting();
				showToast(errCode);
			}
		}
	};
	
	// 内部监听器
	
	private LoadingAdapterViewBaseWrap.OnLoadingListener mOnLoadingListener = new LoadingAdapterViewBaseWrap.OnLoadingListener() {

		@Override
		public void onRefreshing() {
			
			// Pull-to-refresh restarts from the first page; because the offset is 0, the reply
			// then clears the old rows.
			mOffset = 0;
			doQuery(from);
		}

		@Override
		public void onLoading() {
			
			// First load and load-more both continue from the current mOffset.
			doQuery(from);
		}

		@Override
		public void onLoadingMore() {
			
			doQuery(from);
		}
		
	};
	
	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			
			// Same one-row shift as for the long press; a deleted topic shows a toast instead of
			// opening the detail screen.
			if(mAdapter.getTopics().get(position-1).deleted){
				showToast(getString(R.string.the_topic_is_deleted)); 
			}else {
				// 方言明细
				long tid = mAdapter.getTid(position-1);
				
				TopicDetailActivity.startActivity(getActivity(), tid);
			}			
		}
	};

}
