/*
 * Lets the user write a topic with a title, a body, cropped pictures and an optional voice clip,
 * then publishes it through FellowService. For a picture, an album or camera result goes to
 * handleGetPicture, which starts a square crop. The cropped file is uploaded as B_IMAGE, and the
 * upload reply adds its thumbnail and stores its server path in mImageUris. For voice,
 * AudioRecordView callbacks start a one-second Timer whose ticks reach the UI thread through
 * mHandler. On publish, a recorded clip is uploaded first, and the topic is sent from that
 * upload's callback. Replies from the shared FellowService listener are matched to this screen by
 * the stored transaction ids.
 */
package com.aldelix.fellow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.image.crop.Crop;
import com.aldelix.fellow.image.util.ImageUtil;
import com.aldelix.fellow.manager.MediaDataMgr;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.form.Resource;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.view.AudioRecordView;
import com.aldelix.fellow.view.AudioRecordView.OnRecordListener;
import com.aldelix.fellow.widget.CustomActionBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewPublishTopicActivity extends FellowBaseActivity {

    /**
     * The message code that the timer task sends to mHandler; onDestroy removes any pending ones.
     */
    private static final int MESSAGE = 0x000;
    private File mVoiceFile;
    private int mProvinceId;
    private int mTagId;
    private int mPictureCount;
    /**
     * Set to true only by setRecordFinish and to false by the rerecord button; the publish button
     * reads it to choose between an audio upload and a plain TEXT publish.
     */
    private boolean bIsVoiceExist;
    /**
     * Transaction ids returned by FellowService; every callback is compared against them, because
     * the listener receives replies for all requests. The picture and voice ids are set to -1 once
     * their reply has been handled.
     */
    private int mUploadPicTid;
    private int mUploadVoiceTid;
    private int mPublishTopicTid;
    private EditText mTitleInput;
    private EditText mContentInput;
    private InputMethodManager mImm;
    private RelativeLayout mPictureLayout;
    private RelativeLayout mRecordLayout;
    private LinearLayout mUploadPicsLayout;
    private TextView mPictureIndicator;
    private TextView mRecordIndicator;
    private TextView mSelectPicBtn;
    private TextView mTakePicBtn;
    private AudioRecordView mRecordBtn;
    private TextView mPlaybackBtn;
    private TextView mRerecordBtn;
    private TextView mMaxUploadPicPrompt;
    private TextView mRecordTime;
    private Uri mCameraPicUri;
    /**
     * Server paths of the uploaded pictures, each "/" plus the returned file name, in upload
     * order; all of them are sent with the topic.
     */
    private List<String> mImageUris = new ArrayList<String>();
    /**
     * Thumbnail edge length in pixels (40dp), used both to decode the bitmap and to size its item
     * view.
     */
    private int mPicSize;
    /**
     * The most recent crop output; refreshBottomPicLayout decodes the thumbnail from this local
     * file when the upload reply arrives.
     */
    private Uri mCropUri;
    private MediaPlayer mMediaPlayer;
    /**
     * Seconds counted by the recording timer; it stays null until the first tick and is sent with
     * the audio Resource.
     */
    private Integer desc = null;
    /**
     * Registered in onCreate and removed in onDestroy, so replies reach only a live screen.
     */
    private FellowCallBack mCallBack = new FellowCallBack() {

        @Override
        public void onUploadResource(int transactionId, UpYunSignBean upYunSignBean) {
            // Picture upload finished: close the wait dialog, clear the id and add the thumbnail
            // under its server path.
            if (mUploadPicTid == transactionId) {
                stopWaitting();
                mUploadPicTid = -1;
                refreshBottomPicLayout("/" + upYunSignBean.fileName);
            } else if (mUploadVoiceTid == transactionId) {
                doPublishTopic("MEDIA", new Resource("/" + upYunSignBean
                        .getFileName(), "AUDIO", desc, null));
            }
        }

        @Override
        public void onUploadResourceError(int transactionId, String errCode) {
            // On an upload error the error code is shown as a toast, and the composed text and
            // pictures stay in place.
            if (mUploadPicTid == transactionId) {
                stopWaitting();
                mUploadPicTid = -1;
                showToast(errCode);
            } else if (mUploadVoiceTid == transactionId) {
                stopWaitting();
                mUploadVoiceTid = -1;
                showToast(errCode);
            }
        }

        @Override
        public void onPubTopic(int transactionId, long tid) {
            if (mPublishTopicTid == transactionId) {
                stopWaitting();
                // On success the new topic's detail screen is opened with the returned id, and
                // this screen closes.
                TopicDetailActivity.startActivity(NewPublishTopicActivity.this, tid);
                finish();
            }
        }

        @Override
        public void onPubTopicError(int transactionId, String errCode) {
            // On a publish error the screen stays open, so the user can press publish again.
            if (mPublishTopicTid == transactionId) {
                stopWaitting();
                showToast(errCode);
            }
        }

    };

    private OnClickListener mOnClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the id of the clicked view, because one listener serves every button
            // and both text fields.
            int which = v.getId();
            switch (which) {
                // The picture and voice panels exclude each other, and the soft keyboard is hidden
                // before either one is shown.
                case R.id.publish_picture:
                    hideSoftInput();
                    mPictureLayout.setVisibility(View.VISIBLE);
                    mRecordLayout.setVisibility(View.GONE);
                    break;
                case R.id.publish_voice:
                    hideSoftInput();
                    mRecordLayout.setVisibility(View.VISIBLE);
                    mPictureLayout.setVisibility(View.GONE);
                    break;
                case R.id.publish_bottom_picture:
                    Intent pickPicIntent = new Intent();
                    pickPicIntent.setType("image/*");
                    pickPicIntent.setAction(Intent.ACTION_GET_CONTENT);
                    // The result comes back to onActivityResult under request code REQUEST_ALBUM_PHOTO.
                    startActivityForResult(pickPicIntent, FellowConstants.REQUEST_ALBUM_PHOTO);
                    break;
                case R.id.publish_bottom_camera:
                    // The camera writes the full image to this file, named from the current time.
                    // The path is kept in mCameraPicUri because the REQUEST_CAMERA_PHOTO branch
                    // reads the field, not the result intent.
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    mCameraPicUri = Uri.fromFile(new File(MediaDataMgr.getInstance().convertPath
                            (1, String.valueOf(System.currentTimeMillis()))));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPicUri);
                    startActivityForResult(cameraIntent, FellowConstants.REQUEST_CAMERA_PHOTO);
                    break;
                case R.id.publish_bottom_player:
                    // The player stays null until a recording has stopped, so playback before that
                    // does nothing.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    }
                    break;
                // Rerecord: stops the timer, resets the label, stops playback, deletes the clip
                // and clears the flag, so a later publish goes out as TEXT.
                case R.id.publish_rerecord:
                    resetCounting();
                    mRecordTime.setText(String.format(getString(R.string.record_time), "00"));
                    mRecordTime.setVisibility(View.GONE);
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    if (mVoiceFile.exists()) {
                        mVoiceFile.delete();
                    }
                    bIsVoiceExist = false;
                    break;
                // Tapping either text field closes both bottom panels.
                case R.id.publish_title:
                    hideBottomLayout();
                    break;
                case R.id.publish_content:
                    hideBottomLayout();
                    break;
                default:
                    break;
            }
        }
    };

    private OnTouchListener mOnTouch = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the EditText still handles the touch itself, for focus and cursor
            // placement.
            hideBottomLayout();
            return false;
        }
    };

    private OnRecordListener mOnRecord = new OnRecordListener() {

        // The record view reports a press that was too short; the counter and label go back to
        // their idle state.
        @Override
        public void onRecordTooShort() {
            showToast(R.string.record_time_too_short);
            resetCounting();
            mRecordTime.setText(String.format(getString(R.string.record_time), "00"));
            mRecordTime.setVisibility(View.GONE);
        }

        @Override
        public void onRecordStoped(long duration, boolean cancelState, String filePath) {
            // resetCounting runs first and shows the record button again. The old player is
            // released before a new one is built for the latest file. A cancelled recording has
            // its file deleted and leaves the record button showing; a finished one switches to
            // the playback and rerecord buttons.
            resetCounting();
            mVoiceFile = new File(filePath);
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = MediaPlayer.create(NewPublishTopicActivity.this, Uri.fromFile(mVoiceFile));
            if (cancelState) {
                if (mVoiceFile.exists()) {
                    mVoiceFile.delete();
                }
            } else {
                setRecordFinish();
            }
        }

        @Override
        public void onRecordStart() {
            mRecordTime.setVisibility(View.VISIBLE);
            mRecordTime.setText(String.format(getString(R.string.record_time), "00"));
            startCounting();
        }

        @Override
        public void onRecordCancel(boolean cancel) {
            resetCounting();
            mRecordTime.setText(String.format(getString(R.string.record_time), "00"));
            mRecordTime.setVisibility(View.GONE);
        }
    };

    /**
     * Opens the screen with the province and tag ids; init reads both from the intent extras and
     * sends them with the topic.
     */
    public static void startActivity(Activity context, int provinceId, int tagId) {
        Intent intent = new Intent(context, NewPublishTopicActivity.class);
        intent.putExtra("extra_province_id", provinceId);
        intent.putExtra("extra_tagId", tagId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measured here: the screen has no resources before it is attached, so a field initialiser
        // cannot convert dp.
        mPicSize = PlatformUtils.dip2px(this, 40);
        setContentView(R.layout.activity_publish_topic);
        setActivityFinishAnim(R.anim.push_right_out);
        init();
        FellowService.getInstance().addListener(mCallBack);
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and pending tick messages are removed, so invalidateLayout cannot
        // touch views after destroy. The player is released as well.
        FellowService.getInstance().removeListener(mCallBack);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mHandler.removeMessages(MESSAGE);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void init() {
        super.setCustomActionBar();
        CustomActionBar mCustomActionBar = getCustomActionBar();
        mCustomActionBar.setMiddleTitle(R.string.publish_topic);
        mCustomActionBar.setRightAction(R.string.publish);
        mCustomActionBar.setRightClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String title = mTitleInput.getEditableText().toString();
                String content = mContentInput.getEditableText().toString();
                // Lengths are inclusive: the title must have 4 to 20 characters and the content 10
                // to 3000. For example, a 3-character title or a 9-character body only shows the
                // toast.
                if (title.length() >= 4 && title.length() <= 20 && content.length() >= 10 &&
                        content.length() <= 3000) {
                    // With a clip, only the upload starts here; the topic is published from
                    // onUploadResource once the audio path is known.
                    if (bIsVoiceExist) {
                        doUploadResource(Uri.fromFile(mVoiceFile), "AUDIO");
                    } else {
                        doPublishTopic("TEXT", null);
                    }
                } else {
                    showToast(R.string.enter_required_number);
                }
            }
        });
        mProvinceId = getIntent().getExtras().getInt("extra_province_id");
        mTagId = getIntent().getExtras().getInt("extra_tagId");
        mTitleInput = (EditText) findViewById(R.id.publish_title);
        mTitleInput.setOnClickListener(mOnClick);
        mTitleInput.setOnTouchListener(mOnTouch);
        mContentInput = (EditText) findViewById(R.id.publish_content);
        mContentInput.setOnClickListener(mOnClick);
        mContentInput.setOnTouchListener(mOnTouch);
        mPictureIndicator = (TextView) findViewById(R.id.publish_picture);
        mPictureIndicator.setOnClickListener(mOnClick);
        mRecordIndicator = (TextView) findViewById(R.id.publish_voice);
        mRecordIndicator.setOnClickListener(mOnClick);
        mPictureLayout = (RelativeLayout) findViewById(R.id.publish_layout_picture);
        mSelectPicBtn = (TextView) findViewById(R.id.publish_bottom_picture);
        mSelectPicBtn.setOnClickListener(mOnClick);
        mTakePicBtn = (TextView) findViewById(R.id.publish_bottom_camera);
        mTakePicBtn.setOnClickListener(mOnClick);
        mUploadPicsLayout = (LinearLayout) findViewById(R.id.publish_picture_holder);
        mMaxUploadPicPrompt = (TextView) findViewById(R.id.publish_maxmum_picture);
        mRecordLayout = (RelativeLayout) findViewById(R.id.publish_layout_voice);
        mRecordTime = (TextView) findViewById(R.id.publish_voice_time);
        mRecordBtn = (AudioRecordView) findViewById(R.id.publish_bottom_voice);
        mRecordBtn.setOnRecordListener(mOnRecord);
        mPlaybackBtn = (TextView) findViewById(R.id.publish_bottom_player);
        mPlaybackBtn.setOnClickListener(mOnClick);
        mRerecordBtn = (TextView) findViewById(R.id.publish_rerecord);
        mRerecordBtn.setOnClickListener(mOnClick);
    }

    private void hideSoftInput() {
        int softInputMode = getWindow().getAttributes().softInputMode;
        // Hides the keyboard only when the window is not already in the hidden soft-input state
        // and some view has focus, since that view's window token is needed.
        if (softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
            mImm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                    .HIDE_NOT_ALWAYS);
        }
    }

    private void hideBottomLayout() {
        mPictureLayout.setVisibility(View.GONE);
        mRecordLayout.setVisibility(View.GONE);
    }

    private void handleGetPicture(Uri source) {
        // The cropped copy goes to a new file named "aldelix_" plus the current milliseconds, so
        // repeated crops do not overwrite each other.
        Uri outputUri = Uri.fromFile(new File(MediaDataMgr.getInstance().convertPath
                (1, "aldelix_" + String.valueOf(System.currentTimeMillis()))));
        // The crop result returns under request code REQUEST_CROP. The output is a square of at most
        // 80x80.
        new Crop(source).output(outputUri).withMaxSize(80, 80).asSquare().start(this);
    }

    private void doUploadResource(Uri fileUri, String resourceType) {
        // The resource type picks which transaction field stores the id, so the callback can tell
        // a picture reply from a voice reply.
        if (resourceType.equals("B_IMAGE")) {
            mUploadPicTid = FellowService.getInstance().doUploadResource(fileUri, new File(fileUri
                    .getPath()).getName(), resourceType);
        } else if (resourceType.equals("AUDIO")) {
            mUploadVoiceTid = FellowService.getInstance().doUploadResource(fileUri, new File
                    (fileUri.getPath()).getName(), resourceType);
        }
        showWaitting(null, getResources().getString(R.string.common_tip_is_waitting), false);
    }

    private void doPublishTopic(String type, Resource media) {
        String title = mTitleInput.getEditableText().toString();
        String content = mContentInput.getEditableText().toString();
        // Sends the current field texts, the province and tag ids from the intent, and every
        // uploaded picture path. The media argument is null for TEXT.
        mPublishTopicTid = FellowService.getInstance().doPublishTopic(title, content, type,
                mProvinceId, mTagId, mImageUris, media);
        showWaitting(getString(R.string.publish_topic));
    }

    private void refreshBottomPicLayout(String imgUri) {
        // With no crop on record, nothing is added and the returned path is not stored.
        if (mCropUri != null) {
            mMaxUploadPicPrompt.setVisibility(View.VISIBLE);
            File file = new File(ImageUtil.getAlbumImagePath(this, mCropUri));
            Bitmap bitmap = ImageUtil.getBitmap(file, mPicSize, mPicSize);
            View view = LayoutInflater.from(this).inflate(R.layout.activity_publish_topic_item,
                    null);
            // The item view carries its server path, and the delete icon carries the item view, so
            // the delete handler can find both from the clicked icon.
            view.setTag(imgUri);
            ImageView picIv = (ImageView) view.findViewById(R.id.publish_detail_picture);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mPicSize, mPicSize);
            lp.setMargins(PlatformUtils.dip2px(this, 12), PlatformUtils.dip2px(this, 12), 0, 0);
            view.setLayoutParams(lp);
            picIv.setImageBitmap(bitmap);
            ImageView picDelete = (ImageView) view.findViewById(R.id.publish_delete_picture);
            picDelete.setTag(view);
            picDelete.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    View view = (View) v.getTag();
                    String deleteUri = (String) view.getTag();
                    mUploadPicsLayout.removeView(view);
                    // Removes the first equal path string, decrements the count, and hides the
                    // limit prompt once no pictures remain.
                    mImageUris.remove(deleteUri);
                    mPictureCount--;
                    if (mPictureCount == 0) {
                        mMaxUploadPicPrompt.setVisibility(View.GONE);
                    }
                }
            });
            mUploadPicsLayout.addView(view);
            mImageUris.add(imgUri);
            mPictureCount++;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The limit is checked before any request code. For example, with six pictures
            // attached, an album, camera or crop result only shows the toast.
            if (mPictureCount >= 6) {
                showToast(getString(R.string.max_count));
            } else {
                switch (requestCode) {
                    case FellowConstants.REQUEST_ALBUM_PHOTO:
                        if (data != null) {
                            Uri uri = data.getData();
                            handleGetPicture(uri);
                        }
                        break;
                    // REQUEST_CROP is the request code used by Crop.start. The cropped file is uploaded,
                    // and its thumbnail is added when the upload reply arrives.
                    case Crop.REQUEST_CROP:
                        if (data != null) {
                            // mCropUri is stored before the upload, because the upload reply
                            // renders its thumbnail from this file.
                            mCropUri = Crop.getOutput(data);
                            doUploadResource(mCropUri, "B_IMAGE");
                        }
                        break;
                    case FellowConstants.REQUEST_CAMERA_PHOTO:
                        // The camera result uses the URI saved when the camera was launched.
                        if (mCameraPicUri != null) {
                            handleGetPicture(mCameraPicUri);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Created during construction on the main thread, so the handler runs there; timer ticks from
     * the Timer thread are passed through it to update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            invalidateLayout();
            super.handleMessage(msg);
        }
    };

    private Timer mTimer;
    private TimerTask mTimerTask;
    private int mSeconds = 0;

    private void invalidateLayout() {
        // Each tick adds one second and pads it to two digits, for example 9 gives "09" and 10
        // gives "10".
        mSeconds++;
        String s = mSeconds > 9 ? String.valueOf(mSeconds) : "0" + mSeconds;
        desc = mSeconds;
        mRecordTime.setText(String.format(getResources().getString(R.string.record_time), s));
    }

    private void startCounting() {
        mRecordBtn.setText(R.string.recording);
        mTimer = new Timer();
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(MESSAGE);
            }
        };
        // The first tick comes after one second, then one every second until resetCounting cancels
        // the timer.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * Puts the recording controls back in their idle state: the record button shows the long-press
     * prompt, and playback and rerecord are hidden.
     */
    private void resetCounting() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mSeconds = 0;
        mRecordBtn.setVisibility(View.VISIBLE);
        mRecordBtn.setText(R.string.long_pressed_to_record);
        mPlaybackBtn.setVisibility(View.GONE);
        mRerecordBtn.setVisibility(View.GONE);
    }

    /**
     * Marks a finished clip, so publish uploads it, and swaps the record button for playback and
     * rerecord.
     */
    private void setRecordFinish() {
        bIsVoiceExist = true;
        mRerecordBtn.setVisibility(View.VISIBLE);
        mPlaybackBtn.setVisibility(View.VISIBLE);
        mRecordBtn.setVisibility(View.GONE);
    }
}
