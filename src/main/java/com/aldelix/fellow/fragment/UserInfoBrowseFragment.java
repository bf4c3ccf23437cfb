/*
 * Shows one user's profile inside UserInfoBrowseActivity: a photo wall, an age and gender tag,
 * distance and last-active time, hometown, job, company and school, a voice clip with its likes,
 * and a bottom bar to chat, follow, or block and report. Data arrives asynchronously. Each request
 * to the FellowService singleton returns a transaction id that is kept in a field, and the shared
 * mCallback acts only on replies whose id matches one of those fields. onActivityCreated loads the
 * user (from the host or the network), then that user's like list, and separately the relation,
 * which fills the bottom bar. The voice button either plays the user's clip through the shared
 * MediaPlayerWrapper or, if the viewer has never recorded a voice, opens an overlay where one is
 * recorded, replayed and saved. Saving takes two requests: an upload, then an update.
 */
package com.aldelix.fellow.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.BrowseImageActivity;
import com.aldelix.fellow.activity.LikeListActivity;
import com.aldelix.fellow.activity.TipOffActivity;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.activity.UserInfoEditActivity;
import com.aldelix.fellow.adapter.UserInfoImageGridAdapter;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.media.MediaPlayerWrapper.MediaListener;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.bean.UserListBean;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.bean.meta.UserRelation;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.FellowLocationUtils;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.FormatTime;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.utils.TimeUtil;
import com.aldelix.fellow.view.AudioRecordView;
import com.aldelix.fellow.view.AudioRecordView.OnRecordListener;
import com.aldelix.fellow.view.AvatorView;
import com.aldelix.fellow.view.AvatorView.AvatorSize;
import com.aldelix.fellow.view.CustomGridView;
import com.aldelix.fellow.widget.AnimationLinearLayout;
import com.aldelix.fellow.widget.CustomActionBar;

import java.io.File;
import java.util.ArrayList;

/**
 * Must be hosted by UserInfoBrowseActivity. The host also forwards activity results, key presses
 * and overlay checks through the public methods near the end.
 */
public class UserInfoBrowseFragment extends BaseFragment {

    /**
     * Set in initTitleBar. Supplies the viewed uid, any cached user info, the viewer's account
     * position, the permission flags and the action bar.
     */
    private UserInfoBrowseActivity mActivity;

    private CustomActionBar titleBar;

    private LinearLayout mBottomLayout;

    private FrameLayout mSendMessageBtn;
    private FrameLayout mFollowBtn;
    private TextView mFollowText;
    private FrameLayout mBlackOrReportBtn;

    // 图片墙
    private RelativeLayout mPhotoWallBg;
    /**
     * Photo grid fed by mPhotoAdapter. Its items come only from refreshContentView, so the grid is
     * empty until a user is loaded.
     */
    private CustomGridView mPhotoGridView;
    private UserInfoImageGridAdapter mPhotoAdapter;

    // 用户信息
    private TextView mAge;
    private TextView mLocation;
    private TextView mRuntuId;
    private RelativeLayout mVoiceLayout;
    private TextView mVoiceBtn;
    private TextView mLikeBtn;
    private RelativeLayout mLikeLayout;
    private TextView mLikePrompt;
    private LinearLayout mLikeUsersLayout;
    
    private TextView mSignature;
    private TextView mHometown;
    private TextView mJob;
    private TextView mCompany;
    private TextView mSchool;

    // 录制音频相关
    private AnimationLinearLayout mRecordLayout;
    private AudioRecordView mRecordBtn;
    private TextView mRecordHintTv;
    private TextView mPlayBtn;
    private TextView mRerecordBtn;
    private TextView mSaveBtn;
    // 绘制一个半透明layer
    private View mSemiTransLayer;
    
    /**
     * Transaction ids of in-flight requests. Each callback compares the reply's id with one of
     * these, and most set it to -1 once handled. mTid is shared by follow, unfollow, black,
     * unblack and like, so starting one of these replaces the id the others are matched against.
     */
    private int mUserInfoTid;
    private int mRelationTid;
    private int mTid;
    private int mUploadVoiceTid;
    private int mGetLikeListTid;

    /**
     * Set by refreshContentView and null until user data arrives. resetVoiceAnim and the edit
     * action both check it for null.
     */
    private User mUser;
    /**
     * Set by refreshBottomView from the relation reply. The follow, black and like callbacks flip
     * its flags in place, so later clicks choose the matching action without a refetch.
     */
    private UserRelation mUserRelation;

    // 语音播放时的动画
    private AnimationDrawable mVoiceAniaDrawable;

    // 录音文件路径
    private String mVoiceFilePath;

    // 对于点赞用户列表使用的参数
    private int mOffset = 0;  //偏移量
    private int mLimit = 3;   //每次获取数量
    private int mTotalLikeCnt = 0; // 总点赞数
    
    //取消关注
    private AlertDialog mCancelFollowDialog;

    /**
     * Receives FellowService replies from onCreate until onDestroy, when it is added and removed.
     * Each override first checks the transaction id it owns, so replies to other requests pass
     * through untouched.
     */
    private FellowCallBack mCallback = new FellowCallBack() {

        @Override
        public void onGetUserInfo(int transactionId, final User user) {
            if (mUserInfoTid == transactionId) {
                mUserInfoTid = -1;
                // The like list is requested only after the user arrives, because
                // setLikeListLayout reads mTotalLikeCnt, which refreshContentView takes from the
                // user.
                refreshContentView(user);
                doGetLikeList();
            }
        }

        @Override
        public void onGetUserInfoError(int transactionId, String errCode) {
            if (mUserInfoTid == transactionId) {
                mUserInfoTid = -1;
                showToast(errCode);
            }
        }

        @Override
        public void onGetRelation(int transactionId, final UserRelation userRelation) {
            if (mRelationTid == transactionId) {
                mRelationTid = -1;
                // The relation reply is the only place the bottom bar is made visible and given
                // listeners.
                refreshBottomView(userRelation);
            }
        }

        @Override
        public void onGetRelationError(int transactionId, String errCode) {
            if (mRelationTid == transactionId) {
                mRelationTid = -1;
                showToast(errCode);
            }
        }

        @Override
        public void onFollow(int transactionId) {
            if (mTid == transactionId) {
                stopWaitting();
                mTid = -1;
                mFollowText.setText(R.string.cancel_follow);
                // Flipping from keeps the next click on the follow button consistent: true leads
                // to the cancel-follow dialog instead of another follow.
                mUserRelation.from = true;
                //通知关注状态变化
                LoopBack lb = new LoopBack();
                lb.mType = FellowConstants.LoopBack_Type.Follow_Friend;
                FellowService.getInstance().doLoopBack(lb);
            }
        }

        @Override
        public void onFollowError(int transactionId, String errCode) {
            if (mTid == transactionId) {
                stopWaitting();
                mTid = -1;
                showToast(errCode);
            }
        }

        @Override
        public void onUnfollow(int transactionId) {
            if (mTid == transactionId) {
                stopWaitting();
                mTid = -1;
                mFollowText.setText(R.string.follow);
                // Setting from back to false makes the next tap follow again without asking for
                // confirmation.
                mUserRelation.from = false;
                //通知关注状态变化
                LoopBack lb = new LoopBack();
                lb.mType = FellowConstants.LoopBack_Type.Unfollow_Friend;
                FellowService.getInstance().doLoopBack(lb);
            }

        }

        @Override
        public void onUnfollowError(int transactionId, String errCode) {
            if (mTid == transactionId) {
                stopWaitting();
                mTid = -1;
                showToast(errCode);
            }
        }

        @Override
        public void onBlack(int transactionId) {
            if (mTid == transactionId) {
                stopWaitting();
                mTid = -1;
                showToast(R.string.added_to_blacklist);
                // No label changes here. The black flag alone decides whether the black-or-report
                // menu next offers black or unblack.
                mUserRelation.black = true;
            }
        }

        @Override
        public void onBlackError(int transactionId, String errCode) {
            if (mTid == transactionId) {
                stopWaitting();
                mTid = -1;
                showToast(errCode);
            }
        }

        @Override
        public void onUnblack(int transactionId) {
            if (mTid == transactionId) {
                stopWaitting();
                mTid = -1;
                showToast(R.string.removed_from_blacklist);
                // Clearing the flag makes the menu offer black again on its next opening.
                mUserRelation.black = false;
            }
        }

        @Override
        public void onUnblackError(int transactionId, String errCode) {
            if (mTid == transactionId) {
                stopWaitting();
                mTid = -1;
                showToast(errCode);
            }
        }

        @Override
        public void onLikeVoice(int transactionId) {
            if (mTid == transactionId) {
                mTid = -1;
                // The null check covers a like reply that lands before the relation reply.
                // Disabling the button prevents a second like. For example, a count of 4 becomes 5
                // before the list is refetched.
                if (mUserRelation != null) {
                    mUserRelation.voiceLike = true;
                }
                mLikeBtn.setSelected(true);
                mLikeBtn.setEnabled(false);
                // 点赞总数加一
                mTotalLikeCnt++;
                // 重新获取点赞用户列表
                doGetLikeList();
            }
        }

        @Override
        public void onLikeVoiceError(int transactionId, String errCode) {
            if (mTid == transactionId) {
                mTid = -1;
                showToast(errCode);
            }
        }

        @Override
        public void onGetLikeList(int transactionId, UserListBean likeListBean) {
            if (mGetLikeListTid == transactionId) {
                // Rebuilds the prompt and the avatar row from the reply.
                setLikeListLayout(likeListBean);
            }
        }

        @Override
        public void onGetLikeListError(int transactionId, String errCode) {
            if (mGetLikeListTid == transactionId) {
                showToast(errCode);
            }
        }

        @Override
        public void onUploadResource(int transactionId, UpYunSignBean upYunSignBean) {
            // Upload is the first of two save steps. The stored file's name gets a leading slash
            // (for example "a.amr" becomes "/a.amr") and is sent to doUpdateVoice, which reuses
            // mUploadVoiceTid so the update reply matches the same field. The waiting dialog stays
            // up across both steps.
            if (mUploadVoiceTid == transactionId) {
                mUploadVoiceTid = -1;
                doUpdateVoice("/" + upYunSignBean.fileName);
            }
        }

        @Override
        public void onUploadResourceError(int transactionId, String errCode) {
            if (mUploadVoiceTid == transactionId) {
                // A failed upload closes the waiting dialog and shows the error, but it does not
                // call hideRecordView, so the overlay stays open for another try.
                stopWaitting();
                mUploadVoiceTid = -1;
                showToast(errCode);
            }
        }

        // Success and error both stop the waiting dialog and close the record overlay; a failed
        // update shows its error.
        @Override
        public void onUpdateVoice(int transactionId, User user) {
            if (mUploadVoiceTid == transactionId) {
                stopWaitting();
                hideRecordView();
            }
        }

        @Override
        public void onUpdateVoiceError(int transactionId, String errCode) {
            if (mUploadVoiceTid == transactionId) {
                stopWaitting();
                showToast(errCode);
                hideRecordView();
            }
        }

    };

    /**
     * Kept so that the menu's own click handler can dismiss it. It is cleared after dismissal.
     */
    private AlertDialog mBlackOrReportDialog = null;

    /**
     * One listener for every clickable view on this screen, dispatched by view id. The bottom
     * buttons get it only in refreshBottomView, the voice layout only in setLikeListLayout, and
     * the voice button only when the user has a voice URI.
     */
    private OnClickListener mOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
            case R.id.layer:
                // A tap on the dimmed layer behind the overlay saves just as the save button does,
                // so an existing recording is uploaded rather than dropped when the overlay is
                // dismissed this way.
                doSaveVoice();
                break;

            case R.id.play_btn:
                // Toggles playback of the local recording. IDLE starts it and registers
                // mRecordMediaListener to swap the play and pause icons, PLAYING stops it, and any
                // other status ignores the tap.
                switch (MediaPlayerWrapper.getInstance().getPlayStatus()) {
                case IDLE:
                    if (!TextUtils.isEmpty(mVoiceFilePath)) {
                        MediaPlayerWrapper.getInstance().play(mVoiceFilePath);
                        MediaPlayerWrapper.getInstance().registerMediaListener(mRecordMediaListener);
                    }
                    break;

                case PLAYING:
                    MediaPlayerWrapper.getInstance().stop();
                    break;

                default:
                    break;
                }
                break;

            case R.id.re_record:

                // Clearing the path means a save now just closes the overlay. The record button
                // then takes the play button's place, and re-record is greyed out until a new take
                // is kept.
                mVoiceFilePath = "";

                mRerecordBtn.setTextColor(getResources().getColor(R.color.C_CCCCCC));
                mRerecordBtn.setEnabled(false);

                mRecordBtn.setVisibility(View.VISIBLE);
                mPlayBtn.setVisibility(View.GONE);
                
                break;

            case R.id.save:
                doSaveVoice();
                break;

            case R.id.like:

                doLikeVoice();

                break;

            case R.id.voice:
                // A user without a voice of their own cannot listen; the toast shows first and the
                // record overlay opens 2000 ms later, if the screen is still there.
                if (!FellowPrefHelper.getHasRecordVoice()) {
                    showToast("要先录制自己的乡音哦");
                    // 延时两秒显示录音界面
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                showRecordView();
                            }
                        }
                    }, 2000);

                } else {
                    // Playing the viewed user's clip needs a non-empty URI and a connection. Each
                    // failed check shows its own toast. On stop, the speaker icon is reset at once
                    // rather than waiting for a media callback.
                    switch (MediaPlayerWrapper.getInstance().getPlayStatus()) {
                    case IDLE:
                        if (!TextUtils.isEmpty(mUser.voiceUri)) {
                            if (PlatformUtils.hasConnected(mActivity)) {
                                MediaPlayerWrapper.getInstance().play(mUser.voiceUri);
                                MediaPlayerWrapper.getInstance().registerMediaListener(
                                        mPlayMediaListener);
                            } else {
                                showToast(R.string.no_network);
                            }
                        } else {
                            showToast(R.string.no_audio_resource);
                        }
                        break;

                    case PLAYING:
                        MediaPlayerWrapper.getInstance().stop();
                        resetVoiceAnim();
                        break;

                    default:
                        break;
                    }
                }
                break;

            case R.id.send_message:

                // Opens a single chat keyed by the user's chatUsername, passing an empty string as
                // the last argument.
                NewChatActivity.startActivity(mActivity, NewChatActivity.CHATTYPE_SINGLE, mUser.chatUsername, "");

                break;

            case R.id.follow:

                // An unfollow asks for confirmation first. A follow starts at once.
                if(!mUserRelation.from) {
                    doFollow();
                } else {
                    showIfCancelFollowDialog();
                }

                break;

            case R.id.black_or_report:
                // Both branches build two entries, and only the first one differs between black
                // and unblack. The handler below re-reads the same black flag at index 0, so the
                // label and the action stay in step.
                String[] options;
                if (!mUserRelation.black) {
                    options = new String[2];
                    options[0] = getResources().getString(R.string.black);
                    options[1] = getResources().getString(R.string.report);
                } else {
                    options = new String[2];
                    options[0] = getResources().getString(R.string.unblack);
                    options[1] = getResources().getString(R.string.report);
                }

                mBlackOrReportDialog = FellowDialogUtils.createMenuDialog(
                        mActivity,
                        null,
                        options,
                        new OnClickListener() {
                            public void onClick(View v) {
                                // The menu utility tags each option view with its index: 0 is
                                // black or unblack, 1 is report.
                                int which = (Integer) v.getTag();
                                switch (which) {
                                case 0:
                                    if (!mUserRelation.black) {
                                        // 加入黑名单
                                        doBlack();
                                    } else {
                                        doUnblack();
                                    }
                                    break;
                                case 1:
                                    TipOffActivity.startActivity(mActivity, FellowBaseTransaction.TRANSACTION_TIP_OFF_USER, mUser.uid);
                                    break;
                                }
                                // Either choice closes the menu. The reference is then cleared so
                                // that the next tap builds a fresh dialog.
                                if (mBlackOrReportDialog != null
                                        && mBlackOrReportDialog.isShowing()) {
                                    mBlackOrReportDialog.dismiss();
                                    mBlackOrReportDialog = null;
                                }
                            }
                        });

                mBlackOrReportDialog.setCanceledOnTouchOutside(true);
                mBlackOrReportDialog.show();

                break;
                
            //显示点赞用户列表
            case R.id.userinfo_voice_layout:
                // Opens the full list of users who liked this voice, for the uid being viewed.
                LikeListActivity.startActivity(mActivity, mActivity.getUid());
                break;

            default:
                break;
            }
        }
    };



    @Override
    public void onCreate (Bundle savedInstanceState) {
        // The listener is added here, before onActivityCreated makes any request, so no reply can
        // arrive before it is registered.
        super.onCreate(savedInstanceState);
        FellowService.getInstance().addListener(mCallback);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initTitleBar runs before inflation because it also sets mActivity, which init then needs
        // for the photo grid adapter.
        initTitleBar();
        View view =  inflater.inflate(R.layout.fragment_userinfo_browse, container, false);
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The media service is bound before anything can be played.
        MediaPlayerWrapper.getInstance().doBindService(getActivity());

        // When the host already holds the user, the network fetch is skipped and the like list is
        // requested at once. The relation is requested in both cases, since only its reply fills
        // the bottom bar and sets the like button's state.
        if (mActivity.getUserInfo() == null) {
            doGetUserInfo();
        } else {
            refreshContentView(mActivity.getUserInfo());
            doGetLikeList();
        }
        doGetRelation();
    }

    @Override
    public void onPause () {
        // Leaving the screen resets the speaker icon and stops any clip that is playing.
        super.onPause();
        resetVoiceAnim();
        MediaPlayerWrapper.getInstance().stop();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // Undoes onCreate and onActivityCreated: the reply listener is removed and the media
        // service is unbound.
        FellowService.getInstance().removeListener(mCallback);
        MediaPlayerWrapper.getInstance().doUnbindService(getActivity());
    }

    /**
     * Runs in onCreateView, when the host's action bar exists, also after a restore. It casts the
     * host to UserInfoBrowseActivity, so the fragment can only be hosted there. Edit opens only
     * once mUser is loaded.
     */
    private void initTitleBar() {
        mActivity = (UserInfoBrowseActivity) getActivity();
        titleBar = mActivity.getCustomActionBar();

        if (mActivity.getIsAllowedEdit()) {
            titleBar.setRightAction(-1, R.string.edit);
            titleBar.setRightClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (mUser != null) {
                        UserInfoEditActivity.startActivityForResult(mActivity, mUser);
                    }
                }
            });
        } else {
            titleBar.setRightVisibility(View.INVISIBLE);
        }
    }

    /**
     * Finds every view and attaches the listeners that do not depend on loaded data. The voice,
     * like, bottom-bar and like-row listeners are added later by refreshContentView,
     * refreshBottomView and setLikeListLayout.
     */
    private void init(View view) {
        mBottomLayout = (LinearLayout) view.findViewById(R.id.userinfo_bottom_layout);

        mSendMessageBtn = (FrameLayout) view.findViewById(R.id.send_message);
        mSendMessageBtn.setOnClickListener(mOnClick);

        mFollowBtn = (FrameLayout) view.findViewById(R.id.follow);
        mFollowText = (TextView) view.findViewById(R.id.follow_text);

        mBlackOrReportBtn = (FrameLayout) view.findViewById(R.id.black_or_report);

        mPhotoWallBg = (RelativeLayout) view.findViewById(R.id.bg_photo_wall);

        mPhotoGridView = (CustomGridView) view.findViewById(R.id.image_gridview);
        mPhotoGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick (AdapterView<?> parent, View view,
                    int position, long id) {
                // Opens the image browser at the tapped index. The grid has items only after
                // refreshContentView has set mUser, so mUser is available here.
                BrowseImageActivity.startActivity(mActivity, (ArrayList) mUser.imageUris, position);
            }
        });
        mPhotoAdapter = new UserInfoImageGridAdapter(mActivity);
        mPhotoGridView.setAdapter(mPhotoAdapter);

        mAge = (TextView) view.findViewById(R.id.age);
        mLocation = (TextView) view.findViewById(R.id.location);
        mRuntuId = (TextView) view.findViewById(R.id.runtu_id);

        mVoiceLayout = (RelativeLayout) view.findViewById(R.id.userinfo_voice_layout);

        mVoiceBtn = (TextView) view.findViewById(R.id.voice);

        mLikeBtn = (TextView) view.findViewById(R.id.like);
        mLikeBtn.setVisibility(View.VISIBLE);

        mLikeLayout = (RelativeLayout) view.findViewById(R.id.like_layout);
        mLikePrompt = (TextView) view.findViewById(R.id.be_liked_prompt);
        mLikeUsersLayout = (LinearLayout) view.findViewById(R.id.like_users_layout);

        mSignature = (TextView) view.findViewById(R.id.signature);
        mHometown = (TextView) view.findViewById(R.id.hometown);
        mJob = (TextView) view.findViewById(R.id.job);
        mCompany = (TextView) view.findViewById(R.id.company);
        mSchool = (TextView) view.findViewById(R.id.school);

        // 录制音频view相关内容
        mRecordLayout = (AnimationLinearLayout) view.findViewById(R.id.record_layout);

        // Consuming every touch stops taps on the overlay from reaching the profile views
        // underneath it.
        mRecordLayout.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch (View v, MotionEvent event) {
                return true;
            }
        });

        mRecordHintTv = (TextView) mRecordLayout.findViewById(R.id.record_hint);

        mRecordBtn = (AudioRecordView) mRecordLayout.findViewById(R.id.record_btn);
        mRecordBtn.setOnRecordListener(mOnRecordListener);

        mPlayBtn = (TextView) mRecordLayout.findViewById(R.id.play_btn);
        mPlayBtn.setOnClickListener(mOnClick);

        mRerecordBtn = (TextView) mRecordLayout.findViewById(R.id.re_record);
        mRerecordBtn.setOnClickListener(mOnClick);

        mSaveBtn = (TextView) mRecordLayout.findViewById(R.id.save);
        mSaveBtn.setOnClickListener(mOnClick);

        mSemiTransLayer = view.findViewById(R.id.layer);
        mSemiTransLayer.setOnClickListener(mOnClick);
    }

    /**
     * Fills the profile area from user. It runs on first load, with the host's cached user, and
     * after an edit. It reads imageUris, gender, session.location, bornArea, its three names and
     * pro without null checks, so these must be present.
     */
    private void refreshContentView(User user) {
        mUser = user;
        mActivity.getCustomActionBar().setMiddleTitle(user.nickname);

        mPhotoAdapter.setImageList((ArrayList) user.imageUris);
        int imgCount = user.imageUris.size();
        LinearLayout.LayoutParams lp = null;
        // Up to four photos use a 250 dp wall and five or more use 280 dp, converted to pixels by
        // dip2px. For example, 4 photos give 250 dp and 5 give 280 dp.
        if (imgCount <= 4) {
            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PlatformUtils.dip2px(mActivity, 250.0F));
        } else {
            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, PlatformUtils.dip2px(mActivity, 280.0F));
        }
        mPhotoWallBg.setLayoutParams(lp);

        // Any gender value other than FEMALE, compared without regard to case, gets the male tag
        // and icon.
        if (user.gender.equalsIgnoreCase("FEMALE")) {
            mAge.setBackgroundResource(R.drawable.bg_userinfo_female_tag);
            mAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_select_sex_female_press), null,
                    null, null);
        } else {
            mAge.setBackgroundResource(R.drawable.bg_userinfo_male_tag);
            mAge.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.icon_select_sex_male_press), null,
                    null, null);
        }
        // An age of 0 or less shows the gender icon with no number.
        if(user.age > 0){
        	mAge.setText(""+user.age);
        }else{
        	mAge.setText("");
        }

        // Distance runs from the viewer's stored account position to the user's session location.
        // It is joined with the formatted last-resume time through the location_and_time format
        // string.
        double myLatitude = mActivity.getAccount().mLatitude;
        double myLongitude = mActivity.getAccount().mLongitude;
        double opLatitude = user.session.location.latitude;
        double opLongitude = user.session.location.longitude;
        String dis =  FellowLocationUtils.getDistance(myLatitude, myLongitude, opLatitude, opLongitude);
        String lastResumeTime = TimeUtil.covert2DisplayTime(user.session.lastResumeTime, FormatTime.RULE_A);
        mLocation.setText(String.format(getResources().getString(R.string.location_and_time), dis, lastResumeTime));

        mRuntuId.setText(String.format(getResources().getString(R.string.runtu_id), user.rtid));

        // mTotalLikeCnt is reset from the server count on every refresh, which replaces any local
        // increment made by onLikeVoice.
        mVoiceBtn.setEnabled(true);
        mTotalLikeCnt = user.voiceLikeCnt;
        // Without a voice URI the button shows the disabled icon and no click listener is attached
        // here.
        if (TextUtils.isEmpty(user.voiceUri)) {
            mVoiceBtn.setBackgroundResource(R.drawable.icon_voice_unable);
        } else {
            mVoiceBtn.setBackgroundResource(R.drawable.icon_speaker_anim);
            mVoiceBtn.setOnClickListener(mOnClick);
        }

        mLikeBtn.setBackgroundResource(R.drawable.icon_userinfo_like_selector);
        mLikeBtn.setOnClickListener(mOnClick);

        mSignature.setText(user.signature);

        String provinceSname = user.bornArea.provinceSname;
        String citySname = user.bornArea.citySname;
        String districtSname = user.bornArea.districtSname;
        // The three listed province values show the province alone. The three listed city values
        // in the first city check show province and city. The three city values in the second
        // check show province and district. Everything else shows province, city and district.
        // Parts are joined by the dot string.
        if (provinceSname.equals("香港") || provinceSname.equals("澳门") || provinceSname.equals("台湾")) {
            mHometown.setText(provinceSname);
        } else {
            if (citySname.equals("东莞") || citySname.equals("中山") || citySname.equals("嘉峪关") ) {
                mHometown.setText(provinceSname + getResources().getString(R.string.dot) + citySname);
            } else if (citySname.equals("县") || citySname.equals("省直辖") || citySname.equals("市辖区")) {
                mHometown.setText(provinceSname + getResources().getString(R.string.dot) + districtSname);
            } else {
                mHometown.setText(provinceSname + getResources().getString(R.string.dot) + citySname + getResources().getString(R.string.dot) + districtSname);
            }
        }

        mJob.setText(user.pro.proName);
        // Companies and schools are lists flattened to single strings by
        // FellowTextUtils.List2String.
        mCompany.setText(FellowTextUtils.List2String(user.companies));
        mSchool.setText(FellowTextUtils.List2String(user.schools));
    }

    /**
     * Stores the relation and syncs the follow label and the like button. The bottom bar and its
     * listeners appear only when viewing someone else, so chat, follow and black or report cannot
     * be tapped before the relation is known.
     */
    private void refreshBottomView(UserRelation userRelation) {
        mUserRelation = userRelation;
        if (userRelation.from) {
            mFollowText.setText(R.string.cancel_follow);
        } else {
            mFollowText.setText(R.string.follow);
        }

        if (!mActivity.getIsMySelf()) {
            mBottomLayout.setVisibility(View.VISIBLE);
            mBottomLayout.startAnimation(getBottomTransAnim());
            mSendMessageBtn.setOnClickListener(mOnClick);
            mFollowBtn.setOnClickListener(mOnClick);
            mBlackOrReportBtn.setOnClickListener(mOnClick);
        }

        // A voice already liked shows as selected and disabled, which is the same state
        // onLikeVoice leaves after a new like.
        if (mUserRelation.voiceLike) {
            mLikeBtn.setSelected(true);
            mLikeBtn.setEnabled(false);
        } else {
            mLikeBtn.setSelected(false);
            mLikeBtn.setEnabled(true);
        }
    }

    /**
     * Slides the bar up from the second value returned by getDisplayMetrics to its resting place
     * in 500 ms at a constant rate. fillAfter keeps it at the end position.
     */
    private TranslateAnimation getBottomTransAnim() {
        int[] mDisplayMetrics = PlatformUtils.getDisplayMetrics(mActivity);
        TranslateAnimation anim = new TranslateAnimation(0f, 0f, mDisplayMetrics[1], 0f);
        anim.setDuration(500);
        anim.setFillAfter(true);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    /**
     * Drives the speaker animation for the viewed user's clip. It removes itself on release or
     * completion, so a later replay of the local recording does not reach it.
     */
    private MediaListener mPlayMediaListener = new MediaListener() {

        @Override
        public void onMediaRelease () {
            MediaPlayerWrapper.getInstance().removeMediaListener(mPlayMediaListener);
        }

        @Override
        public void onMediaPrePare () {
            resetVoiceAnim();
        }

        @Override
        public void onMediaPlay () {
            mVoiceBtn.setSelected(true);

            // Stopping before starting makes the frames restart from the first one even if the
            // animation is already running.
            mVoiceAniaDrawable.stop();
            mVoiceAniaDrawable.start();
        }

        @Override
        public void onMediaPause () {
            mVoiceAniaDrawable.stop();
            resetVoiceAnim();
            mVoiceBtn.setSelected(false);
        }

        @Override
        public void onMediaError () {
        }

        @Override
        public void onMediaCompletion () {
            mVoiceAniaDrawable.stop();
            // On completion the player is stopped and this listener removed before the icon is
            // reset for the next play.
            MediaPlayerWrapper.getInstance().stop();
            MediaPlayerWrapper.getInstance().removeMediaListener(mPlayMediaListener);
            resetVoiceAnim();
        }
    };

    /**
     * Does nothing without a loaded user or voice URI, and in that case mVoiceAniaDrawable keeps
     * its previous value.
     */
    private void resetVoiceAnim () {
        if (mUser == null || TextUtils.isEmpty(mUser.voiceUri))
            return;
        // Setting icon_voice_3 first means the next call is not a repeat of the current resource,
        // so the view loads icon_speaker_anim anew and getBackground returns an animation standing
        // at its first frame.
        mVoiceBtn.setBackgroundResource(R.drawable.icon_voice_3);
        mVoiceBtn.setBackgroundResource(R.drawable.icon_speaker_anim);
        mVoiceAniaDrawable = (AnimationDrawable) mVoiceBtn.getBackground();

        mVoiceBtn.setSelected(false);
    }

    /**
     * The prompt and the click-through to the like list appear only when the total is above zero.
     * At zero that row is left as it was.
     */
    private void setLikeListLayout(UserListBean likeListBean) {

        if (mTotalLikeCnt > 0) {
            mLikeLayout.setVisibility(View.VISIBLE);
            mVoiceLayout.setOnClickListener(mOnClick);
            mLikePrompt.setText(String.format(getResources().getString(R.string.be_liked_by_them),mTotalLikeCnt));
        }
        
        // Avatars are rebuilt from scratch on each reply: one AvatorView at AVATOR_SIZE_50 per
        // returned user, all sharing one wrap-content params object.
        mLikeUsersLayout.removeAllViews();
        
        ArrayList<User> userList = (ArrayList<User>)likeListBean.userArray;
        AvatorView avator = null;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        
        for (int i = 0;i < userList.size();i++) {
            avator = new AvatorView(mActivity);
            avator.setLayoutParams(lp);
            avator.setAvatorUrl(AvatorSize.AVATOR_SIZE_50, userList.get(i).avatorUri);
            mLikeUsersLayout.addView(avator);
        }

    }
    

    /**
     * Acts only while the overlay is hidden, so repeated calls, such as the delayed one from the
     * voice button, do not replay the fade.
     */
    private void showRecordView () {

        if (mRecordLayout.getVisibility() != View.VISIBLE) {
            // Fades the layer in over 500 ms, shows the record panel and disables the title bar's
            // left action while the overlay is open.
            AlphaAnimation layerShowAnim = new AlphaAnimation(0f, 1f);
            layerShowAnim.setDuration(500);
            layerShowAnim.setInterpolator(new LinearInterpolator());
            mSemiTransLayer.startAnimation(layerShowAnim);
            mSemiTransLayer.setVisibility(View.VISIBLE);

            mRecordLayout.showView();

            titleBar.setLeftTitleEnable(false);

            // 根据是否已有录音来设置"重录"是否可用
            if (TextUtils.isEmpty(mVoiceFilePath)) {
                mRerecordBtn.setTextColor(getResources().getColor(R.color.C_CCCCCC));
                mRerecordBtn.setEnabled(false);
            } else {
                mRerecordBtn.setTextColor(getResources().getColor(R.color.C_6C6C6C));
                mRerecordBtn.setEnabled(true);
            }
        }
    }

    /**
     * Keyed on the layer rather than the panel. It reverses showRecordView and re-enables the
     * title bar's left action.
     */
    private void hideRecordView () {

        if (mSemiTransLayer.getVisibility() == View.VISIBLE) {
            AlphaAnimation layerHideAnim = new AlphaAnimation(1f, 0f);
            layerHideAnim.setDuration(500);
            layerHideAnim.setInterpolator(new LinearInterpolator());
            mSemiTransLayer.startAnimation(layerHideAnim);
            mSemiTransLayer.setVisibility(View.GONE);
            mRecordLayout.hideView();

            titleBar.setLeftTitleEnable(true);
        }
    }

    /**
     * Receives recording events from mRecordBtn and keeps the hint text, the kept path and the
     * play and re-record controls in step.
     */
    private OnRecordListener mOnRecordListener = new OnRecordListener() {

        @Override
        public void onRecordTooShort () {
            showToast(R.string.record_time_too_short);
        }

        @Override
        public void onRecordStoped (long duration, boolean cancelState, String filePath) {
            // The hint returns to the normal prompt after every take, whether it was kept or
            // cancelled.
            mRecordHintTv.setText(R.string.press_to_record_max_60);

            File mRecord = new File(filePath);
            // A cancelled take is deleted from disk and leaves any earlier mVoiceFilePath in
            // place. A kept take replaces the path and swaps the record button for play.
            if (cancelState) {
                if (mRecord.exists()) {
                    mRecord.delete();
                }
            } else {
                mVoiceFilePath = filePath;

                mRecordBtn.setVisibility(View.GONE);
                mPlayBtn.setVisibility(View.VISIBLE);

                mRerecordBtn.setTextColor(getResources().getColor(R.color.C_6C6C6C));
                mRerecordBtn.setEnabled(true);
            }
        }

        @Override
        public void onRecordStart () {
        }

        @Override
        public void onRecordCancel (boolean cancel) {
            // The hint follows the cancel flag: true shows the slide-to-cancel text, false the
            // normal prompt.
            if (cancel) {
                mRecordHintTv.setText(R.string.slide_to_cancel);
            } else {
                mRecordHintTv.setText(R.string.press_to_record_max_60);
            }
        }
    };

    /**
     * Swaps the overlay's play button between the play and pause icons while the local recording
     * plays. It removes itself on release or completion.
     */
    private MediaListener mRecordMediaListener = new MediaListener() {

        @Override
        public void onMediaPrePare () {
        }

        @Override
        public void onMediaPlay () {
            mPlayBtn.setBackgroundResource(R.drawable.btn_reg_basic_pause);
        }

        @Override
        public void onMediaPause () {
            mPlayBtn.setBackgroundResource(R.drawable.btn_reg_basic_play);
        }

        @Override
        public void onMediaRelease () {
            MediaPlayerWrapper.getInstance().removeMediaListener(mRecordMediaListener);
        }

        @Override
        public void onMediaError () {
        }

        @Override
        public void onMediaCompletion () {
            MediaPlayerWrapper.getInstance().removeMediaListener(mRecordMediaListener);
            mPlayBtn.setBackgroundResource(R.drawable.btn_reg_basic_play);
        }
    };

    /**
     * The save button, the layer tap and the host's key hook all end up here.
     */
    private void doSaveVoice () {
        doUploadVoiceResource();
    }

    /**
     * Public hook for the host's key handling. It reads neither keyCode nor event, so any
     * forwarded key triggers a save, or just closes the overlay when there is no recording.
     */
    public void myOnKeyDown (int keyCode, KeyEvent event) {
        doSaveVoice();
    }

    /**
     * Reports the overlay's visibility to the host.
     */
    public int getRecordLayoutVisibility () {
        return mRecordLayout.getVisibility();
    }

    private void doGetUserInfo() {
        // Each request stores its transaction id so the matching override in mCallback can
        // recognise the reply.
        mUserInfoTid = FellowService.getInstance().doGetUserInfo(mActivity.getUid());
    }

    private void doGetRelation() {
        mRelationTid = FellowService.getInstance().doGetRelation(mActivity.getUid());
    }

    private void doFollow() {
        // The waiting dialog is closed by onFollow or onFollowError once the reply with this id
        // arrives.
        mTid = FellowService.getInstance().doUpdateUserRelation(FellowBaseTransaction.TRANSACTION_FOLLOW, mActivity.getUid());
        showWaitting(getResources().getString(R.string.adding_follow));
    }

    private void doUnfollow() {
        // Started only from the confirm dialog's positive button. onUnfollow or onUnfollowError
        // closes the waiting dialog.
        mTid = FellowService.getInstance().doUpdateUserRelation(FellowBaseTransaction.TRANSACTION_UNFOLLOW, mActivity.getUid());
        showWaitting(getResources().getString(R.string.cancelling_follow));
    }

    private void doBlack() {
        // Reached from index 0 of the menu when the user is not yet blacklisted.
        mTid = FellowService.getInstance().doUpdateUserRelation(FellowBaseTransaction.TRANSACTION_BLACK, mActivity.getUid());
        showWaitting(getResources().getString(R.string.adding_black));
    }

    private void doUnblack() {
        mTid = FellowService.getInstance().doUpdateUserRelation(FellowBaseTransaction.TRANSACTION_UNBLACK, mActivity.getUid());
        showWaitting(getResources().getString(R.string.cancelling_black));
    }

    private void doLikeVoice() {
        // No waiting dialog is shown for a like. Its callbacks only clear mTid and update the
        // button.
        mTid = FellowService.getInstance().doUpdateUserRelation(FellowBaseTransaction.TRANSACTION_LIKE, mActivity.getUid());
    }

    private void doGetLikeList() {
        // Asks for the viewed uid's likers starting at mOffset, at most mLimit of them. With the
        // fields unchanged, that is offset 0 and limit 3.
        mGetLikeListTid = FellowService.getInstance().doGetLikeList(mActivity.getUid(), mOffset, mLimit);
    }

    private void doUploadVoiceResource() {
        if (!TextUtils.isEmpty(mVoiceFilePath)) {
            // Uploads the local file as AUDIO under its own file name, using a path-only Uri. The
            // waiting dialog raised here stays up until the update step finishes or either step
            // fails.
            Uri voiceFileUri = new Uri.Builder().path(mVoiceFilePath).build();
            String fileName = new File(mVoiceFilePath).getName();
            mUploadVoiceTid = FellowService.getInstance().doUploadResource(voiceFileUri, fileName, "AUDIO");
            showWaitting(null, getString(R.string.waitting_saving_voice), false);
        } else {
            hideRecordView(); // 不用上传,也关闭
        }
    }

    private void doUpdateVoice(String fileName) {
        // Second save step. Reusing mUploadVoiceTid sends its reply to onUpdateVoice or
        // onUpdateVoiceError.
        mUploadVoiceTid = FellowService.getInstance().doUpdateVoice(fileName);
    }
    
    private void showIfCancelFollowDialog() {
        // Only the positive button unfollows, and any other button just closes the dialog. The
        // clicked view's tag carries a DialogInterface button constant, which is compared against
        // BUTTON_POSITIVE.
        mCancelFollowDialog = FellowDialogUtils.createEgmBtnDialog(
                mActivity,
                null,
                getResources().getString(R.string.is_cancel_follow),
                getResources().getString(R.string.no),
                getResources().getString(R.string.yes),
                new OnClickListener() {
                    public void onClick(View v) {
                        int which = (Integer)v.getTag();
                        switch(which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            UserInfoBrowseFragment.this.doUnfollow();
                            break;
                        default:
                            break;
                        }
                        if (mCancelFollowDialog != null && mCancelFollowDialog.isShowing()) {
                            mCancelFollowDialog.dismiss();
                            mCancelFollowDialog = null;
                        }
                    }
                }
            );
        mCancelFollowDialog.show();
    }
    
    /**
     * Only request code REQUEST_EDIT_USER_INFO is handled; data must be non-null and carry a User under
     * "extra_user_info".
     */
    public void onActivityResult (int requestCode, Intent data) {
        if (requestCode == FellowConstants.REQUEST_EDIT_USER_INFO) {
            User user = (User) data.getSerializableExtra("extra_user_info");
            // refreshContentView replaces mUser, so the edit action and the photo grid use the
            // edited user from here on.
            refreshContentView(user);
        }
    }

}
