/*
 * Shows one subject's tweets in a pull-to-refresh list, loaded page by page, and lets the user
 * like, comment on, share, report or delete each tweet. Each user action calls FellowService,
 * which returns a transaction id that is stored in a field. The shared mCallBack compares each
 * result's id with the stored one and then updates the adapter or the input views. A successful
 * comment also sends two chat messages to the tweet's author: the comment text, then a card
 * linking back to the tweet. The callback is registered in onCreate before the first load and
 * removed in onDestroy.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.compat.PullListView;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;
import com.aldelix.fellow.R;
import com.aldelix.fellow.adapter.SubjectContentAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.network.bean.GetSubjectAndTweetsBean;
import com.aldelix.fellow.network.bean.PubTweetCommentBean;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.network.bean.meta.TweetComment;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.FellowSendCardHelper;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;
import java.util.HashMap;

public class SubjectContentListActivity extends FellowBaseActivity {

	/**
	 * Intent extras key: startActivity stores the Subject under it and onCreate reads it back.
	 */
	public static final String KEY = "SUBJECT_LIST";
	private PullListView lv;
	private RelativeLayout input;
	private TextView send;
	private EditText edit;
	private RelativeLayout rooter;
	private Subject subject;
	private SubjectContentAdapter adapter;
	private Tweet currentTweet;
	private Context context;
	/**
	 * Start index of the next page. Refresh, reload and delete set it to 0, and each successful
	 * load adds mLimit. With mLimit 20, the first load asks for 0..19 and leaves the offset at 20,
	 * so the next load asks for 20..39.
	 */
	private int mOffset = 0;
	private int mLimit = FellowConstants.DATA_COUNT_PER_PAGE;
	/**
	 * Row positions are saved when the button is clicked so the later callback updates that same
	 * row of the adapter.
	 */
	private int preLikePosition;
	private int preShareTweetPosition;
	/**
	 * Id of the list request in flight. It is set to -1 once answered so a repeated delivery with
	 * the same id no longer matches.
	 */
	private int getSubjectAndTweetsTid;	
	private AlertDialog mDeleteDiaglog;
	private int mDeleteTweetTid;
	private int likeTweetTid;
	private int pubTweetCommentTid;
	
	
	private TextView mWxFriends;
	
	private TextView mWxGroup;
	
	private TextView mQQ;
	
	private TextView mQQZone;
	
	private TextView mSinaWeibo;
	
	private TextView mShareRuntu;
	
	private TextView mCancel;
	
	private int mShareTopicTid;
	
	private String mShareContent;
	
	private String mShareImage;
	
	/**
	 * The %d is filled with the tweet's twid in onShareClick to build mShareUri.
	 */
	private String mShareUriFormat = "http://h5.app.example/h5/s/tw?twid=%d";
	
	private String mShareUri;
	
	private String mShareTitle;
	
	private RelativeLayout shareLayout;
	
	private LinearLayout shareLayoutTop;
	
	/**
	 * The service sends results for every request to every listener, so each handler acts only
	 * when the id matches the one this screen stored.
	 */
	private FellowCallBack mCallBack = new FellowCallBack() {
		
		@Override
		public void onShareTweet(int transactionId) {
			if (mShareTopicTid == transactionId) {
				adapter.addShareCnt(preShareTweetPosition);
			}
		}

		@Override
		public void onShareTweetError(int transactionId, String errCode) {
			if (mShareTopicTid == transactionId) {
			}
		}
		
		@Override
		public void onGetSubjectAndTweets(int id,
				GetSubjectAndTweetsBean subjectAndTweets) {
			if (getSubjectAndTweetsTid == id) {
				getSubjectAndTweetsTid = -1;
				// An offset of 0 means a first load or a refresh, so old rows are cleared before
				// the new page is appended.
				if (mOffset == 0) {
					adapter.clearDataList();
				}
				// The offset grows by the full page size even when fewer tweets came back; the
				// page.more flag below decides whether more can be loaded.
				mOffset += mLimit;
				adapter.setData(subjectAndTweets.tweetArray);
				
				// onNoContent fires only when the list is still empty after appending this page.
				if (adapter.getCount() <= 0) {
					lv.onNoContent();
				}
				if (!subjectAndTweets.page.more) {
					lv.onLoadingComplete(false);
				} else {
					lv.onLoadingComplete(true);
				}
				lv.onRefreshComplete();
				// The server's copy of the subject replaces the one passed in the intent. The
				// action bar's right button stays disabled from onCreate until this first success.
				adapter.setSubjectHoster(subjectAndTweets.subject.getPublishUser());
				subject = subjectAndTweets.subject;
				getCustomActionBar().setMiddleTitle(subject.getTitle());
				getCustomActionBar().setRightTitleEnable(true);
			}
		}

		@Override
		public void onGetSubjectAndTweetsError(int id, String errCode) {
			if (getSubjectAndTweetsTid == id) {
				showToast(errCode);
				lv.onLoadingComplete(false);
				lv.onRefreshComplete();
			}
		}

		@Override
		public void onPubTweetComment(int id,
				PubTweetCommentBean pubTweetCommentBean) {
			if (pubTweetCommentTid == id) {
				showToast("回复成功");
				// The edit text still holds the comment here because the send click hides the
				// input without clearing it.
				String pubComment = edit.getText().toString();
				edit.setText("");
				String toChatUsername = currentTweet.getPublishUser().chatUsername;
				EMConversation conversation = EMChatManager.getInstance().getConversation(toChatUsername);
				EMMessage message1 = EMMessage.createSendMessage(EMMessage.Type.TXT);
				TextMessageBody txtBody1 = new TextMessageBody(pubComment);
				message1.addBody(txtBody1);
				message1.setReceipt(toChatUsername);
				conversation.addMessage(message1);
				EMChatManager.getInstance().sendMessage(message1, null);

				EMMessage message2 = EMMessage.createSendMessage(EMMessage.Type.TXT);
				// A tweet with no text gets a fixed fallback as the card text.
				String content = !TextUtils.isEmpty(currentTweet.getContent()) ? currentTweet.getContent() : "来自频道";
				TextMessageBody txtBody2 = new TextMessageBody(content);
				message2.addBody(txtBody2);
				message2.setAttribute("RuntuType", "Card");
				String imgUri = currentTweet.getImgUri() != null ? currentTweet.getImgUri() : "";
				String twid = String.valueOf(currentTweet.getTwid());
				String subid = String.valueOf(subject.getSubid());
				// Each value is URL-encoded so an '&' or '=' inside the text or image address
				// cannot break the query string of the link.
				try {
					imgUri = URLEncoder.encode(imgUri, "UTF-8");
					content = URLEncoder.encode(content, "UTF-8");
					twid = URLEncoder.encode(twid, "UTF-8");
					subid = URLEncoder.encode(subid, "UTF-8");
				} catch (Exception e) {}
				String link = "runtu://subject.tweet/?cardIconUrl=" + imgUri + "&cardText=" + content + "&cardTitle=&twid=" + twid + "&subid=" + subid;
				message2.setAttribute("Link", link);
				message2.setReceipt(toChatUsername);
				conversation.addMessage(message2);
				EMChatManager.getInstance().sendMessage(message2, null);
				// The loopback tells other listeners, such as message list screens, to refresh
				// after the two chat messages.
				LoopBack loopBack = new LoopBack();
				loopBack.mType = FellowConstants.LoopBack_Type.Refresh_Message_List;
				FellowService.getInstance().doLoopBack(loopBack);
			}
		}

		@Override
		public void onPubTweetCommentError(int id, String errCode) {
			if (pubTweetCommentTid == id) {
				showToast(errCode);
				// On failure the comment text is discarded, and the input is hidden the same way
				// as after a send.
				edit.setText("");
				input.setVisibility(View.GONE);
				setCreateTweetBtnEnable();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
			}
		}
		
		@Override
		public void onLikeTweet(int transactionId) {
			if (likeTweetTid == transactionId) {
				// The same adapter call handles both the like and unlike results. Both requests
				// share likeTweetTid, so only the latest one is matched.
				adapter.changeLikeState(preLikePosition);
			}
		}
		
		@Override
		public void onLikeTweetError(int transactionId, String errCode) {
			if (likeTweetTid == transactionId) {
			}
		}

		@Override
		public void onUnLikeTweet(int transactionId) {
			if (likeTweetTid == transactionId) {
				adapter.changeLikeState(preLikePosition);
			}
		}
		
		@Override
		public void onUnLikeTweetError(int transactionId, String errCode) {
			if (likeTweetTid == transactionId) {
			}
		}
		
		@Override
		public void onLoopBack(int id, LoopBack loopBack) {
			// Loopback events are broadcast without a matching request id. Refresh_Subject_List reloads the list
			// from the first page.
			if (loopBack.mType == FellowConstants.LoopBack_Type.Refresh_Subject_List) {
				mOffset = 0;
				doGetSubjectAndTweets();
			}
		}

		@Override
		public void onDeleteTweet(int id) {
			// After a delete the list is reloaded from the first page instead of removing the row
			// locally.
			if (mDeleteTweetTid == id) {
				stopWaitting();
				mOffset = 0;
				doGetSubjectAndTweets();
				mDeleteTweetTid = -1;
				showToast(getString(R.string.already_delete_tweet));
			}
		}

		@Override
		public void onDeleteTweetError(int id, String errCode) {
			if (mDeleteTweetTid == id) {
				stopWaitting();
				mDeleteTweetTid = -1;
				showToast(errCode);
			}
		}
	};
	
	private View.OnClickListener mShareLayoutOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Each platform case shares through the share library and then reports the share to
			// the server. The in-app card share skips that report. Cancel and the area above the
			// panel only hide the panel.
			switch(v.getId()) {
			case R.id.share_to_wx_friends:
				ShareUtils.doShare(SubjectContentListActivity.this, SHARE_MEDIA.WEIXIN);
				doShareTweet();
				break;
			case R.id.share_to_wx_group:
				ShareUtils.doShare(SubjectContentListActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE);
				doShareTweet();
				break;
			case R.id.share_to_sina_weibo:
				ShareUtils.doShare(SubjectContentListActivity.this, SHARE_MEDIA.SINA);
				doShareTweet();
				break;
			case R.id.share_to_qq:
				ShareUtils.doShare(SubjectContentListActivity.this, SHARE_MEDIA.QQ);
				doShareTweet();
				break;
			case R.id.share_to_qq_zone:
				ShareUtils.doShare(SubjectContentListActivity.this, SHARE_MEDIA.QZONE);
				doShareTweet();
				break;
			case R.id.share_to_runtu:
				doShareToRuntu();
				break;
			case R.id.share_cancel:
			case R.id.share_margin_top:
				if (shareLayout.getVisibility() == View.VISIBLE ) {
					shareLayout.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
	
	private View.OnClickListener mClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// Empty text is ignored. The request uses the subject and the currentTweet chosen in
			// onCommentClick.
			if (id == R.id.subject_send) { // 回复的时候
				String commentText = edit.getText().toString();
				if (!commentText.equals("")) {
					TweetComment tweetComment = new TweetComment();
					tweetComment.setSubid(subject.getSubid());
					tweetComment.setTwid(currentTweet.getTwid());
					tweetComment.setContent(commentText);
					pubTweetCommentTid = FellowService.getInstance().doPubTweetComment(tweetComment);
					input.setVisibility(View.GONE);
					// rooter was disabled in onCommentClick; it is re-enabled after a delay.
					setCreateTweetBtnEnable();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
				}
				
			} else if (id == R.id.subject_tweet_rooter) { // 点击创建
				if (subject != null)
					NewCreateTweetActivity.startActivity(SubjectContentListActivity.this, subject);
			} else { // 右边的剧集图标
				if (subject != null)
					SubjectCardActivity.startActivity((Activity) context, subject);
			}
		}
	};
	
	/**
	 * A refresh starts again from offset 0. The loading and load-more events continue from the
	 * current offset.
	 */
	private LoadingAdapterViewBaseWrap.OnLoadingListener mLoadingListener = new LoadingAdapterViewBaseWrap.OnLoadingListener() {

		@Override
		public void onRefreshing() {
			mOffset = 0;
			doGetSubjectAndTweets();
		}

		@Override
		public void onLoading() {
			doGetSubjectAndTweets();
		}

		@Override
		public void onLoadingMore() {
			doGetSubjectAndTweets();
		}
	};
	
	private SubjectContentAdapter.OnBtnClcker mOnBtnClcker = new SubjectContentAdapter.OnBtnClcker() {

		@Override
		public void onCommentClick(View v, int position) {
			Tweet tweet = adapter.getItem(position);
			// The comment input opens only for tweets posted by someone else; clicks on the user's
			// own tweets do nothing.
			if (tweet.getPublishUser().uid != Long.valueOf(AccountManager.getInstance().getCurrentAccount().mUid)) {
				input.setVisibility(View.VISIBLE);
				// 回复期间禁用创建按钮
				rooter.setEnabled(false);
				currentTweet = tweet;
				edit.setHint("回复" + tweet.getPublishUser().nickname);
				// The field takes focus before showSoftInput so the keyboard attaches to it.
				edit.requestFocus();
				edit.requestFocusFromTouch();
				edit.performClick();
				// 调出软键盘
				InputMethodManager inputManager =(InputMethodManager)SubjectContentListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE); 
		        inputManager.showSoftInput(edit, 0);
			}
		}

		@Override
		public void onLikeClick(View v, int position) {
			preLikePosition = position;
			Tweet tweet = adapter.getItem(position);
			// The current like state decides whether a like or an unlike request is sent.
			if (!tweet.isLike()) {
				likeTweetTid = FellowService.getInstance().doLikeTweet(tweet);
			} else
				likeTweetTid = FellowService.getInstance().doUnLikeTweet(tweet);
		}

		@Override
		public void onShareClick(View v, int position) {
			preShareTweetPosition = position;
			final Tweet preShareTweet = adapter.getItem(preShareTweetPosition);
			mShareUri = String.format(mShareUriFormat, preShareTweet.getTwid());
			mShareTitle = subject.getTitle();
			mShareContent = preShareTweet.getContent();
			// An empty tweet text falls back to a string resource, and a missing tweet image falls
			// back to the subject's icon.
			if (TextUtils.isEmpty(mShareContent)) {
				mShareContent = getString(R.string.runtu);
			}
			mShareImage = preShareTweet.getImgUri();
			if (TextUtils.isEmpty(mShareImage)) {
				mShareImage = subject.getIconUri();
			}
	
			// The share content is registered with ShareUtils before the panel appears, so any
			// platform button shares this tweet.
			ShareUtils.addShareContent(SubjectContentListActivity.this, mShareContent, mShareTitle, mShareImage, mShareUri);
			shareLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReport(Tweet tweet) {
			TipOffActivity.startActivity(SubjectContentListActivity.this, FellowBaseTransaction.TRANSACTION_TIP_OFF_TWEET, tweet.getTwid());
		}

		@Override
		public void onDelete(final long twid) {
			    mDeleteDiaglog = FellowDialogUtils.createEgmBtnDialog(SubjectContentListActivity.this, null, 
						getString(R.string.delete_tweet_comment_dialog_content), 
						getString(R.string.cancel), 
						getString(R.string.confirm), 
						new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Each dialog button carries a DialogInterface button constant as
								// its tag. Only the positive button deletes, and either button
								// dismisses the dialog.
								int which = (Integer) v.getTag();
								switch (which) {
								case DialogInterface.BUTTON_NEGATIVE:

									break;
								case DialogInterface.BUTTON_POSITIVE:
									doDeleteTweet(twid);
									break;
								}
								if (mDeleteDiaglog.isShowing()) {
									mDeleteDiaglog.dismiss();
									mDeleteDiaglog = null;
								}
							}
				});
			    mDeleteDiaglog.show();
			    mDeleteDiaglog.setCanceledOnTouchOutside(true);
		}
	};
	
	/**
	 * Puts the subject in the extras under KEY and starts this screen with a slide-in animation.
	 */
	public static void startActivity(Activity context, Subject topic) {
		Intent intent = new Intent(context, SubjectContentListActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(KEY, topic);
		intent.putExtras(mBundle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		MediaPlayerWrapper.getInstance().doBindService(this);
		// The callback is registered before the layout and the first load, so the first list
		// result is not missed.
		FellowService.getInstance().addListener(mCallBack);
		super.onCreate(savedInstanceState);
		super.setCustomActionBar();

		setActivityFinishAnim(R.anim.push_right_out);
		subject = (Subject) getIntent().getExtras().getSerializable(KEY);
		// With no subject in the extras, no layout is set and no views or listeners are wired.
		if (subject != null) {
			getCustomActionBar().setRightAction(R.drawable.subject_card, "");
			getCustomActionBar().setRightClickListener(mClicker);
			// The subject card button stays disabled until onGetSubjectAndTweets succeeds.
			getCustomActionBar().setRightTitleEnable(false);
			context = this;
			setContentView(R.layout.activity_subject_list);
			input = (RelativeLayout) findViewById(R.id.subject_input);
			edit = (EditText) findViewById(R.id.subject_tweet_edit);
			send = (TextView) findViewById(R.id.subject_send);
			rooter = (RelativeLayout) findViewById(R.id.subject_tweet_rooter);
			lv = (PullListView) findViewById(R.id.subject_list_list);
			
			shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
			shareLayoutTop = (LinearLayout) findViewById(R.id.share_margin_top);
			mWxFriends = (TextView) findViewById(R.id.share_to_wx_friends);
			mWxGroup = (TextView) findViewById(R.id.share_to_wx_group);
			mQQ = (TextView) findViewById(R.id.share_to_qq);
			mQQZone = (TextView) findViewById(R.id.share_to_qq_zone);
			mSinaWeibo = (TextView) findViewById(R.id.share_to_sina_weibo);
			mShareRuntu= (TextView) findViewById(R.id.share_to_runtu);
			mCancel = (TextView) findViewById(R.id.share_cancel);
			
			rooter.setVisibility(View.VISIBLE);
			adapter = new SubjectContentAdapter(this, mOnBtnClcker, SubjectContentAdapter.OTHER);
			lv.setAdapter(adapter);
			lv.setShowIndicator(false);
			lv.getRefreshableView().setDivider(null);
			lv.setOnLoadingListener(mLoadingListener);
			lv.load();
			
			

			// Touching the list closes the share panel and the comment input. It returns false so
			// the list still scrolls and handles the touch.
			lv.getRefreshableView().setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					edit.setHint("");
					if (shareLayout.getVisibility() == View.VISIBLE) {
						shareLayout.setVisibility(View.GONE);
					}
					input.setVisibility(View.GONE);
					setCreateTweetBtnEnable();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
					return false;
				}
			});
			// 分享面板吞掉触摸事件，不向下层传递
			shareLayout.setOnTouchListener(new  View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
				
			});
			send.setOnClickListener(mClicker);
			rooter.setOnClickListener(mClicker);
			mQQ.setOnClickListener(mShareLayoutOnClickListener);
			mQQZone.setOnClickListener(mShareLayoutOnClickListener);
			mCancel.setOnClickListener(mShareLayoutOnClickListener);
			mWxGroup.setOnClickListener(mShareLayoutOnClickListener);
			mWxFriends.setOnClickListener(mShareLayoutOnClickListener);
			mSinaWeibo.setOnClickListener(mShareLayoutOnClickListener);
			mShareRuntu.setOnClickListener(mShareLayoutOnClickListener);
			shareLayoutTop.setOnClickListener(mShareLayoutOnClickListener);
			
			ShareUtils.configPlatforms(this);
		}
	}

	private void doGetSubjectAndTweets() {
		// The returned id is kept so results of older or unrelated requests are ignored in
		// mCallBack.
		getSubjectAndTweetsTid = FellowService.getInstance().doGetSubjectAndTweets(subject.getSubid(), mOffset, mLimit);
	}

	
	private void setCreateTweetBtnEnable() {
		// The Handler posts to the thread that created it, and rooter is enabled again 1500 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				rooter.setEnabled(true);
			}
		}, 1500L);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Playback stops whenever the screen leaves the foreground.
		MediaPlayerWrapper.getInstance().stop();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callback is removed so service results no longer reach this destroyed screen.
		FellowService.getInstance().removeListener(mCallBack);
		MediaPlayerWrapper.getInstance().doUnbindService(this);
	}
	
	private void doDeleteTweet(long twid) {
		mDeleteTweetTid = FellowService.getInstance().doDeleteTweet(twid);
		// The waiting indicator is closed by onDeleteTweet or onDeleteTweetError.
		showWaitting(getString(R.string.delete_tweet));
	}
	
	private void doShareTweet() {
		final Tweet preShareTweet = adapter.getItem(preShareTweetPosition);
		// The server is told about the share only when the adapter still has a tweet at the saved
		// position.
		if (preShareTweet != null)
		{
			mShareTopicTid = FellowService.getInstance().doShareTweet(preShareTweet);
		}
	}
	
	private void doShareToRuntu() {
		final Tweet preShareTweet = adapter.getItem(preShareTweetPosition);
		HashMap<String, String> params = new HashMap<String, String>();
		// The card reuses the title, image and content prepared in onShareClick. getSummaryString
		// is given 20 as the limit for the card text.
		params.put("cardIconUrl", mShareImage);
		params.put("cardTitle", mShareTitle);
		params.put("cardText", FellowTextUtils.getSummaryString(mShareContent, 20));
		params.put("subid", String.valueOf(subject.getSubid()));
		params.put("twid", String.valueOf(preShareTweet.getTwid()));
		ShareToRuntuActivity.startActivity(SubjectContentListActivity.this, FellowSendCardHelper.Module.Tweet, params);
	}
}
