/*
 * Shows one tweet posted under a subject: a list header holding publisher or subject info, text,
 * image, audio title and share/like/comment counts, then a paged comment list and a comment bar
 * with an emoji panel. onCreate registers a network listener and the media player, then asks
 * DriftBottleManager for the tweet detail. setupViews reads both tweet and subject, so both must
 * be set before it runs. Each DriftBottleManager call's returned id is stored in a request-id
 * field. Click, touch, loading and network callbacks are separate listener classes built with this
 * activity, which is why many fields are package-visible. onDestroy undoes both registrations.
 */
package com.aldelix.fellow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.compat.PullListView;
import com.handmark.pulltorefresh.library.LoadingAdapterViewBaseWrap;
import com.aldelix.fellow.R;
import com.aldelix.fellow.account.AccountManager;
import com.aldelix.fellow.adapter.CommentAdapter;
import com.aldelix.fellow.media.MediaPlayerManager;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.network.bean.meta.TweetComment;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.manager.DriftBottleManager;
import com.aldelix.fellow.network.manager.TweetNetworkListener;
import com.aldelix.fellow.util.DensityUtil;
import com.aldelix.fellow.util.DialogUtils;
import com.aldelix.fellow.util.ShareUtils;
import com.aldelix.fellow.util.StringUtils;
import com.aldelix.fellow.util.TimeUtils;
import com.aldelix.fellow.view.CircleAvatorView;
import com.aldelix.fellow.view.SquareImageView;
import com.aldelix.fellow.view.StrokeTextView;
import com.aldelix.fellow.widget.emoji.EmojiEditText;
import com.aldelix.fellow.widget.emoji.ExpressionView;

import java.util.HashMap;

/**
 * Fields without private are read or written by the listener classes constructed with this
 * activity.
 */
public class SubjectDetailActivity extends BaseActivity {

    private StrokeTextView audioContentView;
    private TextView contentTextView;
    TextView shareCountView;
    TextView likeCountView;
    private TextView commentCountView;
    private SquareImageView contentImageView;
    private ImageView moreButton;
    ImageView audioPlayButton;

    private CircleAvatorView avatorView;
    private RelativeLayout likeLayout;
    private RelativeLayout shareLayout;
    RelativeLayout commentLayout;
    TextView footerTextView;
    private LinearLayout footerLayout;
    TextView emptyCommentView;
    private RelativeLayout topLayout;

    /**
     * Each id field holds the value returned by the latest matching DriftBottleManager call.
     */
    int initRequestId;
    int likeRequestId;
    int spareRequestId;
    int collectRequestId;
    int commentsRequestId;
    int pendingRequestId;

    TextView sendButton;
    private TextView expressionButton;

    EmojiEditText commentInput;
    ExpressionView expressionView;

    PullListView commentList;
    Tweet tweet;
    Subject subject;
    private long tweetId;
    Context context;
    private InputMethodManager inputMethodManager;

    // data pager
    int page;
    /**
     * Set when a comment row is tapped and reset to null by resetCommentInput(true).
     */
    String replyChatUsername;
    CommentAdapter commentAdapter;
    /**
     * Read by bindTweetContent to choose between the play and stop icons.
     */
    boolean audioPlaying;

    AlertDialog tipDialog;
    AlertDialog deleteCommentDialog;

    /**
     * Taken from subject.isMine() in setupViews.
     */
    boolean isMySubject;
    private boolean isMyTweet;
    private boolean hasRightButton;

    private TextView hosterNameView;
    private TextView hosterMsgView;
    private TextView cityWideView;

    /**
     * The %d is filled with the tweet id in shareTweet, so twid 42 ends the link with twid=42.
     */
    private String shareUrlFormat = "http://share.example/h5/s/tw?twid=%d";
    /**
     * Page size for comment requests.
     */
    private final int pageSize = 5;
    /**
     * 0 when no reply target is chosen; a comment row tap replaces it with that comment's id.
     */
    long replyCommentId = 0L;

    /**
     * Same as the three-argument form with no title-bar right button.
     */
    public static void start(Activity activity, long twid) {
        start(activity, twid, false);
    }

    /**
     * The id is stored as a boxed Long under "Twid", which onCreate reads back with getLong.
     */
    public static void start(Activity activity, long twid, boolean hasRightButton) {
        Intent intent = new Intent(activity, SubjectDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Twid", twid);
        bundle.putBoolean("hasRightBtn",hasRightButton);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered on every create, even when no tweet id arrives, and onDestroy unregisters it
        // in every case, so the pair stays balanced.
        DriftBottleManager.getInstance().registerListener(networkListener);

        MediaPlayerManager.getInstance().register(this);
        super.onCreate(savedInstanceState);
        super.useCustomTitleBar();
        setExitAnimation(R.anim.push_right_out);

        Bundle bundle = getIntent().getExtras();
        tweetId = bundle.getLong("Twid");
        hasRightButton = bundle.getBoolean("hasRightBtn");

        // start() puts no "tweet" extra, so for screens opened through it this reads null.
        tweet = (Tweet)bundle.getSerializable("tweet");
        // A missing "Twid" key makes getLong return 0, and then no layout is set, no request is
        // sent, and context and inputMethodManager stay null.
        if (tweetId != 0L) {
            context = this;
            inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
            setContentView(R.layout.activity_subject_detail);
            // Only the detail request is sent here; the views are built later by setupViews.
            initRequestId = DriftBottleManager.getInstance().getTweetDetail(tweetId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DriftBottleManager.getInstance().unregisterListener(networkListener);
        MediaPlayerManager.getInstance().unregister(this);
    }

    @SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
    final void setupViews() {
        isMyTweet = tweet.getPublishUser().uid == Long.parseLong(AccountManager.getInstance().getAccountInfo().uid);
        isMySubject = subject.isMine();

        getTitleBar().setTitle(subject.getTitle());
        // The title-bar subject button appears only when the screen was started with
        // hasRightButton true.
        if (hasRightButton){
            getTitleBar().setRightButton(-1, getString(R.string.subject));
            getTitleBar().setRightButtonListener(actionClickListener);
        }
        commentList = (PullListView)findViewById(R.id.subject_comment_list);

        // Inflated with no parent because it becomes a list header further down, not part of the
        // layout tree.
        View headerView = LayoutInflater.from(context).inflate(R.layout.item_view_subject_content, null);
        audioContentView = (StrokeTextView) headerView.findViewById(R.id.subject_audio_content);
        contentTextView = (TextView)headerView.findViewById(R.id.subject_content);
        shareCountView = (TextView)headerView.findViewById(R.id.subject_tweet_share_count);
        likeCountView = (TextView)headerView.findViewById(R.id.subject_tweet_like_count);
        commentCountView = (TextView)headerView.findViewById(R.id.subject_tweet_comment_count);
        contentImageView = (SquareImageView)headerView.findViewById(R.id.subject_content_img);
        audioPlayButton = (ImageView)headerView.findViewById(R.id.subject_audio_play);
        likeLayout = (RelativeLayout) headerView.findViewById(R.id.subject_tweet_like);
        shareLayout = (RelativeLayout) headerView.findViewById(R.id.subject_tweet_share);
        commentLayout = (RelativeLayout) headerView.findViewById(R.id.subject_tweet_comment);


        // Footer row with the "no more content" text and an icon above it, padded 12dp on top and
        // bottom.
        View footer = LayoutInflater.from(context).inflate(R.layout.item_personal_dynamic_footer_view, null);
        footerLayout = (LinearLayout) footer.findViewById(R.id.personal_dynamic_footer_layout);
        footerTextView = (TextView) footer.findViewById(R.id.personal_dynamic_footer_view);
        footerTextView.setPadding(0, DensityUtil.dip2px(context, 12.0F), 0, DensityUtil.dip2px(context, 12.0F));
        footerTextView.setText(getResources().getString(R.string.no_more_content_dynamic));
        footerTextView.setCompoundDrawablePadding(DensityUtil.dip2px(context, 12.0F));
        footerTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_bottom_badger, 0, 0);

        // A view added to a ListView as a footer needs AbsListView params, so the wrapper gets
        // match-parent width and wrap-content height.
        AbsListView.LayoutParams frame = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footerLayout.setLayoutParams(frame);
        commentList.getRefreshableView().addFooterView(footerLayout);

        // Built in code: centred grey text on white, a no-comment icon above it, 12dp padding.
        emptyCommentView = new TextView(context);
        emptyCommentView.setText(getResources().getString(R.string.default_comment));
        emptyCommentView.setTextColor(getResources().getColor(R.color.C_BBBBBB));
        emptyCommentView.setCompoundDrawablePadding(DensityUtil.dip2px(context, 12.0F));
        emptyCommentView.setPadding(0, DensityUtil.dip2px(context, 12.0F), 0, DensityUtil.dip2px(context, 12.0F));
        emptyCommentView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_none_comment, 0, 0);
        emptyCommentView.setBackgroundColor(getResources().getColor(R.color.C_FFFFFF));
        emptyCommentView.setGravity(Gravity.CENTER);
        emptyCommentView.setClickable(true);

        contentImageView.setSIVOnClickListener(new ImageClickListener(this));

        sendButton = (TextView)findViewById(R.id.send);
        expressionButton = (TextView)findViewById(R.id.btn_expression);
        commentInput = (EmojiEditText)findViewById(R.id.comment_input);
        expressionView = (ExpressionView)findViewById(R.id.expression_view);

        // The send button starts disabled.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(actionClickListener);
        expressionButton.setOnClickListener(actionClickListener);
        expressionView.setOnEmojiClickListener(new EmojiClickListener(this));
        commentInput.setOnTouchListener(new CommentInputTouchListener(this));


        commentInput.showBadgeWithListener(0, 300, new BadgeListener(this));
        /**  add subject header layout listener **/
        topLayout = (RelativeLayout) headerView.findViewById(R.id.subject_other_top_layout);
        // The top row is forced visible for both header styles bound below.
        topLayout.setVisibility(View.VISIBLE);
        avatorView = (CircleAvatorView) headerView.findViewById(R.id.subject_content_avator);
        hosterNameView = (TextView) headerView.findViewById(R.id.subject_content_tweet_hoster_name);
        hosterMsgView = (TextView) headerView.findViewById(R.id.subject_content_tweet_hoster_msg);
        cityWideView = (TextView) headerView.findViewById(R.id.subject_content_city_wide);
        moreButton = (ImageView) headerView.findViewById(R.id.subject_content_tweet_more);

        moreButton.setOnClickListener(actionClickListener);
        commentLayout.setOnClickListener(actionClickListener);
        likeLayout.setOnClickListener(actionClickListener);
        shareLayout.setOnClickListener(actionClickListener);

        // Someone else's tweet shows the publisher's avatar, name and home area; the viewer's own
        // tweet shows the subject icon and title.
        if (!isMyTweet) {
            bindPublisherInfo();
        } else {
            bindSubjectHeader();
        }
        // Content, image, audio and counts are bound the same way in both cases.
        bindTweetContent();


        commentList.getRefreshableView().setOnTouchListener(new CommentListTouchListener(this));

        // The adapter starts with no comments; rows arrive through later loads.
        commentAdapter = new CommentAdapter(context, null);
        commentList.setAdapter(commentAdapter);
        // The header is added after the adapter is set, so it sits above every comment row.
        commentList.getRefreshableView().addHeaderView(headerView);
        commentList.setOnLoadingListener(loadingListener);
        commentList.setOnItemClickListener(new CommentItemClickListener());
        // Starts the first load through the pull list, whose loading listener is the one set two
        // lines above.
        commentList.load();
    }

    /**
     * Binds the publisher row: avatar, name, a home-area line followed by the publish time, and a
     * same-city marker.
     */
    private void bindPublisherInfo() {
        final User user = tweet.getPublishUser();
        topLayout.setOnClickListener(new PublisherClickListener(this, user));
        avatorView.setAvator(CircleAvatorView.AvatorSize.AVATOR_SIZE_80, user.avatorUri, new AvatorClickListener(this, user));
        hosterNameView.setText(user.nickname);
        StringBuilder bornLocationText = new StringBuilder();
        String provinceName = user.bornArea.provinceSname;
        String cityName = user.bornArea.citySname;
        String districtName = user.bornArea.districtSname;
        // The home-area line has four forms. The three province names checked first show the
        // province alone. The three listed cities show province and city. The three placeholder
        // city names show province and district. Everything else shows province, city and
        // district. For example, a city of 东莞 gives province, space, 东莞. The space string from
        // resources joins the parts.
        if (provinceName.equals("香港")|| provinceName.equals("澳门") || provinceName.equals("台湾")) {
            bornLocationText.append(provinceName);
        } else if (cityName.equals("东莞") || cityName.equals("中山") || cityName.equals("嘉峪关")) {
            bornLocationText.append(provinceName).append(context.getResources().getString(R.string.space)).append(cityName);
        } else if (cityName.equals("县") || cityName.equals("省直辖") || cityName.equals("市辖区")){
            bornLocationText.append(provinceName).append(context.getResources().getString(R.string.space)).append(districtName);
        } else {
            bornLocationText.append(provinceName).append(context.getResources().getString(R.string.space)).append(cityName).append(context.getResources().getString(R.string.space)).append(districtName);
        }
        // The publish time is always appended after the area, joined by the same space string.
        bornLocationText.append(context.getResources().getString(R.string.space)).append(TimeUtils.formatTime(tweet.getPublishTime(), 18));

        hosterMsgView.setText(bornLocationText.toString());
        AccountManager.AccountInfo account = AccountManager.getInstance().getAccountInfo();

        // Visible only when the viewer's city id equals the publisher's session city and the
        // viewer is not the publisher. INVISIBLE keeps the view's space so the row layout does not
        // shift.
        if ((account.cityId == user.session.location.area.cityId) && (Long.parseLong(account.uid) != user.uid)) {
            cityWideView.setVisibility(View.VISIBLE);
        } else {
            cityWideView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Header used for the viewer's own tweet: the subject's icon and title replace the publisher's
     * avatar and name.
     */
    private void bindSubjectHeader() {
        // Tags on the more button hold isHost false, isMyComment true and the tweet id as cid.
        moreButton.setTag(R.string.isHost, false);
        moreButton.setTag(R.string.isMyComment, true);
        moreButton.setTag(R.string.cid, tweet.getTwid());


        // Type is compared case-insensitively. A type other than NORMAL or AUDIO leaves the avatar
        // unset.
        if ("NORMAL".equalsIgnoreCase(subject.getType())) {
            avatorView.setAvator(CircleAvatorView.AvatorSize.AVATOR_SIZE_80,R.drawable.subject_icon_normal_80x80);
        } else if ("AUDIO".equalsIgnoreCase(subject.getType())) {
            avatorView.setAvator(CircleAvatorView.AvatorSize.AVATOR_SIZE_80,R.drawable.subject_icon_audio_80x80);
        }
        hosterNameView.setText(subject.getTitle());
        hosterMsgView.setText(TimeUtils.formatTime(tweet.getPublishTime(), 18));
    }

    /**
     * Fills the header body from tweet: play icon, image, audio title, counts, text and like icon.
     */
    private void bindTweetContent() {
        if (!audioPlaying) {
            audioPlayButton.setImageDrawable(context.getResources().getDrawable(R.drawable.subject_tweet_audio_play));
        } else {
            audioPlayButton.setImageDrawable(context.getResources().getDrawable(R.drawable.subject_tweet_audio_stop));
        }
        // The play listener is reattached on each bind; the icon above reflects audioPlaying at
        // bind time.
        audioPlayButton.setOnClickListener(new AudioPlayClickListener(this));

        if (!TextUtils.isEmpty(tweet.getImgUri())) {
            contentImageView.setVisibility(View.VISIBLE);
            // Clears to a white image before the async load, so a previously shown picture does
            // not flash.
            contentImageView.setImageResource(R.color.C_FFFFFF);
            contentImageView.setImageAsyncCallback(tweet.getImgUri());
        } else {
            contentImageView.setVisibility(View.GONE);
        }

        // The audio title comes from the desc map. A non-String value makes the cast throw, and
        // the catch hides the title view instead of failing the bind.
        if (tweet.getAudio() != null) {
            try {
                String audioName = (String)tweet.getAudio().desc.get("title");
                if (!TextUtils.isEmpty(audioName)) {
                    audioContentView.setText("");
                    audioContentView.setVisibility(View.VISIBLE);
                    // Titles of 16 characters or fewer use 40sp text, longer ones 28sp; for
                    // example, a 20-character title gets 28sp. The stroke border is set to the
                    // same number as the text size.
                    if (audioName.length() <= 16) {
                        audioContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                        audioContentView.setBorderSize(40);
                    } else {
                        audioContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                        audioContentView.setBorderSize(28);
                    }
                    audioContentView.setText(audioName);
                } else {
                    audioContentView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                audioContentView.setVisibility(View.GONE);
            }
            // The play button depends only on a non-empty audio uri, separately from whether a
            // title exists.
            if (!TextUtils.isEmpty(tweet.getAudio().uri)) {
                audioPlayButton.setVisibility(View.VISIBLE);
            } else {
                audioPlayButton.setVisibility(View.GONE);
            }
        } else {
            audioContentView.setVisibility(View.GONE);
            audioPlayButton.setVisibility(View.GONE);
        }

        // Each count is written only when positive; a zero count leaves the layout's default text.
        if (tweet.getShareCnt() > 0) {
            shareCountView.setText(tweet.getShareCnt() + "");
        }
        if (tweet.getLikeCnt() > 0) {
            likeCountView.setText(tweet.getLikeCnt() + "");
        }
        if (tweet.getCommentCnt() > 0) {
            commentCountView.setText(tweet.getCommentCnt() + "");
        }
        String content = tweet.getContent();
        if (!TextUtils.isEmpty(content)) {
            contentTextView.setVisibility(View.VISIBLE);
            contentTextView.setText(content);
        } else {
            contentTextView.setVisibility(View.GONE);
        }

        // A liked tweet shows the fixed green icon; otherwise it shows the selector drawable,
        // which can react to press state.
        if (tweet.isLike()) {
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_icon_like_green_normal_32x32, 0, 0, 0);
        } else {
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_like_selector, 0, 0, 0);
        }
    }

    /**
     * The icon flips at once, before the server answers. The request id goes into likeRequestId.
     * tweet.isLike() itself is not changed here.
     */
    final void toggleLike() {
        if (!tweet.isLike()) {
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_icon_like_green_normal_32x32, 0, 0, 0);
            likeRequestId = DriftBottleManager.getInstance().likeTweet(tweet);
        } else {
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_like_selector, 0, 0, 0);
            likeRequestId = DriftBottleManager.getInstance().unlikeTweet(tweet);
        }
    }

    /**
     * Does nothing when tweet is null; otherwise stores the collect request id.
     */
    final void toggleCollect() {
        if (tweet != null) {
            collectRequestId = DriftBottleManager.getInstance().collectTweet(tweet);
        }
    }

    /**
     * These listeners are created during field initialisation, before onCreate, and each keeps a
     * reference to this activity.
     */
    private LoadingAdapterViewBaseWrap.OnLoadingListener loadingListener = new LoadingListener(this);

    View.OnClickListener actionClickListener = new ActionClickListener(this);

    View.OnClickListener secondaryClickListener = new SecondaryClickListener(this);

    View.OnClickListener tertiaryClickListener = new TertiaryClickListener(this);

    View.OnClickListener shareClickListener = new ShareClickListener(this);

    /**
     * Share text is the tweet content, or the runtu string when the content is empty. The icon is
     * the tweet image, or the subject icon when the tweet has none. The card text cuts the content
     * with StringUtils.ellipsize at 20. setShareContent has to run before showShareDialog so the
     * dialog has content to share.
     */
    final void shareTweet() {
        String url = String.format(shareUrlFormat, tweet.getTwid());
        String title = subject.getTitle();
        String content = tweet.getContent();
        String text = null;
        if (TextUtils.isEmpty(content)) {
            text = getString(R.string.runtu);
        } else {
            text = content;
        }
        String imgUrl = tweet.getImgUri();
        String iconUri = TextUtils.isEmpty(imgUrl)?subject.getIconUri():imgUrl;

        HashMap<String, String> extData = new HashMap<String, String>();
        extData.put("cardIconUrl", tweet.getImgUri());
        extData.put("cardTitle", subject.getTitle());
        extData.put("cardText", StringUtils.ellipsize(tweet.getContent(), 20));
        extData.put("subid", String.valueOf(subject.getSubid()));
        extData.put("twid", String.valueOf(tweet.getTwid()));

        setShareContent(text, title, iconUri, url, ShareUtils.ShareType.Tweet, extData, new ShareResultListener(this));
        showShareDialog();
    }

    /**
     * Opens the report screen for this tweet id as a result-returning launch with request code
     * 8205.
     */
    final void reportTweet() {
        TipOffActivity.startForResult(this, 8205, tweet.getTwid());
    }

    /**
     * Asks for confirmation with cancel and confirm buttons; DeleteConfirmListener receives the
     * choice.
     */
    final void showDeleteCommentDialog() {
        deleteCommentDialog = DialogUtils.createDialog(this, null, getString(R.string.delete_tweet_comment_dialog_content), 
                getString(R.string.cancel), getString(R.string.confirm), 
                new DeleteConfirmListener(this)); 

        deleteCommentDialog.show();
        // Called after show, and lets a tap outside the dialog dismiss it.
        deleteCommentDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Nothing here changes page; the page field must already hold the page wanted.
     */
    final void loadComments() {
        // Requests the current page of comments, pageSize at a time.
        commentsRequestId = DriftBottleManager.getInstance().getTweetComments(tweet.getTwid(), page, pageSize);
    }

    /**
     * Turning a tapped row into a reply target: hint "reply" plus the nickname, plus the comment
     * id and chat username kept for sending.
     */
    private class CommentItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // comment rows come after the two list headers
            if (position >= 2 && position - 2 < commentAdapter.getCount()) {
                // List position 2 maps to adapter index 0. The upper bound check keeps the footer
                // row and anything past the data from being treated as a comment.
                TweetComment comment = commentAdapter.getComment(position - 2);
                String replyName = comment.getPublishUser().nickname;
                // The list position is passed on so the tapped row is scrolled into view once the
                // keyboard opens.
                focusCommentInput(position);
                commentInput.setHint(new StringBuilder(getString(R.string.reply)).append(replyName).toString());
                replyCommentId = comment.getTwCid();
                replyChatUsername = comment.getPublishUser().chatUsername;
            }
        }
    }

    /**
     * Drops focus and hides the keyboard. With clearContent true it also clears the reply target,
     * empties the text and restores the default hint.
     */
    private void resetCommentInput(boolean clearContent) {
        commentInput.clearFocus();
        // hideSoftInputFromWindow needs a window token, so hiding is tried only when some view
        // holds focus and the window's soft-input mode is not already set to hidden.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN 
                && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

        if (clearContent) {
            replyCommentId = 0L;
            replyChatUsername = null;
            commentInput.setText("");
            commentInput.setHint(R.string.give_comment);
        }
    }

    /**
     * Shows the keyboard for the comment box and scrolls the list to the given position.
     */
    private void focusCommentInput(int position) {
        commentInput.requestFocus();
      //to open InputMethodManager every time
        View v = ((Activity)context).getWindow().getDecorView();
        // Only runs once the decor view is attached to a window, since showing the keyboard needs
        // a window token; before then, focus is set but the keyboard and scroll are skipped.
        if (v != null && v.getWindowToken() != null) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
            commentList.getRefreshableView().setSelection(position);
        }
    }

    /**
     * Built at field initialisation, so it already exists when onCreate registers it and when
     * onDestroy unregisters it.
     */
    private TweetNetworkListener networkListener = new NetworkListener(this);
}
