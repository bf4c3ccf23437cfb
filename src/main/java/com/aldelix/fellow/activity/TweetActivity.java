/*
 * Shows a single tweet fetched by id. onCreate registers a FellowService listener, binds the media
 * player service and calls doGetTweetById, keeping the returned transaction id in tid. When the
 * matching onGetTweetById callback arrives, the tweet is stored in mTweet and refreshContentView
 * fills the header, image, audio title, counts and like state. The header, content text and image
 * all open the tweet's target subject list, and the play button toggles audio through the shared
 * MediaPlayerWrapper, whose listener swaps the button icon. onPause stops playback, and onDestroy
 * removes the listener and unbinds the service, undoing the setup in onCreate.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FormatTime;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.utils.TimeUtil;
import com.aldelix.fellow.view.StrokeTextView;

public class TweetActivity extends FellowBaseActivity {

    private ImageView subjecticon;
    private TextView subjectNameTv;
    private TextView subjectCreateTimeTv;

    private StrokeTextView mAudioTextTv;
    private TextView mContentTextTv;
    private ImageView mImg;
    private ImageView mAudioPlayBtn;
    private TextView mShareCount;
    private TextView mLikeCount;

    private RelativeLayout mineContentTopLayout;

    /**
     * Null until the fetch callback succeeds; every click handler checks it first, so taps before
     * loading do nothing.
     */
    private Tweet mTweet;

    /**
     * Transaction id of the pending fetch; the shared FellowService callback compares against it
     * so that responses to other requests are ignored.
     */
    private int tid;

    /**
     * Launches the screen for tweet id twid with a slide-in animation; onCreate reads the same
     * "twid" extra back as a long.
     */
    public static void startActivity(Activity context, long twid) {
        Intent intent = new Intent(context, TweetActivity.class);
        intent.putExtra("twid", twid);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setCustomActionBar();
        setActivityFinishAnim(R.anim.push_right_out);
        setContentView(R.layout.item_view_subject_content);
        // The listener is registered before the fetch is issued so the response cannot arrive
        // unheard; onDestroy removes it again.
        FellowService.getInstance().addListener(mCallback);
        MediaPlayerWrapper.getInstance().doBindService(this);
        // Views are looked up here, before any callback can call refreshContentView on them.
        init();
        // getExtras() is used without a null check, so the screen must be started with the twid
        // extra, as startActivity does.
        long twid = getIntent().getExtras().getLong("twid");
        if (twid < 0) {
            finish();
        }
        // The tweet is not returned here; it arrives later through mCallback, tagged with this
        // transaction id.
        tid = FellowService.getInstance().doGetTweetById(twid);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped whenever the screen leaves the foreground.
        MediaPlayerWrapper.getInstance().stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FellowService.getInstance().removeListener(mCallback);
        MediaPlayerWrapper.getInstance().doUnbindService(this);
    }

    /**
     * Binds views and wires the click handlers; the three views that lead to the subject list
     * share the same null guard and target.
     */
    private void init() {
        mineContentTopLayout = (RelativeLayout) findViewById(R.id.subject_mine_top_layout);
        mineContentTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTweet == null) {
                    return;
                }
                SubjectContentListActivity.startActivity(TweetActivity.this, mTweet.getTargetSubject());
            }
        });
        // Forces the subject header visible, whatever its default in the layout.
        mineContentTopLayout.setVisibility(View.VISIBLE);

        subjecticon = (ImageView)findViewById(R.id.subject_icon);
        subjectNameTv = (TextView)findViewById(R.id.subject_name);
        subjectCreateTimeTv = (TextView)findViewById(R.id.subject_create_time);
        mAudioTextTv = (StrokeTextView)findViewById(R.id.subject_audio_content);
        mContentTextTv = (TextView)findViewById(R.id.subject_content);
        mContentTextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTweet == null) {
                    return;
                }
                SubjectContentListActivity.startActivity(TweetActivity.this, mTweet.getTargetSubject());
            }
        });
        mImg = (ImageView)findViewById(R.id.subject_content_img);
        mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTweet == null) {
                    return;
                }
                SubjectContentListActivity.startActivity(TweetActivity.this, mTweet.getTargetSubject());
            }
        });

        mShareCount = (TextView)findViewById(R.id.subject_tweet_share_count);
        mLikeCount = (TextView)findViewById(R.id.subject_tweet_like_count);
        mAudioPlayBtn = (ImageView)findViewById(R.id.subject_audio_play);
        mAudioPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTweet == null) {
                    return;
                }
                // Toggles by player state: IDLE starts the tweet's audio, PLAYING stops it, and
                // any other state ignores the tap.
                switch(MediaPlayerWrapper.getInstance().getPlayStatus()) {
                    case IDLE:
                        // Playback needs both a non-empty audio uri and a network connection; each
                        // missing condition shows its own toast.
                        if (!TextUtils.isEmpty(mTweet.getAudio().uri)) {
                            if (PlatformUtils.hasConnected(TweetActivity.this)) {
                                MediaPlayerWrapper.getInstance().play(mTweet.getAudio().uri);
                                // The listener is registered after play is requested, so it drives
                                // the play/stop icon for this playback.
                                MediaPlayerWrapper.getInstance().registerMediaListener(mPlayMediaListener);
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
    }

    /**
     * Fills every view from tweet; optional parts (image, audio title, play button, content text)
     * are set to GONE when absent, so values from an earlier call do not stay visible.
     */
    private void refreshContentView(Tweet tweet) {
        // The icon loads asynchronously through an ImageAsyncCallback stored as the view's tag.
        subjecticon.setTag(new ImageAsyncCallback(subjecticon, tweet.getTargetSubject().getIconUri()));
        subjectCreateTimeTv.setText(TimeUtil.covert2DisplayTime(tweet.getPublishTime(), FormatTime.RULE_B));
        subjectNameTv.setText(tweet.getTargetSubject().getTitle());

        if (!TextUtils.isEmpty(tweet.getImgUri())) {
            mImg.setVisibility(View.VISIBLE);
            // A plain white placeholder is set before the async load starts.
            mImg.setImageResource(R.color.C_FFFFFF);
            mImg.setTag(new ImageAsyncCallback(mImg, tweet.getImgUri()));
        } else {
            mImg.setVisibility(View.GONE);
        }

        if (tweet.getAudio() != null) {
            // text
            try {
                // The title comes from an untyped desc map; if the lookup or cast throws, the
                // catch below simply hides the title view.
                String title = (String) tweet.getAudio().desc.get("title");
                if (!TextUtils.isEmpty(title)) {
                    mAudioTextTv.setText("");
                    mAudioTextTv.setVisibility(View.VISIBLE);
                    // Titles of up to 16 characters get 40sp text and border, longer ones 28sp;
                    // e.g. a 16-character title gets 40 and a 17-character one gets 28.
                    if (title.length() <= 16) {
                        mAudioTextTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                        mAudioTextTv.setBorderSize(40);
                    } else {
                        mAudioTextTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                        mAudioTextTv.setBorderSize(28);
                    }
                    mAudioTextTv.setText(title);
                } else {
                    mAudioTextTv.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                mAudioTextTv.setVisibility(View.GONE);
            }

            // play button
            if (!TextUtils.isEmpty(tweet.getAudio().uri)) {
                // The play button appears only when there is an audio uri, matching the uri check
                // in its click handler.
                mAudioPlayBtn.setVisibility(View.VISIBLE);
            } else {
                mAudioPlayBtn.setVisibility(View.GONE);
            }
        } else {
            mAudioTextTv.setVisibility(View.GONE);
            mAudioPlayBtn.setVisibility(View.GONE);
        }

        // Counts are turned into text by string concatenation, e.g. 12 becomes "12".
        mShareCount.setText("" + tweet.getShareCnt());

        mLikeCount.setText("" + tweet.getLikeCnt());

        String content = tweet.getContent();
        if (TextUtils.isEmpty(content)) {
            mContentTextTv.setVisibility(View.GONE);
        } else {
            mContentTextTv.setVisibility(View.VISIBLE);
            mContentTextTv.setText(content);
        }

        // The like state picks both the icon and the text colour of the like count.
        if (tweet.isLike()) {
            mLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_tweet_like, 0, 0, 0);
            mLikeCount.setTextColor(getResources().getColor(R.color.C_FF6000));
        } else {
            mLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.subject_tweet_unlike, 0, 0, 0);
            mLikeCount.setTextColor(getResources().getColor(R.color.C_5C5C5C));
        }
    }

    /**
     * Receives responses from the shared FellowService; only those whose transaction id equals tid
     * are handled, success storing the tweet and redrawing, failure showing the error code as a
     * toast.
     */
    private FellowCallBack mCallback = new FellowCallBack() {
        @Override
        public void onGetTweetById(int transactionId, Tweet tweet) {
            if (tid == transactionId) {
                mTweet = tweet;
                refreshContentView(tweet);
            }
        }

        @Override
        public void onGetTweetByIdError(int transactionId, String errCode) {
            if (tid == transactionId) {
                showToast(errCode);
            }
        }
    };


    /**
     * Reflects player state on the play button: the stop icon while playing and the play icon
     * after release or completion; prepare, pause and error leave it unchanged.
     */
    private MediaPlayerWrapper.MediaListener mPlayMediaListener = new MediaPlayerWrapper.MediaListener() {
        @Override
        public void onMediaPrePare() {

        }

        @Override
        public void onMediaPlay() {
            mAudioPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.subject_tweet_audio_stop));
        }
        @Override
        public void onMediaPause() {

        }
        @Override
        public void onMediaRelease() {
            mAudioPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.subject_tweet_audio_play));
        }
        @Override
        public void onMediaCompletion() {
            mAudioPlayBtn.setImageDrawable(getResources().getDrawable(R.drawable.subject_tweet_audio_play));
        }
        @Override
        public void onMediaError() {

        }
    };
}
