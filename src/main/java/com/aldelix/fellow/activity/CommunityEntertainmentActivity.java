/*
 * Shows a pull-to-refresh, paged list of topics for one tag, and lets the user open a topic or
 * start a new post under that tag. init reads the tag extras, sets up the action bar and the list,
 * and ends with load(); the list's loading listener then sends every request through
 * doGetAreaTopics. Each request's transaction id is kept in mTid, and the shared service callback
 * ignores replies carrying any other id. An accepted page clears the adapter when it is the first
 * page, advances mOffset and tells the list whether more pages remain. The callback is registered
 * in onCreate before init and removed in onDestroy.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.compat.PullListView;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;
import com.aldelix.fellow.R;
import com.aldelix.fellow.adapter.AreaTopicListAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.AreaTopicsBean;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.widget.CustomActionBar;

import java.util.ArrayList;

/**
 * Lists the topics for one tag, ten per page. The intent's isShowDigest flag picks the request
 * type: TRANSACTION_GET_TOPICS_BY_TAG with a right-hand button,
 * TRANSACTION_GET_TOPICS_BY_TAG_IN_DIGEST without.
 */
public class CommunityEntertainmentActivity extends FellowBaseActivity {
	private CustomActionBar mCustomActionBar;
	private PullListView mTopicListView;
	private LinearLayout mPublishTopic;
	private AreaTopicListAdapter mTopicAdapter;
	/**
	 * Id of the latest topics request; a reply with a different id is dropped, so a slower earlier
	 * request cannot overwrite newer results.
	 */
	private int mTid;
	/**
	 * Offset of the next page to request: reset to 0 by pull-to-refresh and raised by mLimit after
	 * each accepted page, giving 0, mLimit, 2 * mLimit and so on.
	 */
	private int mOffset = 0;
	private final int mLimit = FellowConstants.DATA_COUNT_PER_PAGE;
	private int tagId;
	/**
	 * Request type passed to doGetTopicsByTag; init overwrites this default from the intent flag
	 * before the first load.
	 */
	private int type = FellowBaseTransaction.TRANSACTION_GET_TOPICS_BY_TAG;

	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new topic is posted under the current account's home province and this screen's tag.
			PublishTopicActivity.startActivity(CommunityEntertainmentActivity.this, AccountManager
					.getInstance().getCurrentAccount().mBornProId, tagId);
		}
	};

	/**
	 * The three extra keys written here must match the ones init reads back.
	 */
	public static void startActivity(Activity context, int tagId, String tagName, boolean isShowDigest) {
		Intent intent = new Intent(context, CommunityEntertainmentActivity.class);
		intent.putExtra("extra_tagId", tagId);
		intent.putExtra("extra_tag_name", tagName);
		intent.putExtra("extra_tag_is_show_digest", isShowDigest);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCustomActionBar();
		setContentView(R.layout.activity_area_topic);
		setActivityFinishAnim(R.anim.push_right_out);
		mCustomActionBar = getCustomActionBar();
		// Registered before init, because init ends by starting the first load and the reply must
		// find a listener.
		FellowService.getInstance().addListener(mCallback);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener stops the service from calling back into this destroyed activity.
		FellowService.getInstance().removeListener(mCallback);
	}

	private void init() {
		tagId = getIntent().getExtras().getInt("extra_tagId");
		String tagName = getIntent().getExtras().getString("extra_tag_name");
		boolean isShowDigest = getIntent().getExtras().getBoolean("extra_tag_is_show_digest");
		// The right button opens this same screen with isShowDigest false. That screen uses type
		// TRANSACTION_GET_TOPICS_BY_TAG_IN_DIGEST and has no right button, so it cannot open further
		// copies.
		if (isShowDigest) {
			type = FellowBaseTransaction.TRANSACTION_GET_TOPICS_BY_TAG;
			mCustomActionBar.setRightTitleEnable(true);
			mCustomActionBar.setRightVisibility(View.VISIBLE);
			mCustomActionBar.setRightAction(R.string.digest);
			mCustomActionBar.setRightTextColor(getResources().getColor(R.color.C_FF6000));
			mCustomActionBar.setRightClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CommunityEntertainmentActivity.startActivity(CommunityEntertainmentActivity.this,
							tagId, tagName, false);
				}
			});
		} else {
			type = FellowBaseTransaction.TRANSACTION_GET_TOPICS_BY_TAG_IN_DIGEST;
		}
		mCustomActionBar.setMiddleTitle(tagName);
		mTopicListView = (PullListView) findViewById(R.id.topic_listview);
		mTopicListView.setShowIndicator(false);
		mTopicListView.getRefreshableView().setDivider(null);
		mTopicListView.setOnLoadingListener(mOnLoadingListener);
		mTopicListView.setOnItemClickListener(mOnItemClick);
		mTopicAdapter = new AreaTopicListAdapter(this);
		mTopicListView.setAdapter(mTopicAdapter);
		mTopicListView.load();
		mPublishTopic = (LinearLayout) findViewById(R.id.publish_topic);
		mPublishTopic.setOnClickListener(mOnClick);
	}

	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onGetTopicsByTag(int transactionId, AreaTopicsBean areaTopics) {
			if (mTid == transactionId) {
				// An offset of 0 marks the first page, from the initial load or a refresh, so the
				// old rows are cleared before the new ones are set.
				if (mOffset == 0) {
					mTopicAdapter.clearList();
				}
				// The offset grows by a full page even when fewer rows arrived.
				mOffset += mLimit;
				mTopicAdapter.setList((ArrayList) areaTopics.topicArray);
				// Checked after the new rows are set, so only a first page with no rows shows the
				// empty state.
				if (mTopicAdapter.getCount() <= 0) {
					mTopicListView.onNoContent();
				}
				// page.more decides whether the list keeps offering further pages: false ends
				// paging and true keeps it open.
				if (!areaTopics.page.more) {
					mTopicListView.onLoadingComplete(false);
				} else {
					mTopicListView.onLoadingComplete(true);
				}
				mTopicListView.onRefreshComplete();
			}
		}

		@Override
		public void onGetTopicsByTagError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				showToast(errCode);
				// mOffset is left unchanged on error, so a later load asks for the same page
				// again.
				mTopicListView.onLoadingComplete(false);
			}
		}

	};

	private LoadingAdapterViewBaseWrap.OnLoadingListener mOnLoadingListener = new LoadingAdapterViewBaseWrap.OnLoadingListener() {
		@Override
		public void onRefreshing() {
			// A refresh restarts from the first page; the rows are cleared only when the reply for
			// offset 0 arrives.
			mOffset = 0;
			doGetAreaTopics(type);
		}

		@Override
		public void onLoading() {
			// The initial load and load-more both continue from the current mOffset.
			doGetAreaTopics(type);
		}

		@Override
		public void onLoadingMore() {
			doGetAreaTopics(type);

		}
	};

	private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// the list has a header row, so adapter positions are shifted by one
			long tid = mTopicAdapter.getTid(arg2 - 1);
			TopicDetailActivity.startActivity(CommunityEntertainmentActivity.this, tid);
		}
	};

	private void doGetAreaTopics(int type) {
		// The returned id replaces mTid, so only the reply to this newest request is accepted.
		mTid = FellowService.getInstance().doGetTopicsByTag(type, tagId, mOffset, mLimit);
	}
}
