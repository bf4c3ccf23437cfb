/*
 * Shows one topic and one page of its comments, and lets the user reply, like, star, share, report
 * or delete. Each page is its own fragment instance. Paging replaces this fragment with a new one
 * whose arguments carry the page, the reply flag and a list selection, and only page 1 shows the
 * topic header. Requests go through FellowService, which returns a transaction id. The id is kept
 * in a field, and the shared mCallback acts only on replies carrying that id, most of which then
 * set it to -1. The host activity reads the share sheet, more panel and page picker visibility
 * through the public getters and closes them through onKeyDown.
 */
package com.aldelix.fellow.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.AlbumActivity;
import com.aldelix.fellow.activity.BrowseImageActivity;
import com.aldelix.fellow.activity.FellowBaseActivity;
import com.aldelix.fellow.activity.ShareToRuntuActivity;
import com.aldelix.fellow.activity.TipOffActivity;
import com.aldelix.fellow.activity.TopicDetailActivity;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.adapter.CommentListAdapter;
import com.aldelix.fellow.adapter.TopicDetailImageGridAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.chat.adapter.ExpressionAdapter;
import com.aldelix.fellow.chat.adapter.ExpressionPagerAdapter;
import com.aldelix.fellow.chat.utils.SmileUtils;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.CommentManager;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.image.util.ImageUtil;
import com.aldelix.fellow.manager.MediaDataMgr;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.network.bean.GetCommentsBean;
import com.aldelix.fellow.network.bean.GetTopicRelationBean;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.bean.meta.Comment;
import com.aldelix.fellow.network.bean.meta.Topic;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.form.Resource;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.FellowLocationUtils;
import com.aldelix.fellow.utils.FellowSendCardHelper;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.FormatTime;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.utils.ShareUtils;
import com.aldelix.fellow.utils.TimeUtil;
import com.aldelix.fellow.view.AutoSpanTextView;
import com.aldelix.fellow.view.AvatorView;
import com.aldelix.fellow.view.CustomGridView;
import com.aldelix.fellow.view.CustomListView;
import com.aldelix.fellow.view.IndexBodyGridView;
import com.aldelix.fellow.view.PagePicker;
import com.aldelix.fellow.widget.AnimationLinearLayout;
import com.aldelix.fellow.widget.CustomActionBar;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Relies on the host activity being a TopicDetailActivity, for getTid, and a FellowBaseActivity,
 * for the action bar; both casts happen without a type check.
 */
public class TopicDetailFragment extends BaseFragment {
	
	/**
	 * Topic id copied from the loaded topic in onGetTopic and 0 until then; star and delete use
	 * it, while the other requests read the id from the activity.
	 */
	private long tid;
	private CustomListView mCommentList;
	private CommentListAdapter mCommentAdapter;
	private AnimationLinearLayout mMoreLinearLayout;
	private TextView mMoreShare;
	private TextView mMoreStore;
	private TextView mMoreReport;
	private TextView mMoreDelete;
	private TextView mMorePage;
	private View mMaskView;
	private Topic mTopic;
	private User mTopicHoster;
	private CommentListAdapter.OnTopicBtnClickListener mOnTopicBtnClickListener;
	private PagePicker mPagePicker;
	
	private WebView mWebview;
	/**
	 * Local like and share counters, seeded in refreshBottomView and bumped by the like and share
	 * callbacks so the labels change without refetching the topic.
	 */
	private int mLikeCnt;
	private int mShareCnt;

	//HeaderView
	private RelativeLayout mTopicContentHeader;
	private AvatorView mAvator;
	private TextView mNickname;
	private TextView mAge;
	private TextView mPublisherArea;
	private TextView mLocation;
	private TextView mTitle;
	private LinearLayout mContentContainer;
	private CustomGridView mGv;
	private TextView mTop;
	private TextView mEssence;
	
	private CustomActionBar mActionBar;
	
	/**
	 * Star state from onGetTopicRelation. It picks the store icon and label, decides whether
	 * doStarTopic stars or unstars, and flips after each successful star reply.
	 */
	private boolean isStarred;
	
	private RelativeLayout mBtnShareLayout;
	private LinearLayout mBottomLayout;
	private RelativeLayout mMoreLayout;
	
	private LinearLayout mShareMarginTop;
	private RelativeLayout mShareLayout;
	private TextView mShare;
	private TextView mWxFriends;
	private TextView mWxGroup;
	private TextView mQQ;
	private TextView mQQZone;
	private TextView mSinaWeibo;
	private TextView mCancel;
	
	//评论
	private EditText mCommentInput;
	private TextView mSend;
	private TextView mMoreBtn;
	private TextView mRuntu;
	private ImageView mRedPointIv;
	/**
	 * True when the list should scroll to the newest comment after a publish. It travels in the
	 * arguments when the fragment is replaced, and onGetComments clears it once it has scrolled.
	 */
	private boolean isFromReply;
	/**
	 * Set from the page flag of each comments reply; pulling up past the end opens the next page
	 * only while this is true.
	 */
	private boolean mHasMoreComment;
	
	private TextView mSelectPicBtn;
	private TextView mCameraBtn;
	/**
	 * File the camera app is asked to write into, kept across the capture so onActivityResult can
	 * find the photo without reading the result intent.
	 */
	private String mCameraPicPath;
	private String mCommentUpLoadPath;
	private ImageView mCommentUploadImgIv;
	private ImageView mCommentUploadDeleteBtn;
	
	private FrameLayout mCommentUploadImgLayout;
	
	private TextView mExpBtn;
	private LinearLayout mExpressionContainer;
	private ViewPager mExpressionVp;
	private List<String> reslist;
	
	private LinearLayout mPictureLayout;
	private LinearLayout mPictureToolLayout;
	
	//分享
	private String mShareContent;
	private String mShareTitle;
	private String mShareUri;
	private String mShareImage;
	/**
	 * Comments per page: page n starts at offset (n - 1) * 20, and the page count is the comment
	 * count divided by 20, rounded up.
	 */
	private final int mLimit = 20;
	/**
	 * Page this instance shows, taken from the arguments; only page 1 also shows the topic header.
	 */
	private int mPage = 1;
	private String mShareUriFormat = "http://h5.share.example/h5/s/t?tid=%d";
	/**
	 * Id of the comment being answered, or 0 when none is targeted; hideSoftKeyboard(true) resets
	 * it to 0.
	 */
	private long mReplyCid = 0;
	
	/**
	 * Each pattern captures the attribute value after optional spaces around the equals sign and
	 * an optional opening quote, stopping lazily at the first quote, closing angle bracket or
	 * whitespace. For src="a.jpg" width=600, group 1 is a.jpg and 600.
	 */
	private final String mImageUrlPattern = "src\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
	private final String mImageWidthPattern = "width\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
	private final String mImageHeightPattern = "height\\s*=\\s*\"?(.*?)(\"|>|\\s+)";
	
	private Animation mAlphaInAnimation;
	private Animation mAlphaOutAnimation;
	private Animation mPushInAnimation;
	private Animation mPushOutAnimation;
	
	/**
	 * List position to jump to once comments are shown, set by switchFragment through the
	 * arguments and reset to 0 after use.
	 */
	private int mSelection;

	/**
	 * Page shown in the page picker and its upper bound; mTotalPage stays 1 while the topic has no
	 * comments.
	 */
	private int mCurrentPage = 1;
	private int mTotalPage = 1;
	private View mPagePickerMaskView;
	/**
	 * Transaction ids returned by FellowService for each pending request. Callbacks compare
	 * against them, so replies for other requests or other instances are ignored.
	 */
	private int mStarId;
	private int mLikeTopicTid;

	private int mShareTopicTid;
	private int mUploadCommentImgTid;
	private int mPubCommentTid;
	private int mGetCommentTid;
	private int mGetTopicTid;
	private int mDeleteCommentTid;
	private int mDeleteTopicTid;
	private int mGetTopicRelationTid;
	/**
	 * Row of the deleted comment, restored as the list selection after the page reloads.
	 */
	private int mDeleteCommentPosition;
	
	//删除评论 or 帖子
	public AlertDialog mDeleteDiaglog;
	private TextView mLike;
	private TextView mLikeCountTv;
	private TextView mShareCountTv;
	/**
	 * True when the current account published the topic; the more panel then offers delete instead
	 * of report.
	 */
	private boolean isHost;
	private TextView mVoiceTv;
	
	/**
	 * Set before the reload that follows a comment delete, so the cached page is skipped and the
	 * list returns to the deleted row.
	 */
	private boolean isFromDelete;
	private InputMethodManager inputMethodManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doGetTopic();
		initTitleBar();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_topic_detail, container, false);
		// Only instances made by switchFragment have arguments; without them the page stays 1 and
		// no row is preselected.
		if (getArguments() != null) {
			mPage = getArguments().getInt("extra_page");
			isFromReply = getArguments().getBoolean("extra_is_from_reply");	
			mSelection = getArguments().getInt("extra_selection");
			mCurrentPage =mPage;
		}
		
		mCommentList = (CustomListView) view.findViewById(R.id.comment_listview);
		
		mMoreLinearLayout = (AnimationLinearLayout) view.findViewById(R.id.topic_more_layout);
		mMoreShare = (TextView) view.findViewById(R.id.more_share);
		mMoreStore = (TextView) view.findViewById(R.id.more_store);
		mMoreReport = (TextView) view.findViewById(R.id.more_report);
		mMoreDelete = (TextView) view.findViewById(R.id.more_delete);
		mMorePage = (TextView) view.findViewById(R.id.more_page);
		
		mMoreShare.setOnClickListener(mMoreClickListener);
		mMoreStore.setOnClickListener(mMoreClickListener);
		mMoreReport.setOnClickListener(mMoreClickListener);
		mMoreDelete.setOnClickListener(mMoreClickListener);
		mMorePage.setOnClickListener(mMoreClickListener);
				
		mMaskView = view.findViewById(R.id.more_mask);
		// Touching the dim mask closes the more panel and consumes the touch only while the panel
		// is open; otherwise the touch passes through.
		mMaskView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				if (mMoreLinearLayout.getVisibility() == View.VISIBLE) {
					hideTopicMoreLayout();
					ret = true;
				}
				return ret;
			}
		});
		
		// listView点击事件
		mCommentList.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard(true);
				hideMoreLayout();
				return false;
			}
		});
		mCommentList.setOnLoadingListener(new CustomListView.OnLoadingListener() {

			@Override
			public void onUpLoading() {
				// Pulling down on page 2 or later opens the previous page with selection 20, one
				// page of rows, so it opens toward that page's end; page 1 has nothing above it.
				if (mPage > 1) {
					switchFragment(--mPage, R.anim.slide_in_from_top, R.anim.slide_out_to_bottom, 20);
				}
			}

			@Override
			public void onDownLoading() {
				// Pulling up opens the next page only if the last comments reply said more
				// comments exist.
				if (mHasMoreComment) {
					switchFragment(++mPage, R.anim.slide_in_from_bottom, R.anim.slide_out_to_top, 0);
				}
			}
		});

		// listview 和 adapter
		mCommentAdapter = new CommentListAdapter(getActivity());
		mOnTopicBtnClickListener = new CommentListAdapter.OnTopicBtnClickListener() {

			@Override
			public void onReport(int position) {
				
				TipOffActivity.startActivity(getActivity(), FellowBaseTransaction.TRANSACTION_TIP_OFF_COMMENT, mCommentAdapter.getReplyCid(position));
			}

			@Override
			public void onReplay(int position) {
				// Replying to a row stores the target comment id, puts its author's nickname in
				// the hint and raises the keyboard; the next send posts with this cid.
				String replyNickname = mCommentAdapter.getUserNick(position);
				long replyCid = mCommentAdapter.getReplyCid(position);
				showSoftKeyboard();
				mCommentInput.setHint("回复" + replyNickname);
				mCommentInput.requestFocus(); // 获取焦点
				mReplyCid = replyCid;
			}


			@Override
			public void onReadTopic(int position) {
			}

			@Override
			public void onDeleteComment(long cid, int position) {
				// Deletion waits for confirmation. The clicked button's tag holds the AlertDialog
				// button constant, and only the positive button deletes, while any button closes
				// the dialog and clears the field.
				mDeleteDiaglog = FellowDialogUtils.createEgmBtnDialog(getActivity(), null, getString(R.string.delete_comment_dialog_content), 
						getString(R.string.cancel), getString(R.string.confirm), new OnClickListener() {
					@Override
					public void onClick(View v) {
						int which = (Integer) v.getTag();
		                switch (which) {
		                	case AlertDialog.BUTTON_POSITIVE:
		                		doDeleteComment(cid, position);
		                		break;
		                	default:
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
		mCommentAdapter.setOnTopicBtnClickListener(mOnTopicBtnClickListener);
		
		mCommentList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item clicks can land on the header view, so only Comment items are handled, and
				// deleted comments cannot be replied to.
				if (parent.getAdapter().getItem(position) instanceof Comment) {
					Comment comment = (Comment) parent.getAdapter().getItem(position);
					if (!comment.deleted) {
						String replyNickname = comment.publishUser.nickname;
						long replyCid = comment.cid;
						showSoftKeyboard();
						mCommentInput.setHint("回复" + replyNickname);
						mCommentInput.requestFocus(); // 获取焦点
						mReplyCid = replyCid;
					}
				}
			}
		});
				
		mPagePickerMaskView = view.findViewById(R.id.pagepicker_mask);
		// Same pattern as the more mask: closes the page picker and consumes the touch only while
		// the picker is visible.
		mPagePickerMaskView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				if (mPagePicker.getVisibility() == View.VISIBLE) {
					HidePageLayout();
					ret = true;
				}
				return ret;
			}
		});
		
		mPagePicker = (PagePicker) view.findViewById(R.id.page_picker);
		mPagePicker.setOnNumberPickerBtnListener(new PagePicker.NumberPickerBtnListener() {
			
			@Override
			public void onSkip(int page) {
				HidePageLayout();
				mPage =  page;
				mCurrentPage = page;
				switchFragment(mPage, 0, 0, 0);
			}
			
			@Override
			public void onCancel() {
				HidePageLayout();
			}
		});
		
		// Inflated without a parent so it can become a list header. Only page 1 adds it, which
		// shifts every comment row there down by one position.
		mTopicContentHeader = (RelativeLayout) inflater.inflate(R.layout.view_topic_detail_content, null);
		initHeaderView(mTopicContentHeader);//其实就是显示话题+媒体等
        if (mPage == 1) {//第一页才会显示话题详情
        	mCommentList.addHeaderView(mTopicContentHeader);
        }
		
		mCommentList.setAdapter(mCommentAdapter);
		initShareLayout(view);
		initBottomLayout(view);
		// Runs after initBottomLayout because doGetComents may show the bottom layout when a
		// cached page exists.
		doGetComents(mPage);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registers for service replies; onDestroy removes this listener and unbinds the media
		// service bound below.
		FellowService.getInstance().addListener(mCallback);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		MediaPlayerWrapper.getInstance().doBindService(getActivity());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MediaPlayerWrapper.getInstance().doUnbindService(getActivity());
		FellowService.getInstance().removeListener(mCallback);
		// The WebView exists only for LINK media, and it is destroyed and dropped with the
		// fragment.
		if (mWebview != null) {
			mWebview.destroy();
			mWebview = null;
		}
	}

	private void initTitleBar() {
		// The right action starts disabled and onGetTopicRelation enables it, so the more panel
		// cannot open before the star state is known.
		mActionBar = ((FellowBaseActivity) getActivity()).getCustomActionBar();
		mActionBar.setMiddleTitle(R.string.detail);
		mActionBar.setRightAction(R.drawable.icon_topic_more, null);
		mActionBar.setRightTitleEnable(false);
		mActionBar.setLeftClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.title_left) {
					getActivity().finish();
				}
			}
		});
		mActionBar.setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard(true);
				// Hosts see delete instead of report. The store item is relabelled from isStarred
				// each time before the panel opens.
				if (isHost) {
					mMoreReport.setVisibility(View.GONE);
					mMoreDelete.setVisibility(View.VISIBLE);
				}
				if (isStarred) {
					mMoreStore.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_more_unstore, 0, 0);
					mMoreStore.setText(getString(R.string.unstar));
				} else {
					mMoreStore.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_more_store, 0, 0);
					mMoreStore.setText(getString(R.string.star));
				}
				// One tap closes whichever overlay is open, share sheet first, then page picker;
				// only when neither is open does it toggle the more panel.
				if (mShareLayout.getVisibility() == View.VISIBLE) {
					hideShareLayout();
				} else if (mPagePicker.getVisibility() == View.VISIBLE) {
					HidePageLayout();
				} else if (mMoreLinearLayout.getVisibility() != View.VISIBLE) {
					showTopicMoreLayout();
				} else {
					hideTopicMoreLayout();
				}
			}
		});
	}
	
	/**
	 * Builds a fresh instance for the given page and swaps it into the activity container. The
	 * bottom bar is hidden here and shown again once the new instance has comments. isFromReply is
	 * carried over, so a publish that moves pages still scrolls to the new comment.
	 */
	private void switchFragment(int page, int upAnimation, int downAnimation, int selection) {
		FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putInt("extra_page", page);
		bundle.putBoolean("extra_is_from_reply", isFromReply);
		bundle.putInt("extra_selection", selection);
		Fragment fragment =new TopicDetailFragment();
		fragment.setArguments(bundle);
		ft.setCustomAnimations(upAnimation,downAnimation);
		ft.replace(R.id.activity_topic_detail_container_id, fragment);		
		mBottomLayout.setVisibility(View.GONE);
		ft.commit();
	}
	
	private void initHeaderView(View header) {
		// Binds header views; the like button lives in the header and shares mBottomBtnListener.
		mAvator = (AvatorView) header.findViewById(R.id.avator);
		mNickname = (TextView) header.findViewById(R.id.nickname);
		mAge = (TextView) header.findViewById(R.id.age);
		mPublisherArea = (TextView) header.findViewById(R.id.area);
		mLocation = (TextView) header.findViewById(R.id.location);
		mTitle = (TextView) header.findViewById(R.id.title);
		mContentContainer = (LinearLayout) header.findViewById(R.id.topic_content_container);
		mGv = (CustomGridView) header.findViewById(R.id.custom_gridview);
		
		mLike = (TextView) header.findViewById(R.id.like);
		mLike.setOnClickListener(mBottomBtnListener);
		mLikeCountTv = (TextView) header.findViewById(R.id.like_count);
		mTop = (TextView) header.findViewById(R.id.topic_top);
		mEssence = (TextView) header.findViewById(R.id.topic_essence);
	}
	
	private void initShareLayout(View view) {
		ShareUtils.configPlatforms(getActivity());
		mAlphaInAnimation = AnimationUtils.loadAnimation(getActivity(),	R.anim.alpha_in);
		mAlphaOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out);
		mPushInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
		mPushOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
		// The slide-out listener hides the sheet and its backdrop only when the exit animation
		// ends, so hideShareLayout only has to start the animations.
		mPushOutAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mShareLayout.setVisibility(View.GONE);
				mShareMarginTop.setVisibility(View.GONE);
			}
		});
		
		mShareLayout = (RelativeLayout) view.findViewById(R.id.share_layout);
		// The sheet's id has no case in mBottomBtnListener, so taps on its background do nothing,
		// and the click sound is turned off.
		mShareLayout.setOnClickListener(mBottomBtnListener);
		mShareLayout.setSoundEffectsEnabled(false);
		
		mShareMarginTop = (LinearLayout) view.findViewById(R.id.share_margin_top);
		// Touching the backdrop above the sheet closes it and consumes the touch only while the
		// sheet is visible.
		mShareMarginTop.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean ret = false;
				if (mShareLayout.getVisibility() == View.VISIBLE) {
					hideShareLayout();
					ret = true;
				}
				return ret;
			}
		});
		mWxFriends = (TextView) view.findViewById(R.id.share_to_wx_friends);
		mWxFriends.setOnClickListener(mBottomBtnListener);
		mWxGroup = (TextView) view.findViewById(R.id.share_to_wx_group);
		mWxGroup.setOnClickListener(mBottomBtnListener);
		mQQ = (TextView) view.findViewById(R.id.share_to_qq);
		mQQ.setOnClickListener(mBottomBtnListener);
		mQQZone = (TextView) view.findViewById(R.id.share_to_qq_zone);
		mQQZone.setOnClickListener(mBottomBtnListener);
		mSinaWeibo = (TextView) view.findViewById(R.id.share_to_sina_weibo);
		mSinaWeibo.setOnClickListener(mBottomBtnListener);
		mRuntu = (TextView) view.findViewById(R.id.share_to_runtu);
		mRuntu.setOnClickListener(mBottomBtnListener);
		mCancel = (TextView) view.findViewById(R.id.share_cancel);
		mCancel.setOnClickListener(mBottomBtnListener);
	}

	public View initBottomLayout(View view) {
		mBottomLayout = (LinearLayout) view.findViewById(R.id.bottom_layout);
		mSend = (TextView) view.findViewById(R.id.send);
		mSend.setOnClickListener(mBottomBtnListener);
		mMoreBtn = (TextView)view.findViewById(R.id.btn_more);
		mMoreBtn.setOnClickListener(mBottomBtnListener);
		mRedPointIv = (ImageView)view.findViewById(R.id.red_point);
		mMoreLayout = (RelativeLayout) view.findViewById(R.id.more_layout);
		mCommentInput = (EditText) view.findViewById(R.id.comment_input);
		mCommentInput.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideMoreLayout();
				return false;
			}
		});
		// Every edit rechecks whether the send button or the share button is shown.
		mCommentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				setSendBtnEnable();
			}
		});
		mPictureLayout = (LinearLayout) view.findViewById(R.id.picture_layout);
		mPictureToolLayout = (LinearLayout) view.findViewById(R.id.picture_tool_layout);
		mSelectPicBtn = (TextView) view.findViewById(R.id.btn_bottom_picture);
		mSelectPicBtn.setOnClickListener(mBottomBtnListener);
		mCameraBtn = (TextView) view.findViewById(R.id.btn_bottom_camera);
		mCameraBtn.setOnClickListener(mBottomBtnListener);
		
		mCommentUploadImgLayout = (FrameLayout) view.findViewById(R.id.comment_upload_image_layout);
		mCommentUploadImgIv = (ImageView) view.findViewById(R.id.comment_upload_image);
		mCommentUploadDeleteBtn = (ImageView) view.findViewById(R.id.comment_upload_image_delete);
		mCommentUploadDeleteBtn.setOnClickListener(mBottomBtnListener);
			
		mExpBtn = (TextView)view.findViewById(R.id.btn_expression);
		mExpBtn.setOnClickListener(mBottomBtnListener);
		mExpressionContainer = (LinearLayout)view.findViewById(R.id.ll_face_container);
		mExpressionVp = (ViewPager)view.findViewById(R.id.vPager);
		mBtnShareLayout = (RelativeLayout) view.findViewById(R.id.btn_share_layout);
		mShare = (TextView) view.findViewById(R.id.share);
		mShare.setOnClickListener(mBottomBtnListener);
		mShareCountTv = (TextView) view.findViewById(R.id.share_count);
		
		// 78 expression names are split into four pager pages of 20, 20, 20 and 18, each ending
		// with a delete key.
		reslist = getExpressionRes(78);
		List<View> views = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		View gv2 = getGridChildView(2);
		View gv3 = getGridChildView(3);
		View gv4 = getGridChildView(4);
		views.add(gv1);
		views.add(gv2);
		views.add(gv3);
		views.add(gv4);
		
		mExpressionVp.setAdapter(new ExpressionPagerAdapter(views));
		return view;
	}
	
	/*获取表情对应的ee_的资源*/
	public List<String> getExpressionRes(int getSum ){             
	    List<String> reslist = new ArrayList<String>();
	    for(int x= 1; x <= getSum; x++){
	    	String filename = "ee_" + x;
	        reslist.add(filename);
	    }
	    return reslist;
	 }

	/*获取menu中的viewpage的view*/
	private View getGridChildView(int i) {
		View view = View.inflate(getActivity(), R.layout.view_expression, null);
		IndexBodyGridView gv = (IndexBodyGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if(i==1){
			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		}else if(i==2){
			list.addAll(reslist.subList(20, 40));
		}else if(i==3){
			list.addAll(reslist.subList(40, 60));
		}else if(i==4){
			list.addAll(reslist.subList(60, reslist.size()));
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(),1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
				// A name is looked up by reflection as a public static String field of SmileUtils,
				// and the field's value becomes spanned text appended at the end of the input. Any
				// exception, such as a missing field, is swallowed and the tap does nothing.
				String filename = expressionAdapter.getItem(position);
				try {
					if (filename != "delete_expression") {
						Class<?> clz = Class.forName("com.aldelix.fellow.chat.utils.SmileUtils");
						Field field = clz.getField(filename);
						mCommentInput.append(SmileUtils.getSmiledText(getActivity(), (String) field.get(null)));
					} else {
						// The delete key works backwards from the cursor. If the text from the
						// last [ before the cursor up to the cursor is a known expression key, the
						// whole token goes; otherwise one character goes. For ab[xx] with the
						// cursor at 6, the last [ is at 2, so [xx] is removed if it is a key.
						if (!TextUtils.isEmpty(mCommentInput.getText())) {
							int selectionStart = mCommentInput.getSelectionStart();
							if (selectionStart > 0) {
								String tempStr = mCommentInput.getText().toString().substring(0,selectionStart);
								int i = tempStr.lastIndexOf("[");
								if (i != -1) {
									CharSequence cs = tempStr.substring(i,selectionStart);
									if (SmileUtils.containsKey(cs.toString()))
										mCommentInput.getEditableText().delete(i,selectionStart);
									else
										mCommentInput.getEditableText().delete(selectionStart - 1,selectionStart);
								} else {
									mCommentInput.getEditableText().delete(selectionStart - 1,selectionStart);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
		return view;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void refreshHeaderView(final Topic topic) {
		final User mPublishUser = topic.publishUser;
		if (topic.top) {
			mTop.setVisibility(View.VISIBLE);
		} else {
			mTop.setVisibility(View.GONE);
		}
		if (topic.digest) {
			mEssence.setVisibility(View.VISIBLE);
		} else {
			mEssence.setVisibility(View.GONE);
		}
		
		// TEXT bodies are split into lines. A line containing <img becomes an image sized from its
		// width and height attributes; any other line becomes a text view.
		if (topic.type.equals("TEXT")) {
			String[] contentArr = topic.content.split("\n");
			for (int i = 0; i < contentArr.length; i++) {
				if (isTextElement(contentArr[i])) {
					AutoSpanTextView tv = new AutoSpanTextView(getActivity());
					LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, PlatformUtils.dip2px(getActivity(), 10));
					tv.setGravity(Gravity.START);
					tv.setSpanText(contentArr[i]);
					tv.setLineSpacing(10, 1.0f);
					// Every text line except the last gets a 10dp bottom margin.
					if (i < contentArr.length - 1) {
						tv.setLayoutParams(lp);
					}
					mContentContainer.addView(tv);
				} else {
					String src = getImageSrc(contentArr[i]);
					int[] metrics = getImageMetrics(contentArr[i]);
					int[] displayMetrics = PlatformUtils.getDisplayMetrics(getActivity());
					// Scales the declared height by the ratio of the declared width to the screen
					// width less 30dp. On a 1080px screen at 3x density the usable width is 990px,
					// so a 600x400 image gives a ratio of about 0.606 and a height of 660. Without
					// a width attribute the ratio is 0 and the height wraps.
					double raido = (double) metrics[0] / (double) (displayMetrics[0] - PlatformUtils.dip2px(getActivity(), 30));
					int imageWidth = displayMetrics[0];
					int imageHeight = raido > 0 ? (int) (metrics[1] / raido) : LayoutParams.WRAP_CONTENT;
					LinearLayout.LayoutParams lp = new LayoutParams(imageWidth, imageHeight);
					ImageView iv = new ImageView(getActivity());
					iv.setBackgroundColor(getResources().getColor(R.color.C_FFFFFF));
					iv.setScaleType(ScaleType.FIT_START);
					iv.setLayoutParams(lp);
					// The ImageAsyncCallback tag carries the view and the URL for the asynchronous
					// load.
					iv.setTag(new ImageAsyncCallback(iv, src));
					mContentContainer.addView(iv);
				}
			}
			// An attached IMAGE medium is sized as if 320 wide, so its height works out to the
			// screen width less 30dp, e.g. 990px on the screen above.
			if (topic.media != null && topic.media.type.equalsIgnoreCase("IMAGE")) {
				int[] displayMetrics = PlatformUtils.getDisplayMetrics(getActivity());
				double raido = ((double) 320) / (double) (displayMetrics[0] - PlatformUtils.dip2px(getActivity(), 30));
				int imageWidth = displayMetrics[0];
				int imageHeight = (int) (320 / raido);
				LinearLayout.LayoutParams lp = new LayoutParams(imageWidth, imageHeight);
				ImageView iv = new ImageView(getActivity());
				iv.setScaleType(ScaleType.FIT_START);
				iv.setLayoutParams(lp);
				iv.setTag(new ImageAsyncCallback(iv, topic.media.uri));
				mContentContainer.addView(iv);
			}	
		} else if (topic.type.equals("MEDIA")) {
			if (topic.media.type.equals("AUDIO")) {
				// Audio shows its seconds from the media description followed by two apostrophes,
				// and the label toggles playback.
				String voiceDuration = String.valueOf(topic.media.desc.get("seconds"));
				View root = LayoutInflater.from(getActivity()).inflate(R.layout.view_topic_voice_layout, null);
				mVoiceTv = (TextView) root.findViewById(R.id.voice);
				mVoiceTv.setText("" + voiceDuration + "''");
				mVoiceTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only IDLE starts playback, after checking for a URI and a network
						// connection; PLAYING stops; other states ignore the tap. The listener
						// registered after play drives the label's selected state.
						switch (MediaPlayerWrapper.getInstance().getPlayStatus()) {
						case IDLE:
							if (!TextUtils.isEmpty(topic.media.uri)) {
								if (PlatformUtils.hasConnected(getActivity())) {
									MediaPlayerWrapper.getInstance().play(topic.media.uri);
									MediaPlayerWrapper.getInstance().registerMediaListener(mMediaListener);
								} else {
									showToast(R.string.no_network);
								}
							} else {
								showToast(R.string.no_audio_resource);
							}
							break;
						case PLAYING:
							MediaPlayerWrapper.getInstance().stop();
							break;
						default:
							break;
						}
					}
				});
				TextView mContentTv = (TextView) root.findViewById(R.id.topic_content);
				Spannable span = SmileUtils.getSmiledText(getActivity(), topic.content);
				mContentTv.setText(span, BufferType.SPANNABLE);
				mContentTv.setLineSpacing(10, 1.0f);
				mContentContainer.addView(root);
			} else if (topic.media.type.equals("LINK")) {
				View root = LayoutInflater.from(getActivity()).inflate(R.layout.view_topic_video_layout, null);
				// LINK media load in a WebView with JavaScript on and file access off. Width is
				// the screen width in dp less 30 and height is 70 percent of it, so a 360dp screen
				// gives 330 and 231.
				mWebview = (WebView) root.findViewById(R.id.webview);
				mWebview.getSettings().setJavaScriptEnabled(true);
				mWebview.getSettings().setAllowFileAccess(false);
				DisplayMetrics dm = new DisplayMetrics();
				android.view.WindowManager wm = (android.view.WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
				Display display = wm.getDefaultDisplay();
				display.getMetrics(dm);
				int width = PlatformUtils.px2dip(getActivity(), dm.widthPixels) - 30; 
				int height = (int) (width * 0.7);
				
				StringBuilder sb = new StringBuilder(topic.media.uri);
				// The size is appended with &, so the link is expected to carry a query string
				// already.
				sb.append("&width=").append(width).append("&height=").append(height);
				
				String linkScheme = Uri.parse(topic.media.uri).getScheme();
				// Only http and https links are loaded; any other scheme leaves the web view empty
				// while the text below still shows.
				if ("http".equalsIgnoreCase(linkScheme) || "https".equalsIgnoreCase(linkScheme)) {
					mWebview.loadUrl(sb.toString());
				}
				TextView mContentTv = (TextView) root.findViewById(R.id.topic_content);
				mContentTv.setLineSpacing(10, 1.0f);
				Spannable span = SmileUtils.getSmiledText(getActivity(), topic.content);
				mContentTv.setText(span, BufferType.SPANNABLE);
				mContentContainer.addView(root);
			} else if (topic.media.type.equals("IMAGE") || topic.media.type.equals("B_IMAGE")) {
				String url = topic.media.uri;
				int[] displayMetrics = PlatformUtils.getDisplayMetrics(getActivity());
				double raido = ((double) 320) / (double) (displayMetrics[0] - PlatformUtils.dip2px(getActivity(), 30));
				int imageWidth = displayMetrics[0];
				int imageHeight = (int) (320 / raido);
				LinearLayout.LayoutParams lp = new LayoutParams(imageWidth, imageHeight);
				ImageView iv = new ImageView(getActivity());
				iv.setScaleType(ScaleType.FIT_START);
				iv.setLayoutParams(lp);
				iv.setTag(new ImageAsyncCallback(iv, url));
				mContentContainer.addView(iv);
			}
		}	
		
		// The grid appears only when there are picture URIs; a tap opens the image browser at the
		// tapped index.
		if (topic.imgUris != null && topic.imgUris.size() > 0) {
			mGv.setVisibility(View.VISIBLE);
			mGv.setAdapter(new TopicDetailImageGridAdapter(getActivity(),topic.imgUris));
			mGv.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BrowseImageActivity.startActivity(getActivity(), topic.imgUris, position);
				}
			});
		}
		
		mAvator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_80, mPublishUser.avatorUri, new OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoBrowseActivity.startActivity(getActivity(), mPublishUser.uid,false);
			}
		});
		mNickname.setText(mPublishUser.nickname);
		// Any gender value other than MALE, compared without case, gets the female colour and
		// icon.
		if (mPublishUser.gender.equalsIgnoreCase("MALE")) {
			mAge.setTextColor(getResources().getColor(R.color.C_0087E5));
			mAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_select_sex_male_normal), null, null, null);
		} else {
			mAge.setTextColor(getResources().getColor(R.color.C_F30000));
			mAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_select_sex_female_normal), null, null, null);
		}
		// An age of 0 or less leaves the label empty, so only the gender icon shows.
		if (mPublishUser.age > 0) {
			mAge.setText(mPublishUser.age + "");
		} else {
			mAge.setText("");
		}
		
		String provinceSname = topic.publishUser.bornArea.provinceSname;
		String citySname = topic.publishUser.bornArea.citySname;
		String districtSname = topic.publishUser.bornArea.districtSname;
		
		// Builds the area from the born-area short names. Three listed province names show only
		// the province. Three listed city names show province and city. Three listed placeholder
		// city values show province and district. Everything else shows all three, joined by the
		// dot string.
		if (!provinceSname.equals("香港")&&!provinceSname.equals("澳门")&&!provinceSname.equals("台湾")) {
			if (!citySname.equals("东莞")&&!citySname.equals("中山")&&!citySname.equals("嘉峪关")) {
				if (!citySname.equals("县")&&!citySname.equals("省直辖")&&!citySname.equals("市辖区")) {
					mPublisherArea.setText(provinceSname+getResources().getString(R.string.dot)+citySname +getResources().getString(R.string.dot)+ districtSname);
				} else {
					mPublisherArea.setText(provinceSname+getResources().getString(R.string.dot)+districtSname);
				}
			} else {
				mPublisherArea.setText(provinceSname+getResources().getString(R.string.dot)+citySname);
			}
		} else {
			mPublisherArea.setText(provinceSname);
		}
		
		// Distance runs from the current account's stored position to the publisher's session
		// location and is shown with the publish time.
		double myLatitude = AccountManager.getInstance().getCurrentAccount().mLatitude;
		double myLongitude = AccountManager.getInstance().getCurrentAccount().mLongitude;
		double opLatitude = topic.publishUser.session.location.latitude;
		double opLongitude = topic.publishUser.session.location.longitude;
		String dis = FellowLocationUtils.getDistance(myLatitude, myLongitude, opLatitude, opLongitude);
		String publishTime = TimeUtil.covert2DisplayTime(topic.publishTime, FormatTime.RULE_B);				
		mLocation.setText(String.format(getResources().getString(R.string.location_and_time), dis, publishTime));

		Spannable span = SmileUtils.getSmiledText(getActivity(), topic.title);
		mTitle.setText(span, BufferType.SPANNABLE);
	}
	
	/**
	 * Sets the share text, title, link and cover image, and seeds the counters. The like count is
	 * blank at 0 or less and shows 999+ above 999. The share count is hidden at 0 or less and
	 * capped at 999 without a plus.
	 */
	private void refreshBottomView(Topic topic) {
		mShareContent = getString(R.string.runtu);
		mShareTitle = topic.title;
		mShareUri = String.format(mShareUriFormat, topic.tid);
		mShareImage = topic.coverUri;
		ShareUtils.addShareContent(getActivity(), mShareContent, mShareTitle, mShareImage, mShareUri);//分享内容设置
		mLikeCnt = topic.likeCnt;
		mShareCnt = topic.shareCnt;
		if (topic.likeCnt <= 0) {
			mLikeCountTv.setText("");
		} else if (topic.likeCnt > 999) {
			mLikeCountTv.setText("999+");
		} else {
			mLikeCountTv.setText(topic.likeCnt + "");
		}
		if (topic.shareCnt <= 0) {
			mShareCountTv.setVisibility(View.GONE);
		} else {
			mShareCountTv.setVisibility(View.VISIBLE);
			if (topic.shareCnt > 999) {
				mShareCountTv.setText("999");
			} else {
				mShareCountTv.setText(topic.shareCnt + "");
			}
		}
	}

	private void doGetTopic() {
		// Uses the activity's topic id rather than tid, because tid is filled in only after this
		// request answers.
		mGetTopicTid = FellowService.getInstance().doGetTopicByTid(((TopicDetailActivity) getActivity()).getTid());
	}

	private void doGetComents(int page) {
		// Shows the cached copy of the page at once unless isFromDelete or isFromReply is set;
		// those reloads wait for the server reply, which also does their scrolling. The server
		// request always follows, and page 3 asks for offset 40 with 20 rows.
		GetCommentsBean bean = CommentManager.getInstance().getSinglePageComments(((TopicDetailActivity) getActivity()).getTid(),page);
		if (bean != null && !isFromDelete && !isFromReply) {
			mCommentAdapter.clearList();
			mCommentAdapter.setList((ArrayList<Comment>) bean.commentArray);
			if (mSelection > 0) {
				mCommentList.setSelection(mSelection);
				mSelection = 0;
			}
			if (mBottomLayout.getVisibility() == View.GONE) {
				mBottomLayout.setVisibility(View.VISIBLE);
			}
		}
		mGetCommentTid = FellowService.getInstance().doGetComments(((TopicDetailActivity) getActivity()).getTid(),(page-1)*mLimit, mLimit);
	}

	private void doStarTopic() {
		// Sends the opposite of the current state and shows the waiting text for that action;
		// isStarred flips only in onStarTopic.
		mStarId = FellowService.getInstance().doStarTopic(FellowBaseTransaction.TRANSACTION_STAR_TOPIC, tid,!isStarred);
		if (!isStarred) {
			showWaitting(getString(R.string.starring));
		} else {
			showWaitting(getString(R.string.unStarring));
		}
	}
	
	private void doPubComment(final String content,  final long replyCid) {
		// With a picture attached the upload goes first, and onUploadResource publishes the input
		// text and reply target as they stand at that moment, so content is unused on that path.
		// Without a picture the comment is published directly. The waiting text covers both paths.
		if (!TextUtils.isEmpty(mCommentUpLoadPath)) {
			doUploadImage();
		} else {
			mPubCommentTid = FellowService.getInstance().doPubComment(((TopicDetailActivity) getActivity()).getTid(), content, replyCid, null);
		}
		showWaitting(getResources().getString(R.string.publishing_comment));
	}
	
	private void doLikeTopic() {
		mLikeTopicTid = FellowService.getInstance().doLikeTopicByTid(((TopicDetailActivity) getActivity()).getTid());
	}

	private void doGetTopicRelation() {
		mGetTopicRelationTid = FellowService.getInstance().doGetTopicRelationByTid(((TopicDetailActivity) getActivity()).getTid());
	}
	
	private void doShareTopic() {
		mShareTopicTid = FellowService.getInstance().doShareTopicByTid(((TopicDetailActivity) getActivity()).getTid());
	}

	private void doShareToRuntu() {
		// Builds a card from the loaded topic: cover, title, a summary from FellowTextUtils with
		// 20 as its limit, and the id. mTopic must already be loaded.
		final HashMap<String, String> params = new HashMap<String, String>();
		params.put("cardIconUrl", mTopic.coverUri);
		params.put("cardTitle", mTopic.title);
		params.put("cardText", FellowTextUtils.getSummaryString(mTopic.content, 20));
		params.put("tid", String.valueOf(mTopic.tid));
		ShareToRuntuActivity.startActivity(getActivity(), FellowSendCardHelper.Module.Topic, params);
	}
	
	private void doDeleteComment(long cid, int position) {
		// The position is stored so onGetComments can restore it after the reload.
		mDeleteCommentPosition = position;
		mDeleteCommentTid = FellowService.getInstance().doDeleteComment(cid);
		showWaitting(getString(R.string.delete_comment));
	}
	
	private void doDeleteTopic(long tid) {
		mDeleteTopicTid = FellowService.getInstance().doDeleteTopic(tid);
		showWaitting(getString(R.string.delete_topic));
	}

	private void hideSoftKeyboard(boolean isResetReplyCid) {
		// Hides the keyboard only when the window is not already set to hidden and some view has
		// focus. Passing true also forgets the reply target and restores the default hint; the
		// expression and more buttons pass false so the reply continues.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getActivity().getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if (isResetReplyCid) {
			mReplyCid = 0;
			mCommentInput.setHint(R.string.give_comment);
		}
	}
	
	private void showTopicMoreLayout() {
		// Fades the mask in over 500 ms while the panel slides down from the top. The left title
		// is disabled while any overlay is open and enabled again when it closes.
		if (mMoreLinearLayout.getVisibility() != View.VISIBLE) {
			AlphaAnimation mMaskShowAnimation = new AlphaAnimation(0.0f, 1.0f);
			mMaskShowAnimation.setDuration(500);
			mMaskShowAnimation.setInterpolator(new LinearInterpolator());
			mMaskView.startAnimation(mMaskShowAnimation);
			mMaskView.setVisibility(View.VISIBLE);
			
			mMoreLinearLayout.showFromTopSlideView();
			mActionBar.setLeftTitleEnable(false);
		}
	}

	private void hideTopicMoreLayout() {
		if (mMoreLinearLayout.getVisibility() == View.VISIBLE) {
			AlphaAnimation mMaskHideAnimation = new AlphaAnimation(1.0f, 0.0f);
			mMaskHideAnimation.setDuration(500);
			mMaskHideAnimation.setInterpolator(new LinearInterpolator());
			mMaskView.startAnimation(mMaskHideAnimation);
			mMaskView.setVisibility(View.GONE);
			
			mMoreLinearLayout.hideFromTopSlideView();
			mActionBar.setLeftTitleEnable(true);
		}
	}
	
	private void hideMoreLayout() {
		// Hides the expression and picture area below the input.
		mMoreLayout.setVisibility(View.GONE);
		mActionBar.setLeftTitleEnable(true);
	}
	
	private void showMoreLayout() {
		mMoreLayout.setVisibility(View.VISIBLE);
		mActionBar.setLeftTitleEnable(false);
	}
	
	private void showPictureLayout() {	
		// The picture tools and the attached preview swap places, and the red dot shows only while
		// a picture is attached.
		mPictureToolLayout.setVisibility(View.VISIBLE);
		mCommentUploadImgLayout.setVisibility(View.GONE);
		mRedPointIv.setVisibility(View.GONE);
	}
	
	private void hidePictureLayout() {
		mPictureToolLayout.setVisibility(View.GONE);
		mCommentUploadImgLayout.setVisibility(View.VISIBLE);
		mRedPointIv.setVisibility(View.VISIBLE);
	}
	
	private void showSoftKeyboard() {
		View v = getActivity().getWindow().getDecorView();
		// Needs a window token, so it does nothing before the view is attached.
		if (v != null && v.getWindowToken() != null) {
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		}
	}
	
	public void hideShareLayout() {
		// Visibility goes to GONE in the exit animation listener, so the sheet stays visible while
		// it slides out.
		mShareLayout.startAnimation(mPushOutAnimation);
		mShareMarginTop.startAnimation(mAlphaOutAnimation);
		mActionBar.setLeftTitleEnable(true);
	}

	private void showShareLayout() {
		mShareLayout.setVisibility(View.VISIBLE);
		mShareLayout.startAnimation(mPushInAnimation);
		mShareMarginTop.setVisibility(View.VISIBLE);
		mShareMarginTop.startAnimation(mAlphaInAnimation);
		mActionBar.setLeftTitleEnable(false);
	}
	
	private void showPageLayout() {
		mPagePicker.setVisibility(View.VISIBLE);
		mPagePickerMaskView.setVisibility(View.VISIBLE);
		mActionBar.setLeftTitleEnable(false);
	}
	
	private void HidePageLayout() {
		mPagePicker.setVisibility(View.GONE);
		mPagePickerMaskView.setVisibility(View.GONE);
		mActionBar.setLeftTitleEnable(true);
	}
	
	private void setSendBtnEnable() {
		String comment = mCommentInput.getEditableText().toString();
		// Send replaces the share button whenever there is text or an attached picture; with
		// neither, the share button returns.
		if (!TextUtils.isEmpty(comment) || !TextUtils.isEmpty(mCommentUpLoadPath)) {
			mSend.setVisibility(View.VISIBLE);
			mBtnShareLayout.setVisibility(View.GONE);
		} else {
			mSend.setVisibility(View.GONE);
			mBtnShareLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean isTextElement(String content) {
		// Any line containing <img counts as an image line, even if it also holds text.
		if (content.contains("<img")) {
			return false;
		}
		return true;
	}

	private String getImageSrc(String content) {
		String ret = "";
		// Keeps the last match, so when a line has several src attributes the last one wins; no
		// match gives an empty string.
		Pattern imgSrcPattern = Pattern.compile(mImageUrlPattern);
		Matcher m = imgSrcPattern .matcher(content);
		while (m.find()) {
			ret =  m.group(1);
		}
		return ret;
	}

	private int[] getImageMetrics(String content) {
		// Returns {width, height}, each from the last match and 0 when the attribute is absent.
		int[]  metrics = new int[2];
		Pattern widthPattern = Pattern.compile(mImageWidthPattern);
		Matcher m = widthPattern.matcher(content);
		while (m.find()) {
			int width =  Integer.valueOf(m.group(1));
			metrics[0] = width;
		}
		Pattern heightPattern = Pattern.compile(mImageHeightPattern);
		m = heightPattern.matcher(content);
		while (m.find()) {
			int height =  Integer.valueOf(m.group(1));
			metrics[1] = height;
		}
		return metrics;
	}
	
	public boolean onKeyDown() {
		// Closes one overlay per call, share sheet before more panel before page picker, and
		// returns true even when none was open.
		if (mShareLayout.getVisibility() == View.VISIBLE) {
			hideShareLayout();
		} else if (mMoreLinearLayout.getVisibility() == View.VISIBLE) {
			hideTopicMoreLayout();
		} else if (mPagePicker.getVisibility() == View.VISIBLE) {
			HidePageLayout();
		}
		return true;
	}

	public int getShareLayoutVisibility() {
		// These getters let the host activity see which overlay is open before calling onKeyDown.
		return mShareLayout.getVisibility();
	}
	
	public int getMoreLayoutVisibility() {
		return mMoreLinearLayout.getVisibility();
	}
	
	public int getPagePickerVisibility() {
		return mPagePicker.getVisibility();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, including a cancelled camera capture.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Request code REQUEST_ALBUM_PHOTO must match the album launch in the bottom listener. Only the first
			// selected picture is used.
			case FellowConstants.REQUEST_ALBUM_PHOTO:
				if (data != null) {
					ArrayList<String> picList = (ArrayList<String>) data.getSerializableExtra("extra_album_list");
					if (picList != null && picList.size() > 0) {
						handleGetPictures(picList.get(0));				
					}
				}
				break;
			// Request code REQUEST_CAMERA_PHOTO must match the camera launch. The result intent is not read; the
			// file path saved before launch is used instead.
			case FellowConstants.REQUEST_CAMERA_PHOTO:
				if (!TextUtils.isEmpty(mCameraPicPath)) {
					String path = "file://" + mCameraPicPath;
					handleGetPictures(path);
				}
				break;
			default:
				// Other request codes are handed to ShareUtils.doSsoCallback.
				ShareUtils.doSsoCallback(requestCode, resultCode, data);
				break;
			}
		}
	}
	
	private void doUploadImage() {
		if (!TextUtils.isEmpty(mCommentUpLoadPath)) {
			String path = mCommentUpLoadPath.substring("file://".length());
			
    		Bitmap bitmap = ImageUtil.getBitmap(new File(path), 1080, 0);
    		String mTmpFilePath = MediaDataMgr.getInstance().convertPath(FellowConstants.Media_Type.Image,
    				"img_" + String.valueOf(System.currentTimeMillis()));
			ImageUtil.saveBitMaptoFile(bitmap, mTmpFilePath);
			Uri fileUri = new Uri.Builder().path(mTmpFilePath).build();
			
			String fileName = new File(mTmpFilePath).getName();
			mUploadCommentImgTid = FellowService.getInstance().doUploadResource(fileUri, fileName, "B_IMAGE");
		}
	}

	private void handleGetPictures(String path) {
		// Stores the path, swaps the tools for an 80dp preview, and rechecks the send button.
		mCommentUpLoadPath = path;
		hidePictureLayout();
		mCommentUploadImgIv.setScaleType(ScaleType.CENTER_CROP);
		mCommentUploadImgIv.setTag(new ImageAsyncCallback(mCommentUploadImgIv, path, PlatformUtils.dip2px(getActivity(), 80), PlatformUtils.dip2px(getActivity(), 80)));
		setSendBtnEnable();
	}

	private OnClickListener mMoreClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Every item closes the more panel first, then acts on its own id.
			hideTopicMoreLayout();
			switch (v.getId()) {
			case R.id.more_share:
				if (mShareLayout.getVisibility() != View.VISIBLE) {
					showShareLayout();
				}
				break;
			case R.id.more_store:
				doStarTopic();
				break;
			case R.id.more_report:
				TipOffActivity.startActivity(getActivity(), FellowBaseTransaction.TRANSACTION_TIP_OFF_TOPIC,((TopicDetailActivity) getActivity()).getTid());
				break;
			case R.id.more_delete:
				mDeleteDiaglog = FellowDialogUtils.createEgmBtnDialog(getActivity(), null, getString(R.string.delete_Topic_dialog_content), 
						getString(R.string.cancel), getString(R.string.confirm), new OnClickListener() {
					@Override
					public void onClick(View v) {
						int which = (Integer) v.getTag();
		                switch (which) {
		                	case AlertDialog.BUTTON_POSITIVE:
		                		doDeleteTopic(tid);
		                		break;
		                	default:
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
				break;
			case R.id.more_page:
				// The picker opens at the current page; its maximum comes from onGetTopic.
				if (mPagePicker.getVisibility() != View.VISIBLE) {
					mPagePicker.setCurrentvalue(mCurrentPage);
					showPageLayout();
				}
				break;
			default:
				break;
			}
		}
	};

	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onGetTopic(int transactionId, Topic topic) {
			// Stores the topic and its publisher, decides host status, and sets up the counters
			// and page bound. On page 1 it draws the header, and it then asks for the like and
			// star relation.
			if (mGetTopicTid == transactionId) {
				mTopic = topic;
				mTopicHoster = topic.publishUser;
				// Compares the publisher uid with the account's uid string parsed as an int.
				isHost = mTopicHoster.uid == Integer.parseInt(AccountManager.getInstance().getCurrentAccount().mUid);
				mCommentAdapter.setTopic(topic);
				mGetTopicTid = -1;
				refreshBottomView(topic);
				if (topic.commentCnt > 0) {
					// Pages needed for the comment count, rounded up: 45 comments give 45 / 20 + 1
					// = 3, while 40 give 2.
					mTotalPage = topic.commentCnt % mLimit == 0 ? topic.commentCnt / mLimit : topic.commentCnt / mLimit + 1;
				}
				mPagePicker.setMaxValue(mTotalPage);
				tid = topic.tid;
				if (mPage == 1) {
					refreshHeaderView(topic);
				}
				doGetTopicRelation();
			}
		}

		@Override
		public void onGetTopicError(int transactionId, String errCode) {
			if (mGetTopicTid == transactionId) {
				mGetTopicTid = -1;
				if (mPage == 1) {
					// On a failed load the empty header is removed from page 1.
					mCommentList.removeHeaderView(mTopicContentHeader);
				}
				showToast(errCode);
			}
		}

		@Override
		public void onGetComments(int transactionId, GetCommentsBean bean) {
			if (mGetCommentTid == transactionId) {
				mGetCommentTid = -1;
				// The server page replaces whatever the cache showed, and the bottom bar comes
				// back after a page switch hid it.
				mCommentAdapter.clearList();
				mCommentAdapter.setList((ArrayList<Comment>) bean.commentArray);
				if (mBottomLayout.getVisibility() == View.GONE) {
					mBottomLayout.setVisibility(View.VISIBLE);
				}
				if (isFromReply) {
					int position = 0;
					// After a publish the list scrolls to the last comment on the page. Page 1 has
					// the header at position 0, so the last of 7 comments sits at 7; later pages
					// have no header, so 7 comments put it at 6. A full page uses 20 or 19.
					if (mPage == 1) {
						position = bean.commentArray.size() % mLimit == 0 ? mLimit : bean.commentArray.size() % mLimit;
					} else {
						position = bean.commentArray.size() % mLimit == 0 ? mLimit - 1 : bean.commentArray.size() % mLimit - 1;
					}
					mCommentList.setSelection(position);
					isFromReply = false;
				} else if (isFromDelete) {
					mCommentList.setSelection(mDeleteCommentPosition);
					isFromDelete = false;
				} else if (mSelection > 0) {
					mCommentList.setSelection(mSelection);
					mSelection = 0;
				}
				if (!bean.page.more) {
					mHasMoreComment = false;
				} else {
					mHasMoreComment = true;
				}
			}
		}

		@Override
		public void onGetCommentsError(int transactionId, String errCode) {
			if (mGetCommentTid == transactionId) {
				mGetCommentTid = -1;
				showToast(errCode);
			}
		}
		
		@Override
		public void onStarTopic(int transactionId) {
			if (mStarId == transactionId) {
				mStarId = -1;
				stopWaitting();
				// Branches on the state from before the request, and isStarred is flipped only
				// afterwards.
				if (isStarred) {
					mMoreStore.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_more_unstore, 0, 0);
					showToast(getString(R.string.added_to_unstar));
				} else {
					mMoreStore.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_more_store, 0, 0);
					showToast(getString(R.string.added_to_star));
				}
				isStarred = !isStarred;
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
		
		@Override
		public void onPubComment(int transactionId) {
			// Clears the attachment, input and reply target, and marks isFromReply so the reloaded
			// page scrolls to the new comment. The local count grows by one and the page total is
			// recomputed. For example 20 comments become 21, two pages, so page 1 switches to a
			// new instance on page 2; other cases reload the last page in place.
			if (mPubCommentTid == transactionId) {
				stopWaitting();
				mCommentUpLoadPath = null;
				hideSoftKeyboard(true);
				mCommentInput.getEditableText().clear();
				isFromReply = true;
				int newCommentCnt = ++mTopic.commentCnt;
				mTotalPage = newCommentCnt % mLimit == 0 ? newCommentCnt / mLimit : newCommentCnt / mLimit + 1;
				if (mPage == 1 && mTotalPage != 1) {
					mPage = mTotalPage;
					switchFragment(mPage, 0, 0, 0);
				} else {
					mPage = mTotalPage;
					mCurrentPage = mPage;
					doGetComents(mPage); 
				}
				// The picture tools return and the red dot is hidden now that nothing is attached.
				showPictureLayout();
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

		@Override
		public void onLikeTopic(int transactionId) {
			// A like disables the button and bumps the local count, shown as 999+ above 999.
			if (mLikeTopicTid == transactionId) {
				mLikeTopicTid = -1;
				mLike.setSelected(true);
				mLike.setEnabled(false);
				mLikeCnt++;
				if (mLikeCnt > 999) {
					mLikeCountTv.setText("999+");
				} else {
					mLikeCountTv.setText(mLikeCnt + "");
				}
				mLikeCountTv.setTextColor(getResources().getColor(R.color.C_FFCD12));
			}
		}

		@Override
		public void onLikeTopicError(int transactionId, String errCode) {
			if (mLikeTopicTid == transactionId) {
				mLikeTopicTid = -1;
				showToast(errCode);
			}
		}

		@Override
		public void onGetTopicRelation(int transactionId, GetTopicRelationBean topic) {
			// Enables the more button, marks an earlier like by disabling the like button, and
			// stores the star state read by the more panel.
			if (mGetTopicRelationTid == transactionId) {
				mGetTopicRelationTid = -1;
				mActionBar.setRightTitleEnable(true);
				if (topic.topicRelation.liked) {
					mLike.setSelected(true);
					mLike.setEnabled(false);
					mLikeCountTv.setTextColor(getResources().getColor(R.color.C_FFCD12));
				}
				isStarred = topic.topicRelation.starred;
			}
		}
		
		@Override
		public void onGetTopicRelationError(int transactionId, String errCode) {
			if (mGetTopicRelationTid == transactionId) {
				mGetTopicRelationTid = -1;
				showToast(errCode);
			}
		}
		
		@Override
		public void onShareTopic(int transactionId) {
			// The share counter shows from the first share and is capped at 999.
			if (mShareTopicTid == transactionId) {
				mShareCountTv.setVisibility(View.VISIBLE);
				mShareCnt++;
				if (mShareCnt > 999) {
					mShareCountTv.setText("999");
				} else {
					mShareCountTv.setText(mShareCnt + "");
				}
			}
		}

		@Override
		public void onShareTopicError(int transactionId, String errCode) {
			if (mShareTopicTid == transactionId) {
				mShareTopicTid = -1;
				showToast(errCode);
			}
		}
 
		@Override
		public void onUploadResource(int transactionId,	UpYunSignBean upYunSignBean) {
			// Once the picture is uploaded, the comment is published with the current input, the
			// reply target, and a B_IMAGE resource at / plus the uploaded file name.
			if (mUploadCommentImgTid == transactionId) {
				mPubCommentTid = FellowService.getInstance().doPubComment(
						((TopicDetailActivity) getActivity()).getTid(),
						getInputContent(), mReplyCid, new Resource("/" + upYunSignBean.getFileName(), "B_IMAGE", null, null));
			}
		}

		@Override
		public void onUploadResourceError(int transactionId, String errCode) {
			if (mUploadCommentImgTid == transactionId) {
				stopWaitting();
				mUploadCommentImgTid = -1;
				showToast(errCode);
			}
		}
		
		@Override
		public void onDeleteComment(int transactionId) {
			// Reloads the current page with isFromDelete set, so the cache is skipped and the list
			// returns to the deleted row.
			if (mDeleteCommentTid == transactionId) {
				stopWaitting();
				isFromDelete = true;
				doGetComents(mPage);
				mDeleteCommentTid = -1;
				showToast(getString(R.string.already_delete_comment));
			}
		}

		@Override
		public void onDeleteCommentError(int transactionId, String errCode) {
			if (mDeleteCommentTid == transactionId) {
				stopWaitting();
				mDeleteCommentTid = -1;
				showToast(errCode);
			}
		}
		
		@Override
		public void onDeleteTopic(int transactionId) {
			// Removes the header and requests the topic again.
			if (mDeleteTopicTid == transactionId) {
				stopWaitting();
				mDeleteTopicTid = -1;
				mCommentList.removeHeaderView(mTopicContentHeader);
				doGetTopic();
				showToast(getString(R.string.already_delete_Topic));
			}
		}

		@Override
		public void onDeleteTopicError(int transactionId, String errCode) {
			if (mDeleteTopicTid == transactionId) {
				stopWaitting();
				mDeleteTopicTid = -1;
				showToast(errCode);
			}
		}
	};
	
	private String getInputContent() {
		return mCommentInput.getEditableText().toString();
	}
	
	private OnClickListener mBottomBtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Expression and more share one area below the input; each shows its own content,
			// hides the other, and keeps the reply target.
			case R.id.btn_expression:
				mExpressionContainer.setVisibility(View.VISIBLE);
				showMoreLayout();
				hideSoftKeyboard(false);
				mExpressionContainer.setVisibility(View.VISIBLE);
				mPictureLayout.setVisibility(View.GONE);
				break;
			case R.id.btn_more:
				showMoreLayout();
				hideSoftKeyboard(false);
				mPictureLayout.setVisibility(View.VISIBLE);
				mExpressionContainer.setVisibility(View.GONE);
				break;
			case R.id.send:
				String content = getInputContent();
				// Only non-empty text is published; otherwise a toast asks for input.
				if (!TextUtils.isEmpty(content)) {
					doPubComment(content, mReplyCid);
				} else {
					showToast("请输入内容");
				}
				break;
			case R.id.like:
				doLikeTopic();
				break;
			case R.id.share:
				if (mShareLayout.getVisibility() == View.GONE) {
					showShareLayout();
				}
				break;
			case R.id.share_to_wx_friends:
				// Each platform share is also reported to the server, and the count rises when
				// that request succeeds.
				ShareUtils.doShare(getActivity(), SHARE_MEDIA.WEIXIN);
				doShareTopic();
				break;
			case R.id.share_to_wx_group:
				ShareUtils.doShare(getActivity(), SHARE_MEDIA.WEIXIN_CIRCLE);
				doShareTopic();
				break;
			case R.id.share_to_sina_weibo:
				ShareUtils.doShare(getActivity(), SHARE_MEDIA.SINA);
				doShareTopic();
				break;
			case R.id.share_to_qq:
				ShareUtils.doShare(getActivity(), SHARE_MEDIA.QQ);
				doShareTopic();
				break;
			case R.id.share_to_qq_zone:
				ShareUtils.doShare(getActivity(), SHARE_MEDIA.QZONE);
				doShareTopic();
				break;
			case R.id.share_to_runtu:
				doShareToRuntu();
				break;
			case R.id.share_cancel:
				if (mShareLayout.getVisibility() == View.VISIBLE) {
					hideShareLayout();
				}
				break;
			case R.id.comment_upload_image_delete:
				mCommentUpLoadPath = null;
				showPictureLayout();
				setSendBtnEnable();
				break;
			case R.id.btn_bottom_picture:
				// The album opens with 1 as its last argument, and onActivityResult uses only the
				// first returned path.
				AlbumActivity.startActivityForResult(getActivity(), FellowConstants.REQUEST_ALBUM_PHOTO, 1);
				break;
			case R.id.btn_bottom_camera:
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo file is named by the current millis and passed as EXTRA_OUTPUT, so the
				// camera writes straight into it.
				mCameraPicPath = MediaDataMgr.getInstance().convertPath(
						FellowConstants.Media_Type.Image,
						String.valueOf(System.currentTimeMillis()));
				Uri mCameraPicUri = Uri.fromFile(new File(mCameraPicPath));
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPicUri);
				startActivityForResult(cameraIntent, FellowConstants.REQUEST_CAMERA_PHOTO);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Shows playback in the voice label's selected state and unregisters itself once the media is
	 * released or finishes.
	 */
	private MediaPlayerWrapper.MediaListener mMediaListener = new MediaPlayerWrapper.MediaListener() {
		@Override
		public void onMediaRelease() {
			MediaPlayerWrapper.getInstance().removeMediaListener(mMediaListener);
		}

		@Override
		public void onMediaError() {
		}

		@Override
		public void onMediaPrePare() {
			mVoiceTv.setSelected(true);
		}

		@Override
		public void onMediaPlay() {
			mVoiceTv.setSelected(true);
		}

		@Override
		public void onMediaPause() {
			mVoiceTv.setSelected(false);
		}

		@Override
		public void onMediaCompletion() {
			mVoiceTv.setSelected(false);
			// Completion also stops the player, so the next tap finds it IDLE and can play again.
			MediaPlayerWrapper.getInstance().stop();
			MediaPlayerWrapper.getInstance().removeMediaListener(mMediaListener);
		}
	};
}
