/*
 * Collects a new user's profile during registration (nickname, gender, cropped avatar, hometown,
 * birthday, job, an optional voice clip and an invite code) and submits it in two steps. The
 * finish button is enabled only while nickname, gender, avatar path and all three hometown ids are
 * set. Clicking it uploads the avatar through FellowService; the shared callback matches each
 * event by transaction id, keeps the returned file name as a path, then sends all fields, and on
 * that success opens HomeActivity and finishes the host. The voice clip is recorded in an overlay
 * panel and uploaded separately when the panel is saved, so its path is ready for the final
 * submit. A third-party avatar URL from the arguments is downloaded on a worker thread and saved
 * as a fallback avatar file.
 */
package com.aldelix.fellow.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.HomeActivity;
import com.aldelix.fellow.activity.JobSelectionActivity;
import com.aldelix.fellow.activity.RegisterModuleActivity;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.database.LocationPair;
import com.aldelix.fellow.image.crop.Crop;
import com.aldelix.fellow.manager.MediaDataMgr;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.view.AudioRecordView;
import com.aldelix.fellow.view.AvatorView;
import com.aldelix.fellow.view.DatePicker;
import com.aldelix.fellow.view.HometownPicker;
import com.aldelix.fellow.widget.AnimationLinearLayout;
import com.aldelix.fellow.widget.CustomActionBar;
import com.aldelix.fellow.widget.DatePickerDialog;
import com.aldelix.fellow.widget.HometownPickerDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * 注册基本信息
 */
public class RegBasicInfoFragment extends BaseFragment {

    /**
     * Taken from the host in onCreate, so the fragment can only run inside RegisterModuleActivity;
     * the record panel disables its left title while open.
     */
    private CustomActionBar mActionBar;

    private EditText mInviteCodeInput;  //邀请码
    private EditText mNicknameInput;
    private View mMaleTv;
    private View mFemaleTv;
    private AvatorView mAvator;
    private ImageView mVoiceIcon;
    private View mFinishBtn;
    private TextView mFinishIcon, mFinishTv;

    private View mSemiTransLayer;
    private AnimationLinearLayout mRecordLayout;
    private AudioRecordView mRecordBtn;
    private TextView mRecordHintTv;
    private TextView mPlayBtn;
    private TextView mRerecordBtn;
    private TextView mSaveBtn;

    private View mHometownLayout;
    private View mBirthDayLayout;
    private View mJobLayout;
    private View mVoiceLayout;
    private AlertDialog mDialog;
    private Uri mCameraPicUri;
    private TextView mHometownTv;
    private TextView mBirthDayTv;
    private TextView mJobTv;

    /**
     * Transaction ids returned by FellowService requests; the shared callback compares them to
     * tell voice upload, avatar upload and profile submit events apart. All stay 0 until their
     * request is first made.
     */
    private int mUploadVoiceTid;
    /**
     * Server path of the uploaded voice, "/" plus the returned file name; null when nothing was
     * uploaded or after re-record, and passed as is to doAddAttrsFirst.
     */
    private String mUploadVoiceUri;
    private int mUploadAvatorTid;
    /**
     * Set only by a successful avatar upload, which immediately triggers the profile submit that
     * reads it.
     */
    private String mUploadAvatorUri;
    private int mAddAttrsTid;

    private String mThirdAvatorUri; //第三方图片
    private String mThirdNickname;  //第三方昵称

    /**
     * Never null: starts as an empty Uri and is replaced by the crop output or the saved
     * third-party image, so the avatar checks test only whether its path is empty.
     */
    private Uri mCropAvatorUri = new Uri.Builder().build();
    /**
     * Last picked birth date, with month counted from 1 as the date callback treats it; all 0
     * until a date is first set.
     */
    private int year, month, day;

    //hometown feilds
    private int provinceId = -1;
    /**
     * Hometown keys from the picker; -1 means unset, and isHometownValidate needs all three to be
     * 0 or more.
     */
    private int cityId = -1;
    private int districtId = -1;

    //birthday
    private long mBirthday = Long.MIN_VALUE;

    /**
     * Index into R.array.jobs, -1 until a job is chosen; sent to the server as index plus one.
     */
    private int mProId = -1;
    /**
     * Empty until a gender button is tapped, then "MALE" or "FEMALE"; empty keeps the finish
     * button disabled.
     */
    private String mGender = "";
    private String mNickname;

    /**
     * True after a new recording finishes and false again after its upload succeeds, so saving an
     * unchanged clip only closes the panel.
     */
    private boolean bHasChanged;
    private String mVoiceFilePath;


    /**
     * Stores the three location keys for the submit and builds the visible label from their names.
     */
    private HometownPickerDialog.OnHometownSetListener mOnHometownSetCallback = new HometownPickerDialog.OnHometownSetListener() {
        @Override
        public void onHometownSet(HometownPicker view, LocationPair province,
                                  LocationPair city, LocationPair district) {
            provinceId = province.key;
            cityId = city.key;
            districtId = district.key;
            updateHometown(province.value, city.value, district.value);
        }
    };

    /**
     * Computes the age from the picked date, rejects dates in the future, and keeps the picked
     * values so the dialog reopens on them.
     */
    private DatePickerDialog.OnDateSetListener mDateCallback = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int y, int m, int d) {
            year = y;
            month = m;
            day = d;
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // Calendar months count from 0, so one is added to compare with the picker's 1-based
            // month.
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // Age is the year difference minus one when this year's birthday is still ahead.
            // Example: picked month 7 day 1, today month 5 day 10, years 30 apart: currentMonth <
            // month gives 29.
            int age = 0;
            if (currentMonth < month) {
                age = currentYear - year - 1;
            } else if (currentMonth == month) {
                if (currentDay < day) {
                    age = currentYear - year - 1;
                } else
                    age = currentYear - year;
            } else
                age = currentYear - year;

            // The calendar keeps the current time of day and only the date changes, so picking
            // today gives a time a little before currentTimeMillis and is accepted.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day); //Calendar 的月份从0开始，要减一

            // mBirthday is Long.MIN_VALUE while no valid date is set, and that value is sent as is
            // in the profile submit.
            mBirthday = calendar.getTimeInMillis();
            long dValue = mBirthday - System.currentTimeMillis();

            // A future date resets the birthday to Long.MIN_VALUE and leaves the age label
            // unchanged; year, month and day still hold the rejected date.
            if (dValue > 0) {
                mBirthday = Long.MIN_VALUE;
                showToast("不能选未来的日期");
            } else {
                updateAgeLayout(age);
            }
        }
    };

    /**
     * One listener for every clickable view in the form and the record panel, dispatched on the
     * view id.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.avator:
                    showUploadAvatorDialog();
                    break;

                case R.id.male:
                    mGender = "MALE";
                    // Only one gender button is selected at a time; the choice is one of the
                    // fields the finish button needs.
                    mMaleTv.setSelected(true);
                    mFemaleTv.setSelected(false);
                    setFinishBtnEnable();
                    break;

                case R.id.female:
                    mGender = "FEMALE";
                    mFemaleTv.setSelected(true);
                    mMaleTv.setSelected(false);
                    setFinishBtnEnable();
                    break;

                case R.id.hometown_layout:
                    showHometownDialog();
                    break;

                case R.id.birthday_layout:
                    showPickDateDialog();
                    break;

                case R.id.job_layout:
                    // The current job index, -1 when none, is passed to the job picker; the chosen
                    // index comes back under REQUEST_JOB in onActivityResult.
                    JobSelectionActivity.startActivityForResult(getActivity(), mProId, false);
                    break;

                case R.id.voice_layout:
                    showRecordView();
                    break;

                case R.id.finish_layout:
                    doUploadAvator();
                    break;

                // Tapping the dim layer behind the panel acts like Save: it uploads a new
                // recording or just closes the panel.
                case R.id.layer:
                case R.id.save:
                    doSaveVoice();
                    break;

                case R.id.play_btn:
                    // Toggles playback: stops while playing, starts from IDLE only if a clip
                    // exists, and ignores other states. The media listener is registered after
                    // each play call and removes itself on release or completion.
                    switch (MediaPlayerWrapper.getInstance().getPlayStatus()) {
                        case PLAYING:
                            MediaPlayerWrapper.getInstance().stop();
                            break;

                        case IDLE:
                            if (!TextUtils.isEmpty(mVoiceFilePath)) {
                                MediaPlayerWrapper.getInstance().play(mVoiceFilePath);
                                MediaPlayerWrapper.getInstance().registerMediaListener(mMediaListener);
                            }
                            break;

                        default:
                            break;
                    }
                    break;

                case R.id.re_record:
                    // Clearing both the local and uploaded paths means the earlier clip is not
                    // submitted; bHasChanged is left as is until the next recording sets it.
                    mVoiceFilePath = "";
                    mUploadVoiceUri = null;
                    mRerecordBtn.setTextColor(getResources().getColor(R.color.C_CCCCCC));
                    mRerecordBtn.setEnabled(false);
                    mRecordBtn.setVisibility(View.VISIBLE);
                    mPlayBtn.setVisibility(View.GONE);
                    mVoiceIcon.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the whole field on every edit, so mNickname always matches the input,
            // including text set from a third-party nickname.
            mNickname = mNicknameInput.getEditableText().toString();
            setFinishBtnEnable();
        }
    };

    private AudioRecordView.OnRecordListener mOnRecordListener =
            new AudioRecordView.OnRecordListener() {

                @Override
                public void onRecordTooShort() {
                    showToast(R.string.record_time_too_short);
                }

                @Override
                public void onRecordStoped(long time, boolean isCanceled,
                                           String path) {
                    // The hint is restored whether the recording was kept or canceled.
                    mRecordHintTv.setText(R.string.press_to_record_max_60);
                    File mRecord = new File(path);

                    // A canceled recording has its file deleted and leaves the previous clip and
                    // UI as they were.
                    if (isCanceled) {
                        if (mRecord.exists()) {
                            mRecord.delete();
                        }

                    } else {
                        // A kept recording replaces the local path, switches the panel to playback
                        // and enables re-record; it is uploaded later by doSaveVoice.
                        mVoiceFilePath = path;

                        //update ui.
                        mRecordBtn.setVisibility(View.GONE);
                        mPlayBtn.setVisibility(View.VISIBLE);
                        mVoiceIcon.setVisibility(View.VISIBLE);
                        bHasChanged = true;
                        mRerecordBtn.setTextColor(getResources().getColor(R.color.C_6C6C6C));
                        mRerecordBtn.setEnabled(true);
                    }
                }

                @Override
                public void onRecordStart() {

                }

                @Override
                public void onRecordCancel(boolean isCanceled) {
                    // While isCanceled is true the hint shows the slide-to-cancel text, otherwise
                    // the normal 60-second hint.
                    if (isCanceled) {
                        mRecordHintTv.setText(R.string.slide_to_cancel);

                    } else {
                        mRecordHintTv.setText(R.string.press_to_record_max_60);
                    }
                }
            };

    /**
     * Swaps the play button between play and pause images from player events. It removes itself on
     * release and completion because each play registers it again.
     */
    private MediaPlayerWrapper.MediaListener mMediaListener = new MediaPlayerWrapper.MediaListener() {

        @Override
        public void onMediaPrePare() {

        }

        @Override
        public void onMediaPlay() {
            //change to pause
            mPlayBtn.setBackgroundResource(R.drawable.btn_reg_basic_pause);
        }

        @Override
        public void onMediaPause() {
            //change to play
            mPlayBtn.setBackgroundResource(R.drawable.btn_reg_basic_play);

        }

        @Override
        public void onMediaRelease() {
            MediaPlayerWrapper.getInstance().removeMediaListener(mMediaListener);
        }

        @Override
        public void onMediaCompletion() {
            MediaPlayerWrapper.getInstance().removeMediaListener(mMediaListener);
            mPlayBtn.setBackgroundResource(R.drawable.btn_reg_basic_play);

        }

        @Override
        public void onMediaError() {

        }
    };

    /**
     * Registered with the FellowService singleton for the fragment's lifetime; each event is acted
     * on only when its transaction id matches one this fragment started.
     */
    private FellowCallBack mCallback = new FellowCallBack() {
        @Override
        public void onUploadResource(int transactionId, UpYunSignBean upYunSignBean) {
            if (mUploadVoiceTid == transactionId) {
                // Voice upload done: the clip counts as saved, its server path is kept for the
                // submit, and the record panel closes.
                stopWaitting();
                bHasChanged = false;
                mUploadVoiceUri = "/" + upYunSignBean.getFileName();
                hideRecordView();
            } else if (mUploadAvatorTid == transactionId) {
                // Avatar upload done: the waiting dialog stays up because the profile submit
                // starts at once and its result stops it.
                mUploadAvatorUri = "/" + upYunSignBean.getFileName();
                doAddAttrsFirst();
            }

        }

        @Override
        public void onUploadResourceError(int transactionId, String errCode) {
            // A failed upload of either kind stops the waiting dialog and shows the error code
            // text; the voice panel stays open.
            if (mUploadAvatorTid == transactionId || mUploadVoiceTid == transactionId) {
                stopWaitting();
                showToast(errCode);
            }
        }

        @Override
        public void onAddAttrsFirst(int transactionId) {
            // Profile accepted: opens the home screen and finishes the registration activity.
            if (mAddAttrsTid == transactionId) {
                stopWaitting();
                HomeActivity.startActivity(getActivity());
                getActivity().finish();
            }
        }

        @Override
        public void onAddAttrsFirstError(int transactionId, String errCode) {
            // On a rejected submit the avatar is already uploaded, but pressing finish uploads it
            // again to get a new path.
            if (mAddAttrsTid == transactionId) {
                stopWaitting();
                showToast(errCode);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires RegisterModuleActivity as host. The callback added here is removed in
        // onDestroy, so events arrive even while the view is gone.
        mActionBar = ((RegisterModuleActivity) getActivity()).getCustomActionBar();
        FellowService.getInstance().addListener(mCallback);

        if (getArguments() != null) {
            // Both values are optional; init shows them if non-empty.
            mThirdAvatorUri = getArguments().getString("thirdAvatorUri");
            mThirdNickname = getArguments().getString("thirdNickname");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActionBar.setMiddleTitle(R.string.personal_info);
        // The media player service is bound here and unbound in onDestroy.
        MediaPlayerWrapper.getInstance().doBindService(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated and wired in init, which also applies any third-party avatar and
        // nickname.
        View view = inflater.inflate(R.layout.fragment_reg_basic_info, container, false);
        init(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MediaPlayerWrapper.getInstance().doUnbindService(getActivity());
        FellowService.getInstance().removeListener(mCallback);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void init(View view) {
        // The avatar starts as a local selector image; a real image later comes from crop or the
        // third-party URL.
        mAvator = (AvatorView) view.findViewById(R.id.avator);
        mAvator.setAvatorFromLocal(R.drawable.bg_select_avator_selector);
        mAvator.setOnClickListener(mOnClick);

        mNicknameInput = (EditText) view.findViewById(R.id.nickname_input);
        mNicknameInput.addTextChangedListener(mTextWatcher);

        mMaleTv = (LinearLayout) view.findViewById(R.id.male);
        mMaleTv.setOnClickListener(mOnClick);

        mFemaleTv = (LinearLayout) view.findViewById(R.id.female);
        mFemaleTv.setOnClickListener(mOnClick);

        mHometownLayout = view.findViewById(R.id.hometown_layout);
        mHometownLayout.setOnClickListener(mOnClick);
        mHometownTv = (TextView) mHometownLayout.findViewById(R.id.hometown);

        mBirthDayLayout = view.findViewById(R.id.birthday_layout);
        mBirthDayLayout.setOnClickListener(mOnClick);
        mBirthDayTv = (TextView) mBirthDayLayout.findViewById(R.id.birthday);

        mJobLayout = view.findViewById(R.id.job_layout);
        mJobLayout.setOnClickListener(mOnClick);
        mJobTv = (TextView) mJobLayout.findViewById(R.id.job);

        mVoiceLayout = view.findViewById(R.id.voice_layout);
        mVoiceLayout.setOnClickListener(mOnClick);
        mVoiceIcon = (ImageView) view.findViewById(R.id.play_icon);

        mInviteCodeInput = (EditText) view.findViewById(R.id.invite_code);

        mFinishBtn = view.findViewById(R.id.finish_layout);
        mFinishIcon = (TextView) view.findViewById(R.id.finish_icon);
        mFinishTv = (TextView) view.findViewById(R.id.finish_text);
        mFinishBtn.setOnClickListener(mOnClick);

        //for recorder
        mRecordLayout = (AnimationLinearLayout) view.findViewById(R.id.record_layout);
        // Returning true consumes every touch on the panel so taps do not reach the dim layer
        // under it, which would save and close it.
        mRecordLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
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

        // The URL is shown right away, while the image is also downloaded on a new thread so a
        // local file exists for upload.
        if (!TextUtils.isEmpty(mThirdAvatorUri)) {
            mAvator.setAvatorUrl(AvatorView.AvatorSize.AVATOR_SIZE_120, mThirdAvatorUri);
            new Thread(saveFileRunnable).start();
        }

        if (!TextUtils.isEmpty(mThirdNickname)) {
            mNickname = mThirdNickname;
            // setText fires the text watcher, which also sets mNickname and re-checks the finish
            // button.
            mNicknameInput.setText(mThirdNickname);
        }
    }

    private void showUploadAvatorDialog() {
        // The clicked menu item's tag holds its option index, matched against the photo source
        // constants; the dialog is dismissed after any choice.
        mDialog = FellowDialogUtils.createMenuDialog(getActivity(), getResources().getString(R.string.upload_avator), getResources().getStringArray(R.array.select_photo_options), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int which = (Integer) v.getTag();
                switch (which) {
                    case FellowConstants.Photo_Resource_Type.Camera: {
                        // from camera
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // With EXTRA_OUTPUT the camera writes to this file and may return no data,
                        // so the path is kept in a field for onActivityResult under REQUEST_CAMERA_PHOTO.
                        mCameraPicUri = Uri.fromFile(new File(MediaDataMgr.getInstance().convertPath(FellowConstants.Media_Type.Image, String.valueOf(System.currentTimeMillis()))));
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPicUri);
                        startActivityForResult(cameraIntent, FellowConstants.REQUEST_CAMERA_PHOTO); // 拍照获得图片
                    }
                    break;

                    case FellowConstants.Photo_Resource_Type.Album: {
                        // from local.
                        Intent pickPickIntent = new Intent();
                        pickPickIntent.setType("image/*");
                        pickPickIntent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(pickPickIntent, FellowConstants.REQUEST_ALBUM_PHOTO); // 本地图片获得
                    }
                    break;

                    default:
                        break;
                }
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                    mDialog = null;
                }
            }
        });

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
    }

    /**
     * crop
     */
    private void handleGetPicture(Uri source) {
        // Each crop writes to a new timestamped file in the image media folder, limited to a 200
        // by 200 square.
        Uri outputUri = Uri.fromFile(new File(MediaDataMgr.getInstance().convertPath(FellowConstants.Media_Type.Image, "aldelix_" + String.valueOf(System.currentTimeMillis()))));
        new Crop(source).output(outputUri).withMaxSize(200, 200).asSquare().start(getActivity());
    }

    /**
     * Only the crop result with code REQUEST_CROP is handled. The Uri is stored before decoding, so it
     * stays set even when the bitmap cannot be shown, but the finish button is re-checked only
     * after a successful decode.
     */
    public void handleCrop(int requestCode, int resultCode, Intent data) {

        // Any non-OK result, missing data or other request code leaves the current avatar
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Crop.REQUEST_CROP:
                    if (data != null) {
                        Uri mUri = Crop.getOutput(data);
                        mCropAvatorUri = mUri;
                        ContentResolver cr = getActivity().getContentResolver();
                        try {
                            // The stream is closed in finally even when decoding throws; any
                            // exception here is printed and the button is not re-checked.
                            InputStream is = cr.openInputStream(mUri);
                            Bitmap bitmap;
                            try {
                                bitmap = BitmapFactory.decodeStream(is);
                            } finally {
                                is.close();
                            }
                            mAvator.setAvatorFromLocal(R.drawable.bg_avator_cover_normal_120, bitmap, 60);
                            setFinishBtnEnable();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    private void showHometownDialog() {
        // The hometown picker opens with empty preset names every time, not the last choice.
        HometownPickerDialog mDialog = new HometownPickerDialog(getActivity(),
                mOnHometownSetCallback, "", "", "");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setTitle(R.string.your_hometown);
        mDialog.showDialog();
    }

    private void updateHometown(String province, String city, String district) {
        // Non-empty parts are joined with a dash, so province "A", empty city and district "C"
        // give "A–C". The finish button is then re-checked.
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(province)) {
            sb.append(province);
        }

        if (!TextUtils.isEmpty(city)) {
            sb.append("–").append(city);
        }

        if (!TextUtils.isEmpty(district)) {
            sb.append("–").append(district);
        }

        mHometownTv.setText(sb.toString());
        mHometownTv.setTextColor(getResources().getColor(R.color.C_333333));
        setFinishBtnEnable();
    }

    private void showPickDateDialog() {

        // Opens on the last picked values, which are 0 until a date is first set; years offered
        // run from 1900 up to this year.
        DatePickerDialog mDateDialog = new DatePickerDialog(getActivity(),
                mDateCallback, year, month, day, 1900, Calendar.getInstance().get(Calendar.YEAR));
        // Touches outside do not close the date dialog, so a date is set only through its
        // callback.
        mDateDialog.setCanceledOnTouchOutside(false);
        mDateDialog.setTitle(R.string.day_of_birth);
        mDateDialog.showDialog();
    }

    private void updateAgeLayout(int age) {
        // Shows only the age; the birthday is not one of the fields the finish button needs.
        mBirthDayTv.setText((age + "岁"));
        mBirthDayTv.setTextColor(getResources().getColor(R.color.C_333333));
    }

    /**
     * Save, a dim-layer tap and myOnKeyDown all end here.
     */
    private void doSaveVoice() {
        doUploadVoice();
    }

    private void hideRecordView() {
        // Closing is keyed on the dim layer being visible, so repeated calls do nothing. It
        // re-enables the action bar title that showRecordView disabled.
        if (mSemiTransLayer.getVisibility() == View.VISIBLE) {
            AlphaAnimation layerHideAnim = new AlphaAnimation(1.0f, 0);
            layerHideAnim.setDuration(500);
            layerHideAnim.setInterpolator(new LinearInterpolator());
            mSemiTransLayer.startAnimation(layerHideAnim);
            mSemiTransLayer.setVisibility(View.GONE);

            mRecordLayout.hideView();

            mActionBar.setLeftTitleEnable(true);
        }
    }

    private void showRecordView() {
        // Opening is keyed on the panel being visible; re-record is enabled only when a local clip
        // exists.
        if (mRecordLayout.getVisibility() != View.VISIBLE) {
            AlphaAnimation layerShowAnim = new AlphaAnimation(0, 1.0f);
            layerShowAnim.setDuration(500);
            layerShowAnim.setInterpolator(new LinearInterpolator());
            mSemiTransLayer.startAnimation(layerShowAnim);
            mSemiTransLayer.setVisibility(View.VISIBLE);

            mRecordLayout.showView();

            mActionBar.setLeftTitleEnable(false);

            if(TextUtils.isEmpty(mVoiceFilePath)){
                mRerecordBtn.setTextColor(getResources().getColor(R.color.C_CCCCCC));
                mRerecordBtn.setEnabled(false);
            }else{
                mRerecordBtn.setTextColor(getResources().getColor(R.color.C_6C6C6C));
                mRerecordBtn.setEnabled(true);
            }
        }
    }

    /**
     * The key code and event are not read: any call saves a new clip or closes the panel.
     */
    public void myOnKeyDown(int keyCode, KeyEvent event) {
        doSaveVoice();
    }

    /**
     * Lets the caller check whether the record panel is open.
     */
    public int getRecordLayoutVisibility() {
        return mRecordLayout.getVisibility();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case FellowConstants.REQUEST_ALBUM_PHOTO: {
                    // 本地图片获得
                    if (data != null) {
                        // The album result's data Uri is sent to crop; a null intent is ignored.
                        Uri mUri = data.getData();
                        handleGetPicture(mUri);
                    }
                }
                break;

                case FellowConstants.REQUEST_CAMERA_PHOTO: {
                    // 拍照获得图片
                    if (mCameraPicUri != null) {
                        // The camera result uses the Uri stored before launch instead of data.
                        handleGetPicture(mCameraPicUri);
                    }
                }
                break;

                case FellowConstants.REQUEST_JOB: {
                    //职业选择
                    if (data != null) {
                        String[] jobs = getResources().getStringArray(R.array.jobs);
                        // The returned index is stored even when it is outside the job array; in
                        // that case the lookup throws, the exception is printed and the label
                        // keeps its text.
                        mProId = data.getExtras().getInt("extra_job_id");
                        if (mProId >= 0) {
                            try {
                                mJobTv.setText(jobs[mProId]);
                                mJobTv.setTextColor(getResources().getColor(R.color.C_333333));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    private void setFinishBtnEnable() {
        // Birthday, job, voice and invite code are optional. Example: nickname "a", gender "MALE",
        // a cropped avatar and ids 1, 2, 3 enable it; districtId -1 disables it.
        if (TextUtils.isEmpty(mNickname) || TextUtils.isEmpty(mGender)
                || TextUtils.isEmpty(mCropAvatorUri.getPath())
                || !isHometownValidate()) {
            mFinishBtn.setEnabled(false);
            mFinishIcon.setEnabled(false);
            mFinishTv.setEnabled(false);
            mFinishBtn.setBackgroundResource(R.color.C_FFFFFF);
        } else {
            mFinishBtn.setEnabled(true);
            mFinishIcon.setEnabled(true);
            mFinishTv.setEnabled(true);
            mFinishBtn.setBackgroundResource(R.drawable.btn_reg_basic_finish_selector);
        }
    }

    private boolean isHometownValidate() {
        // Zero counts as a valid key; only negative values mean unset.
        return provinceId >= 0 && cityId >= 0 && districtId >= 0;
    }

    /**
     * 上传语音
     */
    private void doUploadVoice() {

        // Only a clip recorded since the last upload is sent; with no clip, or an unchanged one,
        // the panel just closes. The result arrives in mCallback.
        if (!TextUtils.isEmpty(mVoiceFilePath) && bHasChanged) {
            // The Uri carries only the local file path and no scheme.
            Uri voiceFileUri = new Uri.Builder().path(mVoiceFilePath).build();
            String fileName = new File(mVoiceFilePath).getName();
            mUploadVoiceTid = FellowService.getInstance().doUploadResource(voiceFileUri, fileName, "AUDIO");
            showWaitting(null, getString(R.string.waitting_saving_voice), false);
        } else {
            hideRecordView();
        }
    }

    /**
     * 上传图片
     */
    private void doUploadAvator() {
        // Does nothing without an avatar path; the finish button is also disabled in that case.
        if (!TextUtils.isEmpty(mCropAvatorUri.getPath())) {
            String fileName = new File(mCropAvatorUri.getPath()).getName();
            mUploadAvatorTid = FellowService.getInstance().doUploadResource(mCropAvatorUri, fileName, "IMAGE");
            showWaitting(null, getString(R.string.common_tip_is_waitting), false);
        }
    }

    /**
     * 增加个人信息
     */
    private void doAddAttrsFirst() {
        // Called only after the avatar upload succeeds. mProId + 1 sends 0 when no job was chosen
        // and 1 for the first job, and a null mUploadVoiceUri means no voice.
        String inviteCode = mInviteCodeInput.getEditableText().toString();
        mAddAttrsTid = FellowService.getInstance().doAddAttrsFirst(
                mUploadAvatorUri, mNickname, mBirthday, mProId + 1, mGender,
                mUploadVoiceUri, provinceId, cityId, districtId, inviteCode);
    }

    //第三方处理
    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the thread started in init; a timestamp keeps each saved file name
            // different, and any failure is printed and leaves the avatar unset.
            String mFileName = "third_avator_" + System.currentTimeMillis() + ".jpg";
            try {
                // A null result, for any response code other than 200, skips saving.
                byte[] data = getImage(mThirdAvatorUri);
                if (data != null) {
                    Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    saveFile(mBitmap, mFileName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取图片数据的二进制数组
     */
    private byte[] getImage(String path) throws Exception {
        // The connect timeout is 5000 ms. getInputStream throws for error responses, and the
        // exception goes to saveFileRunnable.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        try {
            if (conn.getResponseCode() == 200) {
                return readStream(inStream);
            }
            return null;
        } finally {
            inStream.close();
            conn.disconnect();
        }
    }

    //从输入流中获取数据
    private byte[] readStream(InputStream inStream) throws Exception {
        // Copies the stream in 1024-byte chunks until read returns -1, then returns all bytes in
        // one array.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    /**
     * 将下载的图片保存到本地
     *
     * @param fileName 文件名字
     */
    private void saveFile(Bitmap bm, String fileName) throws IOException {
        // Saved under a fixed folder in the system storage path, created with parents if missing.
        String path = PlatformUtils.getSystemStoragePath() + "/aldelix/fellow/login/image/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(path + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        // The downloaded image is re-encoded as JPEG at quality 80, whatever its source format.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        // The saved file is applied on the UI thread only if no avatar was cropped yet, and the
        // finish button is re-checked there.
        final Uri savedUri = Uri.fromFile(myCaptureFile);
        // This runs on the worker thread, so the field update and button check are posted to the
        // avatar view's UI thread.
        mAvator.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mCropAvatorUri.getPath())) {
                    mCropAvatorUri = savedUri;
                    setFinishBtnEnable();
                }
            }
        });
        Log.i("third", savedUri + " ");
    }
}
