package com.aldelix.fellow.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.compat.PullListView;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.CommentMeActivity;
import com.aldelix.fellow.activity.CommunityActivity;
import com.aldelix.fellow.activity.CommunityEntertainmentActivity;
import com.aldelix.fellow.activity.MediaListActivity;
import com.aldelix.fellow.adapter.CommunityTagAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.network.bean.GetTagsBean;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.bean.meta.TopicTag;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.widget.CustomActionBar;

public class CommunityFragment extends BaseFragment {
	private CustomActionBar mActionBar;
	private PopupWindow mMenu;
    private int mTipCount;
    private TextView mTipCountTv;
    private PullListView mListView;
    private CommunityTagAdapter mAdapter;
    
    private int mTid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casting to CommunityActivity ties this fragment to that host; any other activity throws
        // ClassCastException here.
        mActionBar = ((CommunityActivity) getActivity()).getCustomActionBar();
        
        // Registered in onCreate and removed in onDestroy. The pair must stay matched, or the
        // FellowService singleton keeps calling into a destroyed fragment.
        FellowService.getInstance().addListener(mCallback);
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mActionBar.setMiddleTitle(R.string.runtu_community);
		mActionBar.setRightAction(R.drawable.icon_more, -1);
		mActionBar.setRightClickListener(mOnClick);
		
        // Requires arguments to be set. A missing key gives 0, which hides the badge.
        mTipCount = getArguments().getInt("extra_tip_count", 0);
        mActionBar.setTipCount(mTipCount);
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_runtu_community, 
        		container, false);
        
        init(view);
        
		return view;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        FellowService.getInstance().removeListener(mCallback);
    }
    
    private void init(View view) {
        mListView = (PullListView) view.findViewById(R.id.list);
        mListView.setShowIndicator(false);
        mListView.getRefreshableView().setDivider(null);
        mListView.setOnLoadingListener(mOnLoadingListener);
        mListView.setOnItemClickListener(mOnItemClick);

        mAdapter = new CommunityTagAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // The loading listener is attached before load(), so the first load reaches doGetTags.
        mListView.load();
    }
    
    private LoadingAdapterViewBaseWrap.OnLoadingListener mOnLoadingListener = new LoadingAdapterViewBaseWrap.OnLoadingListener() {
    	
        @Override
        public void onRefreshing() {
            doGetTags();
        }

        @Override
        public void onLoading() {
            doGetTags();
        }

        @Override
        public void onLoadingMore() {
        }
    };
    
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int which = v.getId();
            switch(which) {
                case R.id.title_right:
                	showPopupWindow(v);
                    break;
            }
        }
    };

	/**
	 * 更多
	 */
	@SuppressLint("InflateParams")
	private void showPopupWindow(View anchor) {
		String[] dialectTopics = getResources().getStringArray(R.array.dialect_topic_options);
		LinearLayout root = new LinearLayout(anchor.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < dialectTopics.length; i++) {
        	View view = inflater.inflate(R.layout.view_dialect_topic_item, null);
        	view.setOnClickListener(mTopicClick);
        	// The row index is the tag that mTopicClick switches on, so the order of
        	// dialect_topic_options must match its cases 0, 1 and 2.
        	view.setTag(i);
        	TextView tv = (TextView) view.findViewById(R.id.dialect_topic_option);
        	if (i == 0) {
        		// Only row 0 carries the unread badge. mTopicClick case 0 relies on mTipCountTv,
        		// which is set only once the popup has been built.
        		mTipCountTv = (TextView) view.findViewById(R.id.unread_count);
	        	if (mTipCount > 0) {
        			mTipCountTv.setVisibility(View.VISIBLE);
        			mTipCountTv.setText("" + mTipCount);
	        	} else {
	        		mTipCountTv.setVisibility(View.GONE);
        		}
        	}
        	tv.setText(dialectTopics[i]);
        	root.addView(view);
        	// Dividers go only between rows: three options give three rows and two dividers.
        	if (i != dialectTopics.length - 1) {
	        	ImageView divider = new ImageView(getActivity());
	        	divider.setBackgroundColor(getResources().getColor(R.color.C_CCCCCC));
	        	int dividreHeight = (int) getResources().getDimension(R.dimen.dialog_item_divider_height);
	        	root.addView(divider, ViewGroup.LayoutParams.MATCH_PARENT, dividreHeight);
        	}
        }
        
        mMenu = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable lets the focusable, outside-touchable popup close on a touch
        // outside it.
        mMenu.setBackgroundDrawable(new BitmapDrawable());
        mMenu.setFocusable(true);    
        mMenu.setOutsideTouchable(true);    
        // Both offsets are computed through PlatformUtils.px2dip from 100 and 80. The x offset is
        // negated to shift the menu left of the anchor.
        mMenu.showAsDropDown(anchor, -PlatformUtils.px2dip(getActivity(), 100.0F), PlatformUtils.px2dip(getActivity(), 80.0F));
	}
	
	private View.OnClickListener mTopicClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
        	switch ((Integer) v.getTag()) {
        		case 0: // 我的评论
	                // Clearing the count resets the in-memory value, the badge, the action bar and
	                // the stored count together, so all four stay in step.
	                mTipCount = 0;
	                mTipCountTv.setVisibility(View.GONE);
	                mActionBar.setTipCount(mTipCount);
		            LoopBack lb = new LoopBack();
		            FellowPrefHelper.putLastCommentedMeCount(0);
		            lb.mType = FellowConstants.LoopBack_Type.Clear_News;
		            // The LoopBack is sent through FellowService, whose listeners get it in
		            // onLoopBack.
		            FellowService.getInstance().doLoopBack(lb);
		            
	                CommentMeActivity.startActivity(getActivity());
	                break;
        		case 1:
        			MediaListActivity.startActivity(getActivity(), FellowConstants.Media_List_Type.Star, -1);
        			break;
        		case 2:
        			MediaListActivity.startActivity(getActivity(), FellowConstants.Media_List_Type.Mine, -1);
        			break;
        		default:
        			break;
        	}
        	
	        // Runs for every row, including unknown tags, so a tap always closes the menu.
	        mMenu.dismiss();
		}
	};
    
    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {    	
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                int position, long arg3) {
        	// List position 0 is not a tag, so the adapter index is position minus one.
        	int pos = position - 1;
        	if (pos >= 0) {
        		try {
					TopicTag tag = mAdapter.getItem(position - 1);
					CommunityEntertainmentActivity.startActivity(getActivity(), tag.tagId, tag.name, true);
        		} catch(Exception e) {
        			return;
        		}
        	}
        }
    };
    
    private FellowCallBack mCallback = new FellowCallBack() {

        @Override
        public void onGetTags(int transactionId, GetTagsBean data) {
        	// FellowService callbacks reach every listener. Only the reply to this fragment's
        	// latest doGetTags request is applied; older or foreign transactions are ignored.
        	if (mTid == transactionId) {
        		// The same doGetTags serves both the first load and pull-to-refresh, so both
        		// loading states are ended here.
        		mAdapter.setDataList(data.tagArray);
        		mListView.onLoadingComplete(false);
        		mListView.onRefreshComplete();
        	}
        }

        @Override
        public void onGetTagsError(int transactionId, String errCode) {
            if (mTid == transactionId) {
                showToast(errCode);
                mListView.onLoadingComplete(false);
                mListView.onRefreshComplete();
            }
        }
    };
    
    private void doGetTags() {
        mTid = FellowService.getInstance().doGetTags();
    }
}
