/*
 * Lists comments addressed to the current user in a pull-to-refresh list, paged through
 * FellowService by offset and limit, and lets the user reply to one of them. onCreate registers
 * mCallBack and triggers the first load. Each loading event calls doGetCommented, which stores the
 * request id in mTid; onGetCommented matches that id, sets the page and advances mOffset. Tapping
 * reply on a row shows the bottom input bar and keeps that comment's cid and tid. The send button
 * then publishes with those values, and mPubCommentTid tracks the request. Touching the list hides
 * the keyboard and the input bar.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.compat.PullListView;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;
import com.aldelix.fellow.R;
import com.aldelix.fellow.adapter.CommentListAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.network.bean.GetCommentsBean;
import com.aldelix.fellow.network.bean.meta.Comment;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;

import java.util.ArrayList;

public class CommentMeActivity extends FellowBaseActivity {
	private PullListView mPullListView;
	private CommentListAdapter mAdapter;

	/**
	 * Offset of the next page: a refresh resets it to 0, and each successful page adds mLimit.
	 * With a page size of 20, for example, loads use offsets 0, 20 and 40.
	 */
	private int mOffset;
	private int mLimit = FellowConstants.DATA_COUNT_PER_PAGE;
	/**
	 * Id of the pending list request; it is set to -1 once its reply or error has been handled, so
	 * that id is not processed twice.
	 */
	private int mTid;

	private LinearLayout mLayout;
	private EditText mInput;
	private TextView mSend;
	private RelativeLayout mShareLayout;
	private InputMethodManager inputMethodManager;
	private CommentListAdapter.OnTopicBtnClickListener mOnTopicBtnClickListener;
	/**
	 * cid of the comment being replied to, set by onReplay; it keeps its last value until another
	 * reply is chosen.
	 */
	private long replyCid;
	/**
	 * Topic id used by doPubComment, set by onReplay or onReadTopic.
	 */
	private long tid;
	private int mPubCommentTid;

	private FellowCallBack mCallBack = new FellowCallBack() {
		@Override
		public void onGetCommented(int transactionId, GetCommentsBean bean) {
			if (mTid == transactionId) {
				mTid = -1;
				// An offset of 0 means a refresh or the first load, so old rows are dropped before
				// the new page is set; mOffset then advances by the full limit whatever the page
				// size.
				if (mOffset == 0) {
					mAdapter.clearList();
				}
				mOffset += mLimit;
				mAdapter.setList((ArrayList<Comment>) bean.commentArray);
				if (mAdapter.getCount() <= 0)
					mPullListView.onNoContent();
				// page.more decides whether loading more stays enabled.
				if (!bean.page.more) {
					mPullListView.onLoadingComplete(false);
				} else {
					mPullListView.onLoadingComplete(true);
				}
				mPullListView.onRefreshComplete();
			}
		}

		@Override
		public void onGetCommentedError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				mTid = -1;
				showToast(errCode);
				mPullListView.onLoadingComplete(false);
				mPullListView.onRefreshComplete();
			}
		}

		@Override
		public void onPubComment(int transactionId) {
			// On success the waiting indicator, keyboard and input bar are hidden and the typed
			// text is cleared.
			if (mPubCommentTid == transactionId) {
				stopWaitting();
				hideSoftKeyboard();
				mLayout.setVisibility(View.GONE);
				mInput.getEditableText().clear();
			}
		}

		@Override
		public void onPubCommentError(int transactionId, String errCode) {
			if (mPubCommentTid == transactionId) {
				stopWaitting();
				mPubCommentTid = -1;
				showToast(errCode);
			}
		}

	};

	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, CommentMeActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in,
				R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_me);
		FellowService.getInstance().addListener(mCallBack);
		setActivityFinishAnim(R.anim.push_right_out);
		// Kept for hideSoftKeyboard and showSoftKeyboard.
		inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		super.setCustomActionBar();
		getCustomActionBar().setMiddleTitle(R.string.comment_me);
		mPullListView = (PullListView) findViewById(R.id.comment_me_list);
		mLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		mInput = (EditText) mLayout.findViewById(R.id.comment_input);
		// The more, expression and share controls are hidden, so the bar shows only the input and
		// the send button.
		TextView mBtnMore = (TextView) mLayout
				.findViewById(R.id.btn_more);
		mBtnMore.setVisibility(TextView.GONE); 
		TextView mBtnExp = (TextView) mLayout
				.findViewById(R.id.btn_expression);
		mBtnExp.setVisibility(TextView.GONE);
		mSend = (TextView) mLayout.findViewById(R.id.send);
		mSend.setVisibility(TextView.VISIBLE);
		mShareLayout = (RelativeLayout) mLayout
				.findViewById(R.id.btn_share_layout);
		mShareLayout.setVisibility(View.GONE);
		mSend.setOnClickListener(listener);
		mPullListView.setOnLoadingListener(mOnLoadingListener);
		
		// Returns false so the touch still reaches the list for scrolling and item clicks.
		mPullListView.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
	        @Override  
	        public boolean onTouch(View v, MotionEvent event) {  
	        	hideSoftKeyboard();
	            return false;  
	        }  
	    });  
		// Starts the first fetch through mOnLoadingListener.
		mPullListView.load();
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row whose topic was deleted shows a toast; a tap on any other row does
				// nothing.
				Comment topicBean = (Comment) mAdapter.getItem(position - 1);
				if(topicBean.targetTopic.deleted) {
					showToast(getString(R.string.the_topic_is_deleted));
					return;
				}
			}
			
		});

		mAdapter = new CommentListAdapter(this, true);
		mOnTopicBtnClickListener = new CommentListAdapter.OnTopicBtnClickListener() {

			@Override
			public void onReplay(int position) {
			
				mAdapter.getUserNick(position);
				showSoftKeyboard();
				// The replied comment's cid and its topic's tid are kept for the next send, and
				// the hint names the replied user.
				replyCid = ((Comment) mAdapter.getItem(position)).cid;
				tid = ((Comment) mAdapter.getItem(position)).tid;
				String replyNickname = ((Comment) mAdapter.getItem(position)).publishUser.nickname;
				mInput.setHint("回复" + replyNickname);
				mInput.requestFocus();				
			}

			@Override
			public void onReport(int position) {
				TipOffActivity.startActivity(CommentMeActivity.this,
						FellowBaseTransaction.TRANSACTION_TIP_OFF_COMMENT, ((Comment) mAdapter.getItem(position)).cid);
			}

			@Override
			public void onDeleteComment(long cid, int position) {
				
			}

			@Override
			public void onReadTopic(int position) {
				tid = ((Comment) mAdapter.getItem(position)).tid;
				TopicDetailActivity.startActivity(CommentMeActivity.this, tid);
			}

		};
		mAdapter.setOnTopicBtnClickListener(mOnTopicBtnClickListener);
		mPullListView.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallBack);
	}

	/**
	 * All three events fetch from mOffset; only a refresh first resets it to 0, so the initial
	 * load and load-more continue from the current offset.
	 */
	private LoadingAdapterViewBaseWrap.OnLoadingListener mOnLoadingListener = new LoadingAdapterViewBaseWrap.OnLoadingListener() {

		@Override
		public void onRefreshing() {
			mOffset = 0;
			doGetCommented();
		}

		@Override
		public void onLoading() {
			doGetCommented();
		}

		@Override
		public void onLoadingMore() {
			doGetCommented();
		}
	};

	private void doGetCommented() {
		mTid = FellowService.getInstance().doGetCommented(mOffset, mLimit);
	}

	private void hideSoftKeyboard() {
		// Hiding is skipped when the window's soft input mode is already the hidden state; the
		// hint is reset and the bar hidden either way.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
		mInput.setHint(R.string.give_comment);
		mLayout.setVisibility(View.GONE);
	}

	private void showSoftKeyboard() {
		View view = getWindow().getDecorView();
		// The keyboard is toggled and shown only when the decor view has a window token, but the
		// input bar is made visible regardless.
		if (view != null && view.getWindowToken() != null) {
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			inputMethodManager.showSoftInput(view,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		mLayout.setVisibility(View.VISIBLE);
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			String inputstr = mInput.getEditableText().toString();
			// Empty input shows a toast instead of sending.
			if (!TextUtils.isEmpty(inputstr)) {
				Log.e(inputstr, replyCid + "");
				doPubComment(inputstr, replyCid);
			} else
				showToast("请输入内容");
		}
	};
	private void doPubComment(String inputstr, long replyCid) {
		// Publishes to topic tid as a reply to replyCid; the waiting indicator stays until
		// onPubComment or onPubCommentError calls stopWaitting.
		mPubCommentTid = FellowService.getInstance().doPubComment(tid, inputstr,
				replyCid, null);
		showWaitting(getResources().getString(R.string.publishing_comment));
	}

}
