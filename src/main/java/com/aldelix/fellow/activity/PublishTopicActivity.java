/*
 * Composes a topic with a title, a body, up to six pictures, one voice clip and emoji, then
 * publishes it in a chain driven by FellowService callbacks. Publishing uploads the voice clip
 * first if one exists, then each picture one at a time by index, then sends the publish request
 * with the collected remote paths. Each step stores a transaction id, and the shared mCallBack
 * compares ids so it ignores replies to requests it did not start. A Timer posts a message each
 * second to mHandler, which updates the recording-time label while AudioRecordView reports start
 * and stop. The listener is added in onCreate and removed in onDestroy.
 */
package com.aldelix.fellow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.chat.adapter.ExpressionAdapter;
import com.aldelix.fellow.chat.adapter.ExpressionPagerAdapter;
import com.aldelix.fellow.chat.utils.SmileUtils;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.image.util.ImageUtil;
import com.aldelix.fellow.manager.MediaDataMgr;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.form.Resource;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.view.AudioRecordView;
import com.aldelix.fellow.view.AudioRecordView.OnRecordListener;
import com.aldelix.fellow.view.IndexBodyGridView;
import com.aldelix.fellow.widget.CustomActionBar;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity that holds all draft state in fields and mutates it from click handlers, record events
 * and network callbacks, all of which run on the main thread except the timer task.
 */
public class PublishTopicActivity extends FellowBaseActivity{
    private CustomActionBar mCustomActionBar;

    private InputMethodManager mImm;

    private RelativeLayout mPictureCountLayout;
    private TextView mPictureCountTv;
    private TextView mPictureLayoutIndicator;
    private TextView mVoiceLayoutIndicator;
    private TextView mExpressionIndicator;

    private RelativeLayout mPictureLayout;
    private RelativeLayout mVoiceLayout;
    private LinearLayout mExpressionContainer;
    private ViewPager mExpressionVp;


    private EditText mTitle;
    private EditText mContent;

    private TextView mPicture;
    private TextView mCamera;

    private AudioRecordView mRecord;

    private TextView mRecordTime;
    private TextView mPlayer;
    private TextView mRerecord;
    private MediaPlayer mediaPlayer;

    private TextView mMaxPictureCount;
    private LinearLayout mPictureHolder;

    private int provinceId;
    private int mTagId;

    private String strTitle;
    private String strContent;

    /**
     * Sent as the topic type; doUploadVoice switches it to "MEDIA" before the voice upload.
     */
    private String type = "TEXT";
    /**
     * Voice duration in whole seconds, set in onRecordStoped and stored in the voice Resource.
     */
    private Integer desc = null;
    private String mediaType;

    /**
     * Passed to the album picker as its limit; the other capacity checks in this class compare
     * against the literal 6.
     */
    private final int MAX_UPLOAD_COUNT = 6;

    private Uri mFileUir;
    private File mFile;
    private String mFileName;
    private Resource mMedia;
    /**
     * Thumbnail edge in pixels, converted from 55dp; used both for the row layout params and for
     * the image load size.
     */
    private int size;
    /**
     * Number of thumbnails in mPictureHolder; handleGetPictures and the delete click keep it equal
     * to mUploadPicList.size().
     */
    private int mPictureCount;

    private List<String> mUploadPicList = new ArrayList<String>();

    /**
     * Remote paths of the pictures uploaded so far, each "/" plus the returned file name; cleared
     * at the start of every publish attempt.
     */
    private List<String> mImageUris;

    /**
     * Output path handed to the camera; onActivityResult reads it because the camera result intent
     * does not carry the path here.
     */
    private String mCameraPicPath;

    /**
     * init must run before the listener is added, because the callbacks read fields that init sets
     * up, such as mImageUris.
     */
    protected void onCreate( Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_topic);
        setActivityFinishAnim(R.anim.push_right_out);
        init();
        FellowService.getInstance().addListener(mCallBack);
        mImm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * init reads both extras through getExtras(), so the screen should be launched through this
     * method so that the Bundle exists.
     */
    public static void startActivity( Activity context, int provinceId, int tagId){
        Intent intent = new Intent(context,PublishTopicActivity.class);
        intent.putExtra("extra_province_id", provinceId);
        intent.putExtra("extra_tagId", tagId);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    private void init(){
        //setup custom title
        super.setCustomActionBar();
        mCustomActionBar = getCustomActionBar();
        mCustomActionBar.setMiddleTitle(R.string.publish_topic);
        mCustomActionBar.setRightAction(R.string.publish);
        mCustomActionBar.setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                strTitle = mTitle.getEditableText().toString();
                strContent = mContent.getEditableText().toString();
                // Limits are inclusive: a title of 4 to 20 characters and a body of 10 to 3000.
                // For example, a 3-character title shows the toast and uploads nothing.
                if (strTitle.length() >= 4 && strTitle.length() <= 20 && strContent.length() >= 10 && strContent.length() <= 3000) {
                    // Resetting the index and the remote list lets a retry after a failed publish
                    // start again from the first picture.
                    mCurrentUploadIndex = 0;
                    mImageUris.clear();
                    // Voice goes first; its callback then starts the picture uploads or publishes,
                    // so only one upload is in flight at a time.
                    if (isVoiceExist) {
                        doUploadVoice();
                    } else if (mUploadPicList.size()>0){
                        doUploadImage(0);
                    }else {
                        doPublishTopic(strTitle, strContent, type, provinceId, mTagId, mImageUris, null);
                    }
                } else {
                    showToast(getString(R.string.enter_required_number));
                }

            }
        });

        size = PlatformUtils.dip2px(this, 55);
        mImageUris = new ArrayList<String>();

        // Both keys are put by startActivity; a missing key reads as 0.
        provinceId = this.getIntent().getExtras().getInt("extra_province_id");
        mTagId = this.getIntent().getExtras().getInt("extra_tagId");

        //需要展示的三颗指示小按钮
        mPictureLayoutIndicator = (TextView) findViewById(R.id.publish_picture);
        mPictureCountLayout = (RelativeLayout) findViewById(R.id.pic_count_layout);
        mPictureCountTv = (TextView) findViewById(R.id.pic_count);
        mVoiceLayoutIndicator = (TextView) findViewById(R.id.publish_voice);
        mExpressionIndicator = (TextView) findViewById(R.id.publish_expression);

        //注册按钮的点击回调函数
        mPictureLayoutIndicator.setOnClickListener(mIndicatorClickListener);
        mVoiceLayoutIndicator.setOnClickListener(mIndicatorClickListener);
        mExpressionIndicator.setOnClickListener(mIndicatorClickListener);

        mPictureLayout = (RelativeLayout) findViewById(R.id.publish_layout_picture);
        mVoiceLayout = (RelativeLayout) findViewById(R.id.publish_layout_voice);
        //设置标题
        mTitle = (EditText) findViewById(R.id.publish_title);

        // Returning false leaves the touch to the EditText, so focus, cursor and keyboard still
        // work after the panels are hidden.
        mTitle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPictureLayout.setVisibility(View.GONE);
                mVoiceLayout.setVisibility(View.GONE);
                mExpressionContainer.setVisibility(View.GONE);
                return false;
            }
        });

        mTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPictureLayout.setVisibility(View.GONE);
                mVoiceLayout.setVisibility(View.GONE);
                mExpressionContainer.setVisibility(View.GONE);
            }
        });

        // Remembers the field that has focus, because the emoji grid appends to and deletes from
        // mCurrentEditText.
        mTitle.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCurrentEditText = mTitle;
                }
            }
        });

        mContent = (EditText) findViewById(R.id.publish_content);

        mContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mPictureLayout.setVisibility(View.GONE);
                mVoiceLayout.setVisibility(View.GONE);
                mExpressionContainer.setVisibility(View.GONE);

                return false;
            }
        });

        mContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPictureLayout.setVisibility(View.GONE);
                mVoiceLayout.setVisibility(View.GONE);
                mExpressionContainer.setVisibility(View.GONE);
            }
        });

        mContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCurrentEditText = mContent;
                }
            }
        });

        mPicture = (TextView) findViewById(R.id.publish_bottom_picture);
        mCamera = (TextView) findViewById(R.id.publish_bottom_camera);
        mRecord = (AudioRecordView) findViewById(R.id.publish_bottom_voice);
        mRecord.setOnRecordListener(mOnRecordListener);
        mPlayer = (TextView) findViewById(R.id.publish_bottom_player);
        // Plays the clip loaded into mediaPlayer by onRecordStoped; this button is shown only
        // after setRecordFinished.
        mPlayer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //对正在播放的录音进行播放
                mediaPlayer.start();
            }
        });
        mRecordTime = (TextView) findViewById(R.id.publish_voice_time);
        mRerecord = (TextView) findViewById(R.id.publish_rerecord);
        // Discards the clip: it resets the timer and buttons, stops playback, deletes the file and
        // clears isVoiceExist so that publishing skips the voice upload.
        mRerecord.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCounting();
                mRecordTime.setText(String.format(getString(R.string.record_time), "00"));
                mRecordTime.setVisibility(View.GONE);
                //结束正在播放的录音
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                if (mFile.exists()) {
                    mFile.delete();
                }
                isVoiceExist = false;
            }
        });


        mMaxPictureCount = (TextView) findViewById(R.id.publish_maxmum_picture);
        mPictureHolder = (LinearLayout) findViewById(R.id.publish_picture_holder);

        mPicture.setOnClickListener(mOnClickListener);
        mCamera.setOnClickListener(mOnClickListener);
        mRecord.setOnClickListener(mOnClickListener);

        mExpressionContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        mExpressionVp = (ViewPager) findViewById(R.id.vPager);

        // Builds the names ee_1 to ee_78, which getGridChildView splits into four pages of 20, 20,
        // 20 and 18, each followed by a delete key.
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
    }

    @Override
    protected void onDestroy() {
        // The listener is removed first so no upload or publish reply reaches this finished
        // screen.
        super.onDestroy();
        FellowService.getInstance().removeListener(mCallBack);

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Drops ticks already queued by the timer, so the handler does not touch the label after
        // destroy.
        mHandler.removeMessages(MESSAGE);

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void hideSoftInput(){
        // Hides the keyboard for the focused view unless the window's soft input mode is already
        // SOFT_INPUT_STATE_HIDDEN.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                mImm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Each indicator shows its own panel and hides the other two, so at most one panel is visible.
     */
    private View.OnClickListener mIndicatorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideSoftInput();
            switch (v.getId()) {
                case R.id.publish_picture:
                    mPictureLayout.setVisibility(View.VISIBLE);
                    mVoiceLayout.setVisibility(View.GONE);
                    mExpressionContainer.setVisibility(View.GONE);
                    break;
                case R.id.publish_voice:
                    mVoiceLayout.setVisibility(View.VISIBLE);
                    mPictureLayout.setVisibility(View.GONE);
                    mExpressionContainer.setVisibility(View.GONE);
                    break;
                case R.id.publish_expression:
                    mVoiceLayout.setVisibility(View.GONE);
                    mPictureLayout.setVisibility(View.GONE);
                    mExpressionContainer.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    @SuppressLint("InflateParams")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled camera or album results leave the draft unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        // With six pictures already attached, no result is added at all.
        if (mPictureCount >= 6) {
            showToast(getString(R.string.max_count));
            return;
        }

        switch (requestCode) {
            case FellowConstants.REQUEST_CAMERA_PHOTO:
                if (!TextUtils.isEmpty(mCameraPicPath)){
                    List<String> list = new ArrayList<String>();
                    String path = "file://" + mCameraPicPath;
                    list.add(path);
                    handleGetPictures(list);
                    mCameraPicPath = null;
                }
                break;
            case FellowConstants.REQUEST_ALBUM_PHOTO:
                if (data != null){
                    final ArrayList<String> picList = (ArrayList<String>) data.getSerializableExtra("extra_album_list");
                    if (picList != null && picList.size() > 0) {
                        // Offers to take only what fits. For example, with 4 attached and 5
                        // picked, 5 > 2, so the dialog offers 2, and confirming adds
                        // picList.subList(0, 2).
                        if (picList.size() > 6 - mPictureCount) {
                            dialog = FellowDialogUtils.createEgmBtnDialog(this, null, String.format(getString(R.string.can_upload_x_pics_more), 6 - mPictureCount), getString(R.string.cancel), getString(R.string.confirm),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The button's tag is read as an AlertDialog button
                                            // constant to tell confirm from cancel.
                                            int which = (Integer) v.getTag();
                                            switch (which) {
                                                case AlertDialog.BUTTON_POSITIVE:// 接受按钮
                                                    handleGetPictures(picList.subList(0, 6 - mPictureCount));
                                                    dialog.dismiss();
                                                    break;
                                                case AlertDialog.BUTTON_NEGATIVE:// 取消按钮
                                                    dialog.dismiss();
                                                    dialog = null;
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }
                                    });
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            // Returns so the full list is not added; the dialog's confirm button
                            // adds the trimmed list instead.
                            return;
                        }
                        handleGetPictures(picList);
                    }
                }

                break;
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int which = v.getId();
            switch (which) {
                case R.id.publish_bottom_picture:
                    // The picker is always given a limit of 6 whatever is already attached;
                    // onActivityResult trims the result to the free slots.
                    AlbumActivity.startActivityForResult(PublishTopicActivity.this,FellowConstants.REQUEST_ALBUM_PHOTO,MAX_UPLOAD_COUNT);
                    break;
                case R.id.publish_bottom_camera:
                    // The camera is refused when full, since its single photo could not be added.
                    if (mPictureCount >= 6) {
                        showToast(getString(R.string.max_count));
                        return;
                    }
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The file name is made unique with the current milliseconds, and convertPath
                    // gives the local image path for it.
                    mCameraPicPath = MediaDataMgr.getInstance().convertPath(FellowConstants.Media_Type.Image, "aldelix_" + String.valueOf(System.currentTimeMillis()));
                    Uri uri = Uri.fromFile(new File(mCameraPicPath));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(cameraIntent, FellowConstants.REQUEST_CAMERA_PHOTO);
                    break;
            }
        }
    };

    /**
     * For each path it inflates a thumbnail row and links the row, the path and the delete icon
     * through view tags. It then appends the path to mUploadPicList, increments mPictureCount and
     * updates the counter. Paths are not checked against the list, so picking the same picture
     * twice adds two rows.
     */
    private void handleGetPictures(List<String> list) {
        for (String picPath : list) {
            View view = LayoutInflater.from(this).inflate(R.layout.activity_publish_topic_item, null);
            ImageView mIv = (ImageView) view.findViewById(R.id.publish_detail_picture);
            ImageView mDeleteIv = (ImageView) view.findViewById(R.id.publish_delete_picture);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(PlatformUtils.dip2px(this, 12), 0, 0, 0);
            view.setLayoutParams(params);
            // The row's tag holds the path and the delete icon's tag holds the row, so the shared
            // delete logic can find both without capturing loop variables.
            view.setTag(picPath);
            mIv.setTag(new ImageAsyncCallback(mIv, picPath, size, size));
            mDeleteIv.setTag(view);
            mDeleteIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    View view = (View) v.getTag();
                    mPictureHolder.removeView(view);
                    // List.remove(Object) drops the first equal entry, so with duplicate paths the
                    // row and list entry removed may differ in position, but the counts stay
                    // equal.
                    mUploadPicList.remove((String) view.getTag());

                    mPictureCount--;
                    // With no pictures left, the counters are hidden and the record button label
                    // is restored.
                    if (mPictureCount == 0) {
                        mMaxPictureCount.setVisibility(View.GONE);
                        mPictureCountLayout.setVisibility(View.GONE);
                        mRecord.setText(R.string.long_pressed_to_record);
                    } else {
                        mPictureCountTv.setText(""+mPictureCount);
                    }
                }
            });
            mUploadPicList.add(picPath);
            mPictureCount++;
            mPictureHolder.addView(view);
            if (mPictureCount > 0){
                mPictureCountLayout.setVisibility(View.VISIBLE);
                mPictureCountTv.setText(""+mPictureCount);
            }
            mMaxPictureCount.setVisibility(View.VISIBLE);
        }
    }

    private OnRecordListener mOnRecordListener = new OnRecordListener() {
        @Override
        public void onRecordStoped(long duration,boolean cancelFlag,final String fileName) {
            resetCounting();
            bIsRecording = false;
            desc = (int) duration / 1000;
            String str;
            String str1 = String.valueOf(desc);

            if (desc > 9) {
                str = str1;
            } else {
                str = "0" + str1;
            }
            mRecordTime.setText(String.format(getResources().getString(R.string.record_time), String.valueOf(str)));
            mFile = new File(fileName);
            // Releases the previous player before replacing it, so its native resources are not
            // left behind.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(PublishTopicActivity.this, Uri.fromFile(mFile));
            mFileUir = Uri.fromFile(mFile);
            mFileName = mFile.getName();
            if (cancelFlag){
                if (mFile.exists()) {
                    mFile.delete();
                }
            }else{
                setRecordFinished();
            }
        }

        @Override
        public void onRecordStart() {
            bIsRecording = true;
            mRecordTime.setVisibility(View.VISIBLE);
            mRecordTime.setText(String.format(getString(R.string.record_time), "00"));
            startCounting();
        }

        @Override
        public void onRecordTooShort() {
            bIsRecording = false;
            showToast(getString(R.string.record_time_too_short));
            resetCounting();
            mRecordTime.setText(String.format(getString(R.string.record_time), "00"));
            mRecordTime.setVisibility(View.GONE);
        }

        @Override
        public void onRecordCancel(boolean cancel) {
            bIsRecording = false;
            resetCounting();
            mRecordTime.setText(String.format(getString(R.string.record_time), "00"));
            mRecordTime.setVisibility(View.GONE);
        }
    };

    /**
     * Marks the voice as present so the publish chain uploads it, and swaps the record button for
     * the play and re-record buttons.
     */
    private void setRecordFinished(){
        isVoiceExist = true;
        mRerecord.setVisibility(View.VISIBLE);
        mPlayer.setVisibility(View.VISIBLE);
        mRecord.setVisibility(View.GONE);
    }

    /**
     * Seconds counted by ticks since recording started; only resetCounting sets it back to 0.
     */
    private int mSeconds = 0;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (bIsRecording) {
                invalidateLayout();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Advances the displayed count by one per tick and pads it to two digits: 5 shows "05" and 42
     * shows "42".
     */
    private void invalidateLayout() {
        // 秒数
        mSeconds++;

        String secondStr;

        if (mSeconds > 9) {
            secondStr = String.valueOf(mSeconds);
        } else {
            secondStr = "0" + String.valueOf(mSeconds);
        }

        mRecordTime.setText(String.format(getResources().getString(R.string.record_time), secondStr));
    }

    /**
     * Cancels both the task and the timer so no further ticks are posted, zeroes the count and
     * puts the buttons back in their record state. It is called from every stop, cancel and
     * re-record path.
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

        mRecord.setVisibility(View.VISIBLE);
        mRecord.setText(getString(R.string.long_pressed_to_record));
        mPlayer.setVisibility(View.GONE);
        mRerecord.setVisibility(View.GONE);
    }

    /**
     * Timer runs the task on its own thread, first after 1 second and then every second; it only
     * posts MESSAGE so that the label is updated through mHandler on the main thread.
     */
    private void startCounting() {
        mRecord.setText(getString(R.string.recording));

        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MESSAGE);
            }
        };

        mTimer.schedule(mTimerTask, 1 * 1000, 1 * 1000);
    }

    private AlertDialog dialog = null;

    /**
     * Does nothing when index is past the end. Otherwise it decodes the picture through
     * ImageUtil.getBitmap with the given arguments, writes the result to a new temporary file and
     * uploads that file as "B_IMAGE". The callback deletes the temporary file and starts the next
     * index, so uploads run one after another.
     */
    private void doUploadImage(int index) {
        if (index < mUploadPicList.size()) {
            String picPath = mUploadPicList.get(index);
            String subStr = picPath.substring("file://".length());
            //此处增加裁切  图片缩小效果
            Bitmap bitmap = ImageUtil.getBitmap(new File(subStr),
                    1080, 0);
            // Each call gets a fresh temporary path, stored in the field so the callback can
            // delete this exact file.
            mTmpFilePath = MediaDataMgr.getInstance().convertPath(FellowConstants.Media_Type.Image, "aldelix_" + String.valueOf(System.currentTimeMillis()));
            ImageUtil.saveBitMaptoFile(bitmap, mTmpFilePath);
            Uri fileUri = new Uri.Builder().path(mTmpFilePath).build();
            String fileName = new File(mTmpFilePath).getName();
            mUploadImgTid = FellowService.getInstance().doUploadResource(fileUri, fileName, "B_IMAGE");
            showWaitting(null, String.format(getString(R.string.uploading_the_x_picture), index + 1), false);
        }
    }

    /**
     * An empty string means there is no temporary image waiting to be deleted.
     */
    private String mTmpFilePath = "";

    /**
     * Sets the topic type and media type before the upload, because the success callback builds
     * the Resource from mediaType and publishes with type.
     */
    private void doUploadVoice() {
        type = "MEDIA";
        mediaType = "AUDIO";
        mUploadVoiceTid = FellowService.getInstance().doUploadResource(mFileUir, mFileName, "AUDIO");
        showWaitting(getString(R.string.uploading_voice));
    }

    /**
     * media is null when there is no voice clip, and imgUris may be empty.
     */
    private void doPublishTopic(String title, String content, String type, int provinceId, int tagId, List<String> imgUris, Resource media) {
        mTid = FellowService.getInstance().doPublishTopic(title, content, type, provinceId, tagId, imgUris, media);
        showWaitting(getString(R.string.publishing_topic));
    }

    /**
     * Transaction ids of the last publish, image upload and voice upload; the callback compares
     * them to tell its replies apart.
     */
    private int mTid;
    private int mUploadImgTid;
    private int mUploadVoiceTid;
    /**
     * Index into mUploadPicList of the picture being uploaded.
     */
    private int mCurrentUploadIndex = 0;

    private FellowCallBack mCallBack = new FellowCallBack() {
        @Override
        public void onUploadResource(int transactionId, UpYunSignBean upYunSignBean) {
            if (mUploadVoiceTid == transactionId) {
                stopWaitting();
                // The remote path is "/" plus the returned file name, stored with the audio type
                // and the duration in seconds.
                mMedia = new Resource("/" + upYunSignBean.getFileName(), mediaType, desc, null);
                if (mUploadPicList.size()>0) {
                    doUploadImage(0);
                } else {
                    doPublishTopic(strTitle, strContent, type, provinceId, mTagId, mImageUris, mMedia);
                }
            } else if (mUploadImgTid == transactionId) {
                stopWaitting();
                if (!TextUtils.isEmpty(mTmpFilePath)) {
                    File file = new File(mTmpFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    mTmpFilePath = "";
                }
                // Advances through the pictures. For example, with 3 pictures, finishing index 0
                // gives 1 < 3 and uploads index 1, while finishing index 2 gives 3, which is not <
                // 3, so it publishes.
                mCurrentUploadIndex++;
                mImageUris.add("/" + upYunSignBean.getFileName());
                if (mCurrentUploadIndex < mUploadPicList.size()) {
                    doUploadImage(mCurrentUploadIndex);
                } else {
                    doPublishTopic(strTitle, strContent, type, provinceId, mTagId, mImageUris, mMedia);
                }
            }
        }

        @Override
        public void onUploadResourceError(int transactionId, String errCode) {
            // A failed voice upload is reported and the chain goes on, publishing with mMedia as
            // it already was.
            if (mUploadVoiceTid == transactionId) {
                showToast(errCode);
                stopWaitting();
                if (mUploadPicList.size()>0) {
                    doUploadImage(0);
                } else {
                    doPublishTopic(strTitle, strContent, type, provinceId, mTagId, mImageUris, mMedia);
                }


            } else if (mUploadImgTid == transactionId) {
                showToast(errCode);
                stopWaitting();
                if (!TextUtils.isEmpty(mTmpFilePath)) {
                    File file = new File(mTmpFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    mTmpFilePath = "";
                }
                mCurrentUploadIndex++;
                if (mCurrentUploadIndex < mUploadPicList.size()) {
                    doUploadImage(mCurrentUploadIndex);
                } else {
                    doPublishTopic(strTitle, strContent, type, provinceId, mTagId, mImageUris, mMedia);
                }
            }
        }

        @Override
        public void onPubTopic(int transactionId, long tid) {
            // On success it opens the new topic's detail and closes this screen.
            if (transactionId == mTid) {
                stopWaitting();
                TopicDetailActivity.startActivity(PublishTopicActivity.this, tid);
                PublishTopicActivity.this.finish();
            }
        }

        @Override
        public void onPubTopicError(int transactionId, String errCode) {
            // On failure the draft stays, so the user can press publish again.
            if (transactionId == mTid) {
                stopWaitting();
                showToast(errCode);
            }
        }
    };

    private List<String> reslist;
    private EditText mCurrentEditText;
    private final static int MESSAGE = 0;
    private TimerTask mTimerTask;
    private Timer mTimer;
    private boolean bIsRecording;
    private boolean isVoiceExist;//录音是否存在


    /**
     * Returns the names "ee_1" to "ee_" plus getSum in order; for example, 3 gives ee_1, ee_2 and
     * ee_3, and 0 or less gives an empty list.
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;

            reslist.add(filename);

        }
        return reslist;
    }

    /**
     * Page i gets a slice of reslist: 0–20, 20–40, 40–60, or 60 to the end, which is 18 names with
     * 78 in all. Any other i gets only the delete key, which every page gets as its last item.
     */
    private View getGridChildView(int i) {
        View view = View.inflate(this, R.layout.view_expression, null);
        IndexBodyGridView gv = (IndexBodyGridView) view.findViewById(R.id.gridview);
        List<String> list = new ArrayList<String>();
        if (i == 1) {
            List<String> list1 = reslist.subList(0, 20);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(reslist.subList(20, 40));
        } else if (i == 3) {
            list.addAll(reslist.subList(40, 60));
        } else if (i == 4) {
            list.addAll(reslist.subList(60, reslist.size()));
        }
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    // Other items are resolved by reflection to the public static SmileUtils field
                    // named like the item; its value goes through getSmiledText and is appended to
                    // the focused field. Any exception, such as a missing field, is caught below
                    // and the click has no further effect.
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.aldelix.fellow.chat.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        mCurrentEditText.append(SmileUtils.getSmiledText(PublishTopicActivity.this, (String) (field.get(null))));
                    } else { // 删除文字或者表情
                        if (!TextUtils.isEmpty(mCurrentEditText.getText())) {

                            // Deleting works on the text before the cursor: if it runs from the
                            // last "[" to the cursor and is a SmileUtils key, the whole key is
                            // removed; otherwise one character is removed. For example, with
                            // "ab[k]" and the cursor at 5, "[" is at 2, so "[k]" is removed if it
                            // is a key.
                            int selectionStart = mCurrentEditText.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = mCurrentEditText.getText().toString();
                                String tempStr = body.substring(0, selectionStart);
                                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        mCurrentEditText.getEditableText().delete(i, selectionStart);
                                    else
                                        mCurrentEditText.getEditableText().delete(selectionStart - 1, selectionStart);
                                } else {
                                    mCurrentEditText.getEditableText().delete(selectionStart - 1, selectionStart);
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
}
