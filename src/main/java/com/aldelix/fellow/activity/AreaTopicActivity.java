/*
 * Shows a paged, pull-to-refresh list of topics for one province, plus a slide-in panel for
 * choosing another province. Loading, refreshing and loading more all go through doGetAreaTopics.
 * It requests mLimit topics from mOffset for mProvinceId and keeps the returned transaction id.
 * The callback ignores replies with other ids; on a match it clears the list when the offset is 0,
 * hands over the page and moves the offset on by mLimit. The panel is toggled by the action bar's
 * right button and closed by a touch on its left margin or by the back key.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.compat.PullListView;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;
import com.aldelix.fellow.R;
import com.aldelix.fellow.adapter.AreaTopicListAdapter;
import com.aldelix.fellow.adapter.ChooseAreaAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.AreaTable;
import com.aldelix.fellow.database.LocationPair;
import com.aldelix.fellow.network.bean.AreaTopicsBean;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;

import java.util.ArrayList;

public class AreaTopicActivity extends FellowBaseActivity {

	private PullListView mTopicListView;
	private LinearLayout mPublishTopic;
	private LinearLayout mLeftMargin;
	private ChooseAreaAdapter mAreaAdapter;
	private ListView mAreaListView;
	private LinearLayout mChooseAreaLayout;
	private View mAlphaView;
	private AreaTopicListAdapter mTopicAdapter;
	private Animation mPushInAnim,mPushOutAnim,mAlphaInAnim,mAlphaOutAnim;
	/**
	 * Starts from the current account's mBornProId. It is read when the activity object is
	 * constructed, so an account must already be current at that point.
	 */
	private int mProvinceId = AccountManager.getInstance().getCurrentAccount().mBornProId;
	private int mTid;
	/**
	 * Offset of the next page to request. It advances by mLimit after each matching reply and is
	 * reset to 0 by refresh or by choosing a province.
	 */
	private int mOffset = 0;
	private final int mLimit = FellowConstants.DATA_COUNT_PER_PAGE;
	
	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, AreaTopicActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area_topic);
		super.setActivityFinishAnim(R.anim.push_right_out);
		FellowService.getInstance().addListener(mCallback);
		init();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}
	
	private void init() {
		super.setCustomActionBar();
		// The title is formatted with an empty area name until a province is picked from the
		// panel.
		getCustomActionBar().setMiddleTitle(String.format(getResources().getString(R.string.area_topic), ""));
		getCustomActionBar().setRightVisibility(View.VISIBLE);
		getCustomActionBar().setRightAction(R.drawable.icon_more, "  ");
		getCustomActionBar().setRightClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mChooseAreaLayout.getVisibility() == View.GONE) {
					showAreaLayout();
				} else {
					hideAreaLayout();
				}
			}
		});
		
		// topic list view
		mTopicListView = (PullListView)findViewById(R.id.topic_listview);
		mTopicListView.setShowIndicator(false);
		mTopicListView.getRefreshableView().setDivider(null);
		mTopicListView.setOnLoadingListener(mOnLoadingListener);
		mTopicListView.setOnItemClickListener(mOnItemClick);
		mTopicAdapter = new AreaTopicListAdapter(this);
		mTopicListView.setAdapter(mTopicAdapter);
		mTopicListView.load();
		mPublishTopic = (LinearLayout)findViewById(R.id.publish_topic);
		mPublishTopic.setOnClickListener(mOnClick);
		initChooseAreaLayout();
	}
	
	private void initChooseAreaLayout() {
		mAlphaView = findViewById(R.id.view);
		mAlphaInAnim = AnimationUtils.loadAnimation(this,R.anim.alpha_in);
		mAlphaOutAnim = AnimationUtils.loadAnimation(this,R.anim.alpha_out);
		mChooseAreaLayout = (LinearLayout)findViewById(R.id.view_choose_area);
		mAreaListView = (ListView)findViewById(R.id.area_listview);
		// The adapter and the click handler each fetch the province pairs separately. Adapter
		// positions map to pairs[position] only while getAllProvincePairs returns them in the same
		// order on every call.
		mAreaAdapter = new ChooseAreaAdapter(this, R.layout.item_view_area, AreaTable.getAllProvincePairs(this));
		mAreaListView.setAdapter(mAreaAdapter);
		mAreaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LocationPair[] pairs = AreaTable.getAllProvincePairs(AreaTopicActivity.this);
				mProvinceId = pairs[position].key;
				// The offset is reset before the request so the reply clears the previous
				// province's topics instead of adding to them.
				mOffset = 0;
				doGetAreaTopics();
				hideAreaLayout();
				getCustomActionBar().setMiddleTitle(String.format(getResources().getString(R.string.area_topic), pairs[position].value));
			}
		});
		mPushInAnim = AnimationUtils.loadAnimation(this,R.anim.push_right_in);
		mPushOutAnim = AnimationUtils.loadAnimation(this,R.anim.push_right_out);
		// The panel and the dimmed view become GONE only once the slide-out ends; hideAreaLayout
		// just starts the animations, so they remain VISIBLE while it runs.
		mPushOutAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				mChooseAreaLayout.setVisibility(View.GONE);
				mAlphaView.setVisibility(View.GONE);
			}
		});
		mLeftMargin = (LinearLayout)mChooseAreaLayout.findViewById(R.id.left_margin);
		
		// 点击最左侧的空间，隐藏“选择区域”浮层
		mLeftMargin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are consumed only while the panel is showing; otherwise they pass
				// through.
				if(mChooseAreaLayout.getVisibility() == View.VISIBLE) {
					hideAreaLayout();
					return true;
				}
				return false;
			}
		});
	}
	
	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The clicked list position is shifted down by one before indexing the adapter, so the
			// first adapter row counts as list position 1.
			long tid = mTopicAdapter.getTid(position - 1);
			TopicDetailActivity.startActivity(AreaTopicActivity.this, tid);
		}
	};
	
	private FellowCallBack mCallback = new FellowCallBack() {
		
		@Override
		public void onGetAreaTopics(int transactionId, AreaTopicsBean areaTopics) {
			if (mTid == transactionId) {
				// An offset of 0 marks a first page. Example, for a limit of 20: the first reply
				// clears the list and sets the offset to 20, and the next load-more requests
				// offset 20 and moves it to 40.
				if (mOffset == 0) {
					mTopicAdapter.clearList();
				}
				mOffset += mLimit;
				mTopicAdapter.setList((ArrayList) areaTopics.topicArray);
				// A count of zero after the page is handed over switches the list into its
				// no-content state.
				if(mTopicAdapter.getCount() <= 0) {
					mTopicListView.onNoContent();
				}
				// The page's more flag is passed to onLoadingComplete, so the list knows whether
				// there are further pages to load.
				if (!areaTopics.page.more) {
					mTopicListView.onLoadingComplete(false);
				} else {
					mTopicListView.onLoadingComplete(true);
				}
				mTopicListView.onRefreshComplete();
			}
		};
		
		@Override
		public void onGetAreaTopcisError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				showToast(errCode);
				// On error the offset is not advanced, so the next load asks for the same page
				// again.
				mTopicListView.onLoadingComplete(false);
			}
		};
	};
	
	private LoadingAdapterViewBaseWrap.OnLoadingListener mOnLoadingListener = new LoadingAdapterViewBaseWrap.OnLoadingListener() {
		
		@Override
		public void onRefreshing() {
			mOffset = 0;
			doGetAreaTopics();
		}
		
		@Override
		public void onLoading() {
			doGetAreaTopics();
		}

		@Override
		public void onLoadingMore() {
			doGetAreaTopics();
		}
	};
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Publishing opens for whichever province is currently selected.
			PublishTopicActivity.startActivity(AreaTopicActivity.this, mProvinceId, 1);
		}
	};
	
	private void hideAreaLayout() {
		mChooseAreaLayout.startAnimation(mPushOutAnim);
		mAlphaView.startAnimation(mAlphaOutAnim);
	}
	
	private void showAreaLayout() {
		mChooseAreaLayout.setVisibility(View.VISIBLE);
		mChooseAreaLayout.startAnimation(mPushInAnim);
		mAlphaView.setVisibility(View.VISIBLE);
		mAlphaView.startAnimation(mAlphaInAnim);
	}
	
	private void doGetAreaTopics () {
		// The new id replaces the previous one, so a late reply to an earlier request, for example
		// one for the previous province, fails the id check and is dropped.
		mTid = FellowService.getInstance().doGetTopicsByArea(FellowBaseTransaction.TRANSACTION_GET_AREA_TOPICS, mProvinceId, mOffset, mLimit);
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open province panel first; only when it is not visible is the key
        // handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && mChooseAreaLayout.getVisibility() == View.VISIBLE) {
			hideAreaLayout();
            return true;
        } else {
			return super.onKeyDown(keyCode, event);
		}
    }
}
