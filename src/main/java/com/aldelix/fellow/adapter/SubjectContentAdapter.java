/*
 * Binds a list of tweets to rows of a ListView in one of two modes chosen at construction: OTHER
 * shows each publisher's avatar, name, distance, birthplace and a menu button, and anything else
 * shows the subject's icon, title and time. getView builds a holder once per recycled row, fills
 * the top area for the mode, then handleMainContent fills media, counts and like state. Click
 * handlers read the row position and ids from view tags set at bind time, then forward to an
 * OnBtnClcker callback. The menu dialog, its target position and twid, and mLastPlayingPos are
 * adapter fields shared between a click and the later dialog choice or player callback.
 */
package com.aldelix.fellow.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.network.bean.meta.Resource;
import com.aldelix.fellow.network.bean.meta.Tweet;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.FellowLocationUtils;
import com.aldelix.fellow.utils.FormatTime;
import com.aldelix.fellow.utils.TimeUtil;
import com.aldelix.fellow.view.AvatorView;
import com.aldelix.fellow.view.StrokeTextView;

import java.util.List;

public class SubjectContentAdapter extends BaseAdapter {
    private Context context;
    private List<Tweet> tweets;
    private double myLatitude;
    private double myLongitude;
    private int type = -1;
    /**
     * Row whose audio button shows the stop icon; -1 means no row, reset by the player listener on
     * release or completion.
     */
    private int mLastPlayingPos = -1;
    public static final int OTHER = 0;
    public static final int MINE = 1;
    /**
     * Row chosen by the last menu-button click; the dialog listeners read it later to pick the
     * tweet to report.
     */
    private int position = -1;
    /**
     * Tweet id saved with position so the delete choice can pass it on after the dialog opens.
     */
    private long twid;
    private AlertDialog mAlertDialog;
    private User mSubjectHoster;

    View.OnClickListener mClicker = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Menu-button click: copies the four tags set in handleOtherContentTopLayout, then
                // picks the item set and listener for the viewer's role.
                case R.id.subject_content_tweet_btn_more_click_layout:
                    position = (Integer) v.getTag(R.string.position);
                    twid = (Long) v.getTag(R.string.cid);
                    boolean isMyComment = (Boolean) v.getTag(R.string.isMyComment);
                    boolean isHost = (Boolean) v.getTag(R.string.isHost);
                    // Own tweet is checked first, so a subject host viewing their own tweet gets
                    // the own-comment menu, not the host menu.
                    if (isMyComment) {
                        mAlertDialog = FellowDialogUtils.createMenuDialog(context,
                                null,
                                context.getResources().getStringArray(R.array.MyTweetCommentsDialog),
                                mMyCommentsListener);
                    } else if (isHost) {
                        mAlertDialog = FellowDialogUtils.createMenuDialog(context,
                                null,
                                context.getResources().getStringArray(R.array.HostTweetCommentsDialog),
                                mHostCommentsListener);
                    } else {
                        mAlertDialog = FellowDialogUtils.createMenuDialog(context,
                                null,
                                context.getResources().getStringArray(R.array.otherTweetCommentsDialog),
                                mOtherCommentsListener);
                    }
                    mAlertDialog.show();
                    // Runs after show(); the dialog is only dismissed through the item listeners
                    // or this outside-touch setting.
                    mAlertDialog.setCanceledOnTouchOutside(true);
                    break;

                case R.id.subject_tweet_like:
                    // This local shadows the field, so a like click leaves the saved menu position
                    // unchanged.
                    int position =(Integer) v.getTag();
                    btnClicker.onLikeClick(v, position);
                    break;
                case R.id.subject_tweet_share:
                    int sharePos =(Integer) v.getTag();
                    btnClicker.onShareClick(v, sharePos);
                    break;
                case R.id.subject_tweet_comment:
                    if(btnClicker != null) {
                    	int commentPos =(Integer) v.getTag();
                        btnClicker.onCommentClick(v, commentPos);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The account's latitude and longitude are read once here, so every distance this adapter
     * shows uses that snapshot even if the account location changes later.
     */
    public SubjectContentAdapter(Context context, OnBtnClcker btnClicker, int type) {
        this.context = context;
        this.btnClicker = btnClicker;
        AccountManager.Account acc = AccountManager.getInstance().getCurrentAccount();
        this.myLatitude = acc.mLatitude;
        this.myLongitude = acc.mLongitude;
        // Any value other than OTHER takes the subject-icon layout branch in getView.
        this.type = type;
    }

    @Override
    public int getCount() {
    	// A null list counts as zero rows, so the adapter can be attached before setData.
    	int size = tweets == null ? 0 : tweets.size();
        return size;
    }

    @Override
    public Tweet getItem(int position) {
        return tweets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when rows are added before a given tweet.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Lookups and listener wiring run only for a new row; recycled rows reuse the holder and
        // get new data and tags below.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_subject_content, null);
            holder.tvAudioText = (StrokeTextView) convertView.findViewById(R.id.subject_audio_content);
            holder.tvContent = (TextView) convertView.findViewById(R.id.subject_content);
            holder.tvShareCount = (TextView) convertView.findViewById(R.id.subject_tweet_share_count);
            holder.tvLikeCount = (TextView) convertView.findViewById(R.id.subject_tweet_like_count);
            holder.img = (ImageView) convertView.findViewById(R.id.subject_content_img);
            holder.btnComment = (ImageView) convertView.findViewById(R.id.subject_tweet_comment);
            holder.btnAudioPlay = (ImageView) convertView.findViewById(R.id.subject_audio_play);
            holder.like = (RelativeLayout) convertView.findViewById(R.id.subject_tweet_like);
            holder.share = (RelativeLayout) convertView.findViewById(R.id.subject_tweet_share);
            // Only the fields of the chosen mode are filled; the other mode's holder fields stay
            // null, which is why the bind step below branches on the same type.
            if(this.type == OTHER) {
                holder.otherContentTopLayout = (RelativeLayout) convertView.findViewById(R.id.subject_other_top_layout);
                holder.otherContentTopLayout.setVisibility(View.VISIBLE);
                holder.avator = (AvatorView) convertView.findViewById(R.id.subject_content_avator);
                holder.tvTweetHosterName = (TextView) convertView.findViewById(R.id.subject_content_tweet_hoster_name);
                holder.tvTweetHosterAddr = (TextView) convertView.findViewById(R.id.subject_content_tweet_hoster_addr);
                holder.btnMoreClickLayout = (RelativeLayout) convertView.findViewById(R.id.subject_content_tweet_btn_more_click_layout);
                holder.btnTipOff = (ImageView) convertView.findViewById(R.id.subject_content_tweet_btn);
                holder.tvTweetHosterLocation = (TextView) convertView.findViewById(R.id.subject_content_tweet_hoster_location);
                holder.tvTweetHosterPushDate = (TextView) convertView.findViewById(R.id.subject_content_tweet_hoster_date);
                // One shared listener serves every row, telling them apart by view id and by the
                // position tag set in handleMainContent.
                holder.like.setOnClickListener(mClicker);
                holder.share.setOnClickListener(mClicker);
                holder.btnMoreClickLayout.setOnClickListener(mClicker);
                holder.btnComment.setOnClickListener(mClicker);
            }else{
                holder.mineContentTopLayout = (RelativeLayout) convertView.findViewById(R.id.subject_mine_top_layout);
                holder.mineContentTopLayout.setVisibility(View.VISIBLE);
                holder.subjecticon = (ImageView) convertView.findViewById(R.id.subject_icon);
                holder.subjectNameTv= (TextView) convertView.findViewById(R.id.subject_name);
                holder.subjectCreateTimeTv= (TextView) convertView.findViewById(R.id.subject_create_time);
            }
            convertView.setTag(holder);
        }else{
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }
        if(this.type == OTHER) {
            handleOtherContentTopLayout(((ViewHolder) convertView.getTag()), getItem(position), position);
        }else{
            handleMineContentTopLayout(((ViewHolder) convertView.getTag()), getItem(position), position);
        }
        // Runs in both modes after the top area, setting the tags the shared click listener
        // depends on.
        handleMainContent(((ViewHolder) convertView.getTag()), getItem(position), position);
        return convertView;
    }


    private void handleOtherContentTopLayout(final SubjectContentAdapter.ViewHolder holder, final Tweet tweet, final int position) {
        boolean isMyComment;
        // The current account's uid is kept as a string and parsed on each bind; parseInt throws
        // if it is not numeric.
        if (tweet.getPublishUser().uid == Integer.parseInt(AccountManager.getInstance().getCurrentAccount().mUid)) {
            isMyComment = true;
        } else {
            isMyComment = false;
        }
        // Stays false until setSubjectHoster supplies a host, so host menu items only appear after
        // that call.
        boolean isHost = false;
        if (mSubjectHoster != null) {
            if (mSubjectHoster.uid == Integer.parseInt(AccountManager.getInstance().getCurrentAccount().mUid)) {
                isHost = true;
            } else {
                isHost = false;
            }
        }
        // Tapping the header opens the publisher's profile, cast to Activity, so the context given
        // to the constructor must be an Activity.
        holder.otherContentTopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long uid = tweet.getPublishUser().uid;
                UserInfoBrowseActivity.startActivity((Activity) context, uid, false);
            }
        });

        // These four tags are what mClicker reads on a menu-button click; they are rewritten on
        // every bind so a recycled row reports its current tweet.
        holder.btnMoreClickLayout.setTag(R.string.isHost, isHost);
        holder.btnMoreClickLayout.setTag(R.string.isMyComment, isMyComment);
        holder.btnMoreClickLayout.setTag(R.string.position, position);
        holder.btnMoreClickLayout.setTag(R.string.cid, tweet.getTwid());
        holder.avator.setTag(R.id.subject_content_avator, position);
        holder.avator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_80, tweet.getPublishUser().avatorUri, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long uid = tweet.getPublishUser().uid;
                UserInfoBrowseActivity.startActivity((Activity) context, uid, false);

            }
        });
        holder.tvTweetHosterName.setText(tweet.getPublishUser().nickname);

        double opLatitude = tweet.getPublishUser().session.location.latitude;
        double opLongitude = tweet.getPublishUser().session.location.longitude;

        // Distance from the snapshot location in the constructor to the publisher's session
        // location, shown with a km suffix.
        String dis = FellowLocationUtils.getDistance(myLatitude, myLongitude, opLatitude, opLongitude);
        holder.tvTweetHosterLocation.setText(dis + " km");

        StringBuilder sb = new StringBuilder();

        String provinceSname = tweet.getPublishUser().bornArea.provinceSname;
        String citySname = tweet.getPublishUser().bornArea.citySname;
        String districtSname = tweet.getPublishUser().bornArea.districtSname;

        // Some regions and cities have no lower level, and placeholder city names are skipped
        if (provinceSname.equals("香港") || provinceSname.equals("澳门") || provinceSname.equals("台湾")) {
            sb.append(provinceSname);
        } else {
            if (citySname.equals("东莞") || citySname.equals("中山") || citySname.equals("嘉峪关")) {
                sb.append(provinceSname).append(context.getResources().getString(R.string.dot))
                  .append(citySname);
            } else {
                if (citySname.equals("县") || citySname.equals("省直辖") || citySname.equals("市辖区")) {
                    sb.append(provinceSname).append(context.getResources().getString(R.string.dot))
                      .append(districtSname);
                } else {
                    sb.append(provinceSname).append(context.getResources().getString(R.string.dot))
                      .append(citySname).append(context.getResources().getString(R.string.dot))
                      .append(districtSname);
                }
            }
        }
        holder.tvTweetHosterAddr.setText(sb.toString());

        holder.tvTweetHosterPushDate.setText(TimeUtil.covert2DisplayTime(tweet.getPublishTime(), FormatTime.RULE_B));
    }

    private void handleMineContentTopLayout(final SubjectContentAdapter.ViewHolder holder, Tweet tweet, int position) {
        // The icon is given only as an ImageAsyncCallback tag on the view; the title and time are
        // set directly.
        holder.subjecticon.setTag(new ImageAsyncCallback(holder.subjecticon, tweet.getTargetSubject().getIconUri()));
        holder.subjectCreateTimeTv.setText(TimeUtil.covert2DisplayTime(tweet.getPublishTime(), FormatTime.RULE_B));
        holder.subjectNameTv.setText(tweet.getTargetSubject().getTitle());
    }

    private void handleMainContent(final ViewHolder holder, Tweet tweet, final int position) {
        // Row positions stored on the like, share and comment views are what mClicker passes to
        // the callback.
        holder.like.setTag(position);
        holder.share.setTag(position);
        holder.btnComment.setTag(position);

        // Recycled rows get their icon from mLastPlayingPos, so only the row marked as playing
        // shows stop after scrolling.
        if(position != mLastPlayingPos) {
            holder.btnAudioPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.subject_tweet_audio_play));
        }else{
            holder.btnAudioPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.subject_tweet_audio_stop));
        }
        holder.btnAudioPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Set before the player state is checked, so a click in any state marks this row
            	// as the playing one.
            	mLastPlayingPos = position;
            	
                // Assumes audio is present; the button is only made visible below when the tweet
                // has an audio uri.
                Resource res = getItem(position).getAudio();

                String uri = res.uri;

                // Acts on the shared player's state, not on this row: IDLE starts this row's uri,
                // PAUSE resumes whatever was paused, and PLAYING stops the current track.
                switch (MediaPlayerWrapper.getInstance().getPlayStatus()) {
                    case IDLE:
                        if (!TextUtils.isEmpty(uri)) {
                            MediaPlayerWrapper.getInstance().play(uri);

                            // A new listener is registered for each play, so it removes itself on
                            // release or completion to keep listeners from piling up.
                            MediaPlayerWrapper.getInstance().registerMediaListener(new MediaPlayerWrapper.MediaListener() {
                                @Override
                                public void onMediaRelease() {
                                    // The listener holds this row's holder, so the icon change
                                    // goes to whatever tweet that view shows by now.
                                    MediaPlayerWrapper.getInstance().removeMediaListener(this);
                                    holder.btnAudioPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.subject_tweet_audio_play));
                                    mLastPlayingPos = -1;
                                }

                                @Override
                                public void onMediaPrePare() {

                                }

                                @Override
                                public void onMediaPlay() {
                                    holder.btnAudioPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.subject_tweet_audio_stop));
                                }

                                @Override
                                public void onMediaPause() {
                                    holder.btnAudioPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.subject_tweet_audio_play));
                                }

                                @Override
                                public void onMediaCompletion() {
                                    // On completion the player is stopped, this listener is
                                    // removed and the row goes back to the play icon with no
                                    // playing row.
                                    MediaPlayerWrapper.getInstance().stop();
                                    MediaPlayerWrapper.getInstance().removeMediaListener(this);
                                    holder.btnAudioPlay.setImageDrawable(context.getResources().getDrawable(R.drawable.subject_tweet_audio_play));
                                    mLastPlayingPos = -1;
                                }

                                @Override
                                public void onMediaError() {
                                }
                            });

                        }
                        break;
                    case PAUSE:
                        MediaPlayerWrapper.getInstance().play();
                        break;
                    case PLAYING:
                        MediaPlayerWrapper.getInstance().stop();
                        break;
                    default:
                        break;
                }

            }
        });

        if (!TextUtils.isEmpty(tweet.getImgUri())) {
            holder.img.setVisibility(View.VISIBLE);

            // The white placeholder clears a recycled row's old picture before the new image is
            // attached through the tag.
            holder.img.setImageResource(R.color.C_FFFFFF);
            holder.img.setTag(new ImageAsyncCallback(holder.img, tweet.getImgUri()));
        } else {
            holder.img.setVisibility(View.GONE);
        }

        if (tweet.getAudio() != null) {
            try {
                // Title comes from the audio's desc map; a null map or a value that is not a
                // String throws, and the catch hides the text.
                String title = (String) tweet.getAudio().desc.get("title");
                if (!TextUtils.isEmpty(title)) {
                	// Text is cleared before the size changes, then the title is set at the new
                	// size.
                	holder.tvAudioText.setText("");
                    holder.tvAudioText.setVisibility(View.VISIBLE);
                    // Example: a 10-character title is drawn at 40sp with border 40, and a
                    // 20-character one at 28sp with border 28.
                    if (title.length() <= 16) {
                        holder.tvAudioText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                        holder.tvAudioText.setBorderSize(40);
                    } else {
                        holder.tvAudioText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
                        holder.tvAudioText.setBorderSize(28);
                    }
                    holder.tvAudioText.setText(title);
                } else {
                    holder.tvAudioText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                holder.tvAudioText.setVisibility(View.GONE);
            }
            // The play button needs a non-empty uri even when the audio has a title, so a
            // title-only audio shows text with no button.
            if (!TextUtils.isEmpty(tweet.getAudio().uri)) {
                holder.btnAudioPlay.setVisibility(View.VISIBLE);
            } else {
                holder.btnAudioPlay.setVisibility(View.GONE);
            }
        } else {
        	holder.tvAudioText.setVisibility(View.GONE);
            holder.btnAudioPlay.setVisibility(View.GONE);
        }

        // Empty-string concatenation turns the int counts into text; passing an int to setText
        // would look it up as a resource id.
        holder.tvShareCount.setText("" + tweet.getShareCnt());
        holder.tvLikeCount.setText("" + tweet.getLikeCnt());

        String content = tweet.getContent();
        if (!TextUtils.isEmpty(content)) {
            holder.tvContent.setVisibility(View.VISIBLE);
            holder.tvContent.setText(content);
        } else {
            holder.tvContent.setVisibility(View.GONE);
        }

        // Liked rows get the filled icon and orange text, others the outline icon and grey; both
        // branches set both, so recycled rows don't keep old state.
        if(tweet.isLike()) {
            holder.tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.subject_tweet_like, 0, 0, 0);
            holder.tvLikeCount.setTextColor(context.getResources().getColor(R.color.C_FF6000));
        }else{
            holder.tvLikeCount.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.subject_tweet_unlike, 0, 0, 0);
            holder.tvLikeCount.setTextColor(context.getResources().getColor(R.color.C_5C5C5C));
        }
    }

    /**
     * Holds views for both modes; only one mode's top-area fields are set, matching the adapter's
     * type.
     */
    class ViewHolder {
        AvatorView avator;
        StrokeTextView tvAudioText;
        TextView tvContent, tvTweetHosterName, tvTweetHosterAddr, tvTweetHosterLocation,
                tvTweetHosterPushDate, tvShareCount, tvLikeCount;
        ImageView btnAudioPlay, btnComment,btnTipOff, subjecticon;
        ImageView img;
        RelativeLayout btnMoreClickLayout, like, share, mineContentTopLayout, otherContentTopLayout;
        TextView subjectNameTv;
        TextView subjectCreateTimeTv;
    }

    /**
     * The first call keeps the given list itself, and later calls append to it, so that list grows
     * with each page.
     */
    public void setData(List<Tweet> tweets) {
        if (this.tweets == null) {
            this.tweets = tweets;
        } else {
            this.tweets.addAll(tweets);
        }

        notifyDataSetChanged();
    }

    /**
     * Clears the list and drops it, so the next setData starts a new list; it doesn't call
     * notifyDataSetChanged.
     */
    public void clearDataList() {
        if (tweets != null) {
            tweets.clear();
            tweets = null;
        }
    }

    /**
     * Row actions give a position, delete gives the tweet id saved at menu time, and report gives
     * the tweet itself.
     */
    public interface OnBtnClcker {
        public void onLikeClick(View v, int position);
        public void onShareClick(View v, int position);
        public void onCommentClick(View v, int position);
        public void onDelete(long twid);
        public void onReport(Tweet tweet);
    }

    private OnBtnClcker btnClicker;


    /**
     * Flips the like flag and moves the count with it: a liked tweet with 5 likes becomes unliked
     * with 4, and back to 5 on the next call.
     */
    public void changeLikeState(int position) {
        Tweet t = getItem(position);

        if(t.isLike()) {
            t.setLike(false);
            t.setLikeCnt(t.getLikeCnt() - 1);
        }else{
            t.setLike(true);
            t.setLikeCnt(t.getLikeCnt() + 1);
        }
        notifyDataSetChanged();
    }

    /**
     * Only counts up; the redraw shows the new count on the next bind.
     */
    public void addShareCnt(int position) {
        Tweet t = getItem(position);
        t.setShareCnt(t.getShareCnt() + 1);

        notifyDataSetChanged();
    }


    private View.OnClickListener mOtherCommentsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked item's tag is read as its index; the dialog is dismissed and cleared
            // only when a callback is set.
            int which = (Integer) v.getTag();
            if (btnClicker != null) {
                switch (which) {
                    case 0:
                        // Uses the field position saved by the last menu-button click, not a row
                        // position from this view.
                        Tweet tweet = getItem(position);
                        btnClicker.onReport(tweet);
                        break;
                    default:
                        break;
                }
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
            }

        }
    };

    private View.OnClickListener mMyCommentsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int which = (Integer) v.getTag();
            if (btnClicker != null) {
                switch (which) {
                    case 0:
                        // Index 0 deletes using the twid saved when the menu opened.
                        btnClicker.onDelete(twid);
                        break;
                    default:
                        break;
                }
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
            }

        }
    };

    private View.OnClickListener mHostCommentsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int which = (Integer) v.getTag();
            if (btnClicker != null) {
                switch (which) {
                    case 0:
                        // Host menu: index 0 deletes by saved twid and index 1 reports the tweet
                        // at the saved position.
                        btnClicker.onDelete(twid);
                        break;
                    case 1:
                        Tweet tweet = getItem(position);
                        btnClicker.onReport(tweet);
                        break;
                    default:
                        break;
                }
                if (mAlertDialog.isShowing()) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
            }

        }
    };


    /**
     * The redraw makes bound rows recompute isHost against the new host.
     */
    public void setSubjectHoster(User mSubjectHoster) {
        this.mSubjectHoster = mSubjectHoster;
        notifyDataSetChanged();
    }
}
