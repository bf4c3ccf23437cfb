/*
 * Edits the signed-in user's profile: a draggable grid of up to eight pictures followed by an add
 * tile, plus rows for nickname, age, voice, signature, hometown, profession, company and school.
 * Editors return through onActivityResult, which copies their results into the fields and views.
 * Camera and album pictures go through a square crop and then join the grid with local file tags.
 * Save walks mItemViews in grid order and uploads each picture that has no server path, one at a
 * time. Each FellowService upload callback starts the next upload, and after the last one
 * doEditUserInfo sends all fields; the edit callback then finishes the activity.
 */
package com.aldelix.fellow.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.InputInfoActivity;
import com.aldelix.fellow.activity.JobSelectionActivity;
import com.aldelix.fellow.activity.SettingRecordVoiceActivity;
import com.aldelix.fellow.activity.UserInfoEditActivity;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.database.LocationPair;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.image.crop.Crop;
import com.aldelix.fellow.image.util.ImageUtil;
import com.aldelix.fellow.manager.MediaDataMgr;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.view.DatePicker;
import com.aldelix.fellow.view.DraggableGridView;
import com.aldelix.fellow.view.HometownPicker;
import com.aldelix.fellow.widget.CustomActionBar;
import com.aldelix.fellow.widget.DatePickerDialog;
import com.aldelix.fellow.widget.HometownPickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * User info edit fragment
 * 
 */
public class UserInfoEditFragment extends BaseFragment {

    /**
     * Host activity, cast once in onCreate; the fragment assumes it is only attached to
     * UserInfoEditActivity.
     */
    private UserInfoEditActivity mActivity;

    // Dialog
    private AlertDialog mAlertDialog;

    // Picture
    private ImageView mDetailPicture;
    private ImageView mAddPicture;
    /**
     * Shared by both photo sources: the camera output file set before launch, or the album result;
     * handleGetPicture reads it later.
     */
    private Uri uri;
    private String mFileName;
    private Uri mFileUri;
    private Uri mCropUri;
    /**
     * Pictures in the grid, not counting the add tile; the add tile hides at 8 and the grid grows
     * at 4.
     */
    private int mPictureCount;// 已有图片数量

    // Nickname
    private TextView mNicknameTv;
    private RelativeLayout mNicknameLayout;
    private String mNickname;

    // Age
    private RelativeLayout mAgeLayout;
    private TextView mAgeTv;

    // Voice
    private TextView mVoiceBtn;
    private RelativeLayout mVoiceLayout;

    // SignatureTv
    private TextView mSignatureTv;
    private RelativeLayout mSignatureLayout;
    private String mSignature;

    private TextView mRecordPromptTv;
    private TextView mHomeTownTv;// hometown_city
    private RelativeLayout mHometownLayout;

    // Profession
    private int mProId;
    /**
     * False until a profession is known, so doEditUserInfo sends 0 instead of mProId + 1.
     */
    private boolean mProChosen;
    private String mProDesc;
    private RelativeLayout mJobLayout;
    private TextView mJobTv;

    // Company
    private RelativeLayout mCompanyLayout;
    private TextView mCompanyTv;
    private String mCompanies;

    // School
    private RelativeLayout mSchoolLayout;
    private TextView mSchoolTv;
    private String mSchools;

    private DraggableGridView mDgv;
    /**
     * Picture views in the grid's current order, without the add tile; rearrange, delete and crop
     * keep it in step with mDgv, and save reads it in this order.
     */
    private ArrayList<ImageView> mItemViews = new ArrayList<ImageView>();
    /**
     * Server paths built during a save, in mItemViews order; doUpLoad clears it before each save.
     */
    private ArrayList<String> mUriList = new ArrayList<String>();
    /**
     * Cursor into mItemViews shared by doUpLoad and the upload callback; it marks the picture
     * whose upload is pending.
     */
    private int index;
    /**
     * Id returned by the latest doUploadResource; callbacks for other ids are ignored.
     */
    private int mUpLoadId;
    private boolean isAllFinished;

    // Birthday
    private Long mBirthday = null;
    /**
     * Initial date for the picker; mMonth is 1-based, as onDateSet compares it with Calendar.MONTH
     * + 1 and subtracts 1 when setting the Calendar.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    private LinearLayout.LayoutParams dgvParams;
    private List<String> mImageUris;
    /**
     * Transaction id of the latest doEditUserInfo, used to match the edit callbacks.
     */
    private int mEditUserInfoTid;
    /**
     * Hometown ids stay -1 until refreshView or the hometown picker sets them.
     */
    private int provinceId = -1;
    private int cityId = -1;
    private int districtId = -1;
    private String mVoiceUri;

    /**
     * Registers mCallback with the FellowService singleton; onDestroy removes it, so results
     * arrive for the fragment's whole lifetime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (UserInfoEditActivity) getActivity();
        FellowService.getInstance().addListener(mCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before refreshView, because refreshView writes into the text views
        // that initView finds.
        View view = inflater.inflate(R.layout.fragment_userinfo_edit, container, false);
        initView(view, inflater);
        refreshView(mActivity.getUserInfo());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The title bar belongs to the activity, so it is set up only once the activity is
        // created.
        super.onActivityCreated(savedInstanceState);
        initTitleBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FellowService.getInstance().removeListener(mCallback);
    }

    /**
     * Builds the picture grid from the user's imageUris and wires each editable row to mOnClick;
     * refreshView fills in the row texts afterwards.
     */
    private void initView(View view, LayoutInflater inflater) {
        // Album
        mDgv = (DraggableGridView) view.findViewById(R.id.dgv);
        mDgv.setOnRearrangeListener(new DraggableGridView.OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                // Moves the view in mItemViews as well, so the upload order and the saved path
                // order follow the order shown in the grid.
                ImageView iv = mItemViews.remove(oldIndex);
                mItemViews.add(newIndex, iv);
            }
        });
        mDgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only items other than the first grid child open the delete menu.
                if (position != 0) {
                    mAlertDialog = FellowDialogUtils.createMenuDialog(mActivity, null, getResources().getStringArray(
                            R.array.delete), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int which = (Integer) v.getTag();
                            switch (which) {
                                case 0:
                                    // The clicked position indexes both mDgv and mItemViews, which
                                    // works while the add tile stays last and the pictures come
                                    // first in the same order.
                                    mDgv.removeViewAt(position);
                                    mPictureCount--;
                                    mItemViews.remove(position);
                                    // After a delete there are at most 7 pictures, so the add tile
                                    // comes back.
                                    if (mPictureCount <= 7) {
                                        mAddPicture.setVisibility(android.view.View.VISIBLE);
                                    }
                                    // At 3 or fewer pictures the grid shrinks back to the one-row
                                    // height of 95dp.
                                    if (mPictureCount <= 3) {// 动态调整dgv的高度
                                        dgvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PlatformUtils
                                                .dip2px(getActivity(), 95));
                                        mDgv.setLayoutParams(dgvParams);
                                    }
                                    break;

                            }
                            if (mAlertDialog.isShowing() && mAlertDialog != null) {
                                mAlertDialog.dismiss();
                                mAlertDialog = null;
                            }
                        }
                    });
                    mAlertDialog.show();
                }
            }
        });

        // The add tile is never put in mItemViews, so deletes and uploads never touch it.
        mAddPicture = new ImageView(getActivity());
        mAddPicture.setImageResource(R.drawable.bg_add_picture_selector);
        mAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu tags pick the source; both choices start activities whose results return
                // under their request codes to onActivityResult.
                mAlertDialog = FellowDialogUtils.createMenuDialog(getActivity(), null, getResources().getStringArray(
                        R.array.select_photo_options), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int which = (Integer) v.getTag();
                        switch (which) {
                            case FellowConstants.Photo_Resource_Type.Camera:
                                // The camera writes to uri, and its result carries no data. That
                                // is why uri is kept in a field and read back under request code
                                // REQUEST_CAMERA_PHOTO.
                                Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                uri = Uri.fromFile(new File(MediaDataMgr.getInstance().convertPath(
                                        FellowConstants.Media_Type.Image, String.valueOf(System.currentTimeMillis()))));
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                getActivity().startActivityForResult(cameraIntent, FellowConstants.REQUEST_CAMERA_PHOTO);
                                break;
                            case FellowConstants.Photo_Resource_Type.Album:
                                Intent albumIntent = new Intent(Intent.ACTION_PICK);
                                albumIntent.setType("image/*");
                                getActivity().startActivityForResult(albumIntent, FellowConstants.REQUEST_ALBUM_PHOTO);
                                break;
                        }
                        if (mAlertDialog.isShowing() && mAlertDialog != null) {
                            mAlertDialog.dismiss();
                            mAlertDialog = null;
                        }
                    }
                });
                mAlertDialog.show();
            }
        });

        // The add tile is added first and each picture is inserted before it, so it stays the last
        // child.
        mDgv.addView(mAddPicture);
        // 动态调整dgv的高度
        mImageUris = mActivity.getUserInfo().imageUris;
        mPictureCount = mImageUris.size();
        // Eight is the maximum, so a full album hides the add tile from the start.
        if (mPictureCount == 8) {
            mAddPicture.setVisibility(android.view.View.GONE);
        }
        // Four or more pictures need a second row, 180dp, instead of 95dp.
        if (mPictureCount >= 4) {
            dgvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PlatformUtils
                    .dip2px(getActivity(), 180));
        } else {
            dgvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PlatformUtils
                    .dip2px(getActivity(), 95));
        }
        mDgv.setLayoutParams(dgvParams);

        // Existing pictures get a R.string.uri tag, which doUpLoad treats as already uploaded.
        for (int i = 0; i < mPictureCount; i++) {
            // The stored path keeps the last slash: for ".../x/a.jpg" lastIndexOf gives the
            // slash's index and substring yields "/a.jpg", the same form the upload callback
            // builds.
            int position = mImageUris.get(i).lastIndexOf("/");
            mDetailPicture = new ImageView(mActivity);
            mDetailPicture.setTag(R.string.uri, mImageUris.get(i).substring(position));
            mItemViews.add(mDetailPicture);
            // getChildCount() - 1 is the add tile's index, so the picture lands just before it.
            mDgv.addView(mDetailPicture, mDgv.getChildCount() - 1);
            // The untagged slot holds an ImageAsyncCallback built for the view and the
            // "!bige"-suffixed URL.
            mDetailPicture.setTag(new ImageAsyncCallback(mDetailPicture, getCropUrl(mImageUris.get(i))));
        }
        // Nickname
        mNicknameLayout = (RelativeLayout) view.findViewById(R.id.userinfo_edit_nickname_layout);
        mNicknameLayout.setOnClickListener(mOnClick);
        mNicknameTv = (TextView) view.findViewById(R.id.nickname);
        // Age
        mAgeLayout = (RelativeLayout) view.findViewById(R.id.userinfo_edit_age_layout);
        mAgeLayout.setOnClickListener(mOnClick);
        mAgeTv = (TextView) view.findViewById(R.id.age);
        // 默认日期为15年前的1月1日
        Calendar rightnow = Calendar.getInstance();
        // Default picker date is January 1 of the year 15 years back, the latest year the picker
        // allows.
        mYear = rightnow.get(Calendar.YEAR) - 15;
        mMonth = 1;
        mDay = 1;
        // Voice
        mVoiceLayout = (RelativeLayout) view.findViewById(R.id.userinfo_voice_layout);
        mVoiceLayout.setOnClickListener(mOnClick);
        mVoiceBtn = (TextView) view.findViewById(R.id.voice);
        mVoiceBtn.setOnClickListener(mOnClick);
        mRecordPromptTv = (TextView) view.findViewById(R.id.record_voice_prompt);
        // Signature
        mSignatureLayout = (RelativeLayout) view.findViewById(R.id.userinfo_signature_layout);
        mSignatureLayout.setOnClickListener(mOnClick);
        mSignatureTv = (TextView) view.findViewById(R.id.signature);
        mSignatureTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrow, 0);
        // Hometown
        mHometownLayout = (RelativeLayout) view.findViewById(R.id.hometown_layout);
        mHometownLayout.setOnClickListener(mOnClick);
        mHomeTownTv = (TextView) view.findViewById(R.id.hometown);
        mHomeTownTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrow, 0);
        // Profession
        mJobLayout = (RelativeLayout) view.findViewById(R.id.job_layout);
        mJobLayout.setOnClickListener(mOnClick);
        mJobTv = (TextView) view.findViewById(R.id.job);
        mJobTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrow, 0);
        // Company
        mCompanyLayout = (RelativeLayout) view.findViewById(R.id.company_layout);
        mCompanyLayout.setOnClickListener(mOnClick);
        mCompanyTv = (TextView) view.findViewById(R.id.company);
        mCompanyTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrow, 0);
        // School
        mSchoolLayout = (RelativeLayout) view.findViewById(R.id.school_layout);
        mSchoolLayout.setOnClickListener(mOnClick);
        mSchoolTv = (TextView) view.findViewById(R.id.school);
        mSchoolTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_right_arrow, 0);
    }

    /**
     * Routes each row to its editor; the editors are started for the activity with the current
     * value, and their results come back to onActivityResult.
     */
    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.userinfo_edit_nickname_layout:
                    // The current nickname is passed so the editor opens with it.
                    InputInfoActivity.startActivityForResult(mActivity, FellowConstants.REQUEST_EDIT_NICKNAME,
                            mNickname);

                    break;
                case R.id.userinfo_edit_age_layout:
                    showPickDateDialog();
                    break;
                case R.id.userinfo_voice_layout:
                    SettingRecordVoiceActivity.startActivityForResult(mActivity,
                            FellowConstants.REQUEST_EDIT_VOICE, mVoiceUri);
                    break;
                case R.id.userinfo_signature_layout:
                    InputInfoActivity.startActivityForResult(mActivity, FellowConstants.REQUEST_EDIT_SIGNATURE,
                            mSignature);
                    break;
                case R.id.hometown_layout:
                    showHometownDialog();
                    break;
                case R.id.job_layout:
                    // mProId is the 0-based local index, not the server id.
                    JobSelectionActivity.startActivityForResult(mActivity, mProId, false);
                    break;
                case R.id.company_layout:
                    InputInfoActivity.startActivityForResult(mActivity, FellowConstants.REQUEST_EDIT_COMPANY,
                            mCompanies);
                    break;
                case R.id.school_layout:
                    InputInfoActivity.startActivityForResult(mActivity, FellowConstants.REQUEST_EDIT_SCHOOL, mSchools);
                    break;
            }
        }

    };

    /**
     * Puts a save action on the activity's title bar; tapping it starts the upload-then-save chain
     * in doUpLoad.
     */
    private void initTitleBar() {
        CustomActionBar titleBar = mActivity.getCustomActionBar();
        titleBar.setMiddleTitle(R.string.edit_info);
        titleBar.setRightVisibility(View.VISIBLE);
        titleBar.setRightAction(-1, R.string.save);
        titleBar.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                doUpLoad();
            }
        });
    }

    /**
     * Starts a save: resets the chain state, copies server paths for leading pictures that have
     * them, and uploads the first one that lacks one.
     */
    private void doUpLoad() {
        showWaitting("正在修改");
        index = 0;
        mUriList.clear();
        isAllFinished = false;
        // Loop stops at the first picture without a server path; the upload callback resumes from
        // the same index.
        while (index < mItemViews.size()) {
            ImageView iv = mItemViews.get(index);
            // No R.string.uri tag means a cropped local picture, tagged instead with its file uri
            // and name.
            if (iv.getTag(R.string.uri) == null) {
                Log.e("uri", ((Uri) iv.getTag(R.string.file_uri)).toString());
                Log.e("file name", ((String) iv.getTag(R.string.file_name)).toString());

                mUpLoadId = FellowService.getInstance().doUploadResource((Uri) iv.getTag(R.string.file_uri),
                        (String) iv.getTag(R.string.file_name), "IMAGE");
                break;
            } else {
                // Already-uploaded picture: its path goes straight into mUriList, keeping grid
                // order.
                mUriList.add((String) iv.getTag(R.string.uri));
                // If every picture already has a path, the last one triggers the save; for
                // example, with 3 such pictures it fires at index 2.
                if (index == mItemViews.size() - 1) {
                    doEditUserInfo();
                }
                index++;
            }
        }
        // no pictures to upload: save the other fields directly
        if (mItemViews.isEmpty()) {
            doEditUserInfo();
        }
    }

    /**
     * Handles upload and edit results from FellowService; each handler first checks the id so that
     * results for other requests are ignored.
     */
    private FellowCallBack mCallback = new FellowCallBack() {
        @Override
        public void onUploadResource(int id, UpYunSignBean upYunSignBean) {
            // Continues the chain only for the pending upload; worked case with A (path), B
            // (local), C (path): doUpLoad adds A and uploads B, then this adds "/B-name", skips to
            // C, adds C and saves.
            if (id == mUpLoadId) {
                // Built with a leading slash, in the same form as the paths taken from imageUris
                // in initView.
                String uri = "/" + upYunSignBean.getFileName();
                Log.e("pile", uri);
                mUriList.add(uri);
                // The picture just uploaded was the last one, so nothing remains.
                if (index == (mItemViews.size() - 1)) {
                    isAllFinished = true;
                }
                // upload the next picture that has no server uri yet
                while (index < mItemViews.size() - 1) {
                    index++;
                    // Another local picture: upload it and wait for its callback.
                    if (mItemViews.get(index).getTag(R.string.uri) == null) {
                        mUpLoadId = FellowService.getInstance().doUploadResource(
                                (Uri) mItemViews.get(index).getTag(R.string.file_uri),
                                (String) mItemViews.get(index).getTag(R.string.file_name),
                                "IMAGE");
                        break;
                    }
                    if (index == (mItemViews.size() - 1)) {
                        isAllFinished = true;
                    }
                    // Picture with a server path: copy it in order and keep scanning.
                    mUriList.add((String) mItemViews.get(index).getTag(R.string.uri));
                }
                // Saves only once the scan reached the end without starting another upload.
                if (isAllFinished) {
                    doEditUserInfo();
                }
            }
        }

        @Override
        public void onUploadResourceError(int id, String errStr) {
            // A failed upload ends the chain; mUriList is partial, but the next save rebuilds it
            // from scratch.
            if (id == mUpLoadId) {
                stopWaitting();
                showToast(errStr);
            }
        }

        @Override
        public void onEditUserInfo(int transcationId, User user) {
            // On a matching edit result the fragment announces the change with a loop-back
            // carrying the user's uid, stores the returned user on the activity and closes it.
            if (mEditUserInfoTid == transcationId) {
                stopWaitting();
                LoopBack lb = new LoopBack();
                lb.mType = FellowConstants.LoopBack_Type.Changed_personal_info;
                lb.mData = user.uid;
                FellowService.getInstance().doLoopBack(lb);
                mActivity.setUserInfo(user);
                mActivity.finish();
            }
        }

        @Override
        public void onEditUserInfoError(int transcationId, String errStr) {
            if (mEditUserInfoTid == transcationId) {
                stopWaitting();
                showToast(errStr);
            }
        }
    };

    /**
     * Copies the user's values into both the fields that doEditUserInfo sends and the row texts.
     */
    private void refreshView(User user) {
        // Nickname
        mNickname = user.nickname;
        mNicknameTv.setText(mNickname);
        // Age
        updateAgeLayout(user.age);
        // Voice
        mVoiceUri = user.voiceUri;
        showVoice();
        // Signature
        mSignature = user.signature;
        mSignatureTv.setText(mSignature);
        // Hometown
        String provinceSname = user.bornArea.provinceSname;
        String citySname = user.bornArea.citySname;
        String districtSname = user.bornArea.districtSname;

        // Same display rules as updateHometown: listed regions show the province alone, listed
        // cities show province·city, listed city entries are replaced by the district, and
        // otherwise all three are joined with R.string.dot; the two must be kept in step.
        if (provinceSname.equals("香港") || provinceSname.equals("澳门") || provinceSname.equals("台湾")) {
            mHomeTownTv.setText(provinceSname);
        } else if (citySname.equals("东莞") || citySname.equals("中山") || citySname.equals("嘉峪关")) {
            mHomeTownTv
                    .setText(provinceSname + getResources().getString(R.string.dot) + citySname);
        } else if (citySname.equals("县") || citySname.equals("省直辖") || citySname.equals("市辖区")) {
            mHomeTownTv
                    .setText(provinceSname + getResources().getString(R.string.dot) + districtSname);
        } else {
            mHomeTownTv.setText(provinceSname + getResources().getString(R.string.dot) + citySname
                    + getResources().getString(R.string.dot) + districtSname);
        }

        // Stored so a save without opening the hometown picker sends the existing hometown.
        provinceId = user.bornArea.provinceId;
        cityId = user.bornArea.cityId;
        districtId = user.bornArea.districtId;
        // Profession
        mProDesc = user.pro.proName;
        // Local index = server proId - 1, for example server 5 becomes local 4. Values of 0 or
        // below map to 0. doEditUserInfo adds 1 back once a profession is set.
        mProChosen = user.pro.proId > 0;
        if (user.pro.proId <= 0) {// 本地下标 = 服务器 proId - 1
            mProId = 0;
        } else {
            mProId = user.pro.proId - 1;
        }
        mJobTv.setText(mProDesc);
        // Company
        mCompanies = FellowTextUtils.List2String(user.companies);
        mCompanyTv.setText(mCompanies);
        // School
        mSchools = FellowTextUtils.List2String(user.schools);
        mSchoolTv.setText(mSchools);
    }

    /** The voice button and the record prompt for mVoiceUri: a voice to play, or none yet. */
    private void showVoice() {
        if (TextUtils.isEmpty(mVoiceUri)) {
            mVoiceBtn.setBackgroundResource(R.drawable.icon_voice_unable);
            mRecordPromptTv.setVisibility(View.VISIBLE);
        } else {
            mVoiceBtn.setBackgroundResource(R.drawable.icon_speaker_anim);
            mRecordPromptTv.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the birthday picker at the last chosen date, limited to the years from 1900 through 15
     * years before the current year.
     */
    private void showPickDateDialog() {
        // mYear is the initial year. The upper bound stays 15 years before this year.
        DatePickerDialog mDateDialog = new DatePickerDialog(mActivity, mDateCallback, mYear, mMonth, mDay,
                1900, Calendar.getInstance().get(Calendar.YEAR) - 15);// 日期选择范围是1900-(今年-15)
        mDateDialog.setCanceledOnTouchOutside(false);
        mDateDialog.setTitle(R.string.day_of_birth);
        mDateDialog.showDialog();
    }

    /**
     * Stores the chosen date and shows the age in whole years, which drops by one while this
     * year's birthday is still ahead.
     */
    private DatePickerDialog.OnDateSetListener mDateCallback = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;

            int thisYear = Calendar.getInstance().get(Calendar.YEAR);
            int thisMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
            int thisDay = Calendar.getInstance().get(Calendar.DATE);
            int diff = 0;
            // Worked case: born in month 8, current month 5, 30 years earlier, gives age 30 - 1 =
            // 29; in the same month the day decides.
            if (thisMonth < mMonth) {
                diff = thisYear - mYear - 1;
            } else if (thisMonth == mMonth) {
                if (thisDay < mDay) {
                    diff = thisYear - mYear - 1;
                } else {
                    diff = thisYear - mYear;
                }
            } else {
                diff = thisYear - mYear;
            }
            Calendar calendar = Calendar.getInstance();
            // Calendar months are 0-based, so the 1-based mMonth goes in as mMonth - 1.
            calendar.set(mYear, mMonth - 1, mDay);
            mBirthday = calendar.getTimeInMillis();
            // A date later than now shows a message instead of an age.
            if (mBirthday - System.currentTimeMillis() > 0) {
                showToast("不能选未来的日期");
            } else {
                updateAgeLayout(diff);
            }
        }
    };

    private void showHometownDialog() {
        // The picker starts with empty province, city and district names.
        HometownPickerDialog mDialog = new HometownPickerDialog(mActivity, mOnHometownSetCallback, "", "", "");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setTitle(R.string.your_hometown);
        mDialog.showDialog();
    }

    private HometownPickerDialog.OnHometownSetListener mOnHometownSetCallback = new HometownPickerDialog.OnHometownSetListener() {
        @Override
        public void onHometownSet(HometownPicker view, LocationPair province, LocationPair city, LocationPair district) {
            // The ids go to doEditUserInfo; the names only feed the displayed text.
            provinceId = province.key;
            cityId = city.key;
            districtId = district.key;
            updateHometown(province.value, city.value, district.value);
        }
    };

    /**
     * Shows the age as plain text; refreshView passes the server's age and onDateSet passes the
     * computed one.
     */
    private void updateAgeLayout(int diff) {
        mAgeTv.setText(diff + "");
    }

    private void updateHometown(String province, String city, String district) {
        if (province.equals("香港") || province.equals("澳门") || province.equals("台湾")) {
            mHomeTownTv.setText(province);
        } else if (city.equals("东莞") || city.equals("中山") || city.equals("嘉峪关")) {
            mHomeTownTv.setText(province + getResources().getString(R.string.dot) + city);
        } else if (city.equals("县") || city.equals("省直辖") || city.equals("市辖区")) {
            mHomeTownTv.setText(province + getResources().getString(R.string.dot) + district);
        } else {
            mHomeTownTv.setText(province + getResources().getString(R.string.dot) + city
                    + getResources().getString(R.string.dot) + district);
        }
    }

    /**
     * Sends every edited field with the collected picture paths; the returned id is matched in
     * onEditUserInfo and onEditUserInfoError.
     */
    private void doEditUserInfo() {
        // Adds back the 1 taken off in refreshView, so local index 4 is sent as 5, and 0 is sent
        // while no profession is chosen.
        mEditUserInfoTid = FellowService.getInstance().doEditUserInfo(mNickname, mBirthday, null, mSignature,
                provinceId, cityId, districtId, mProChosen ? mProId + 1 : 0, mUriList, FellowTextUtils.String2List(mCompanies),
                FellowTextUtils.String2List(mSchools));
    }

    /**
     * Applies an editor's result to the matching field and view, keyed by request code.
     */
    public void onActivityResult(int requestCode, Intent data) {
        String content;
        switch (requestCode) {
            case FellowConstants.REQUEST_JOB:
                // The job screen returns a 0-based index into R.array.jobs.
                mProId = data.getExtras().getInt("extra_job_id");
                String[] mPros = getResources().getStringArray(R.array.jobs);
                mProDesc = mPros[mProId];
                if (mProId >= 0) {
                    mJobTv.setText(mProDesc);
                    mProChosen = true;
                }
                break;
            case FellowConstants.REQUEST_EDIT_NICKNAME:
                // The four text editors all return their text in the same extra, so only the
                // request code tells which field it is.
                content = data.getStringExtra("extra_edit_user_info_content");
                mNicknameTv.setText(content);
                mNickname = content;
                break;
            case FellowConstants.REQUEST_EDIT_SIGNATURE:
                content = data.getStringExtra("extra_edit_user_info_content");
                mSignatureTv.setText(content);
                mSignature = content;
                break;
            case FellowConstants.REQUEST_EDIT_COMPANY:
                content = data.getStringExtra("extra_edit_user_info_content");
                mCompanyTv.setText(content);
                mCompanies = content;
                break;
            case FellowConstants.REQUEST_EDIT_SCHOOL:
                content = data.getStringExtra("extra_edit_user_info_content");
                mSchoolTv.setText(content);
                mSchools = content;
                break;
            case FellowConstants.REQUEST_EDIT_VOICE:
                // The voice screen returns the new voice uri, which is also passed to the
                // activity.
                content = data.getStringExtra("extra_voice_uri");
                mVoiceUri = content;
                mActivity.setUserVoiceUri(mVoiceUri);

                // Only the voice views are updated, so other unsaved edits stay.
                showVoice();
                break;
            case FellowConstants.REQUEST_ALBUM_PHOTO:
                if (null != data) {
                    // The album picker returns the picked image in the intent's data, replacing
                    // the uri field.
                    uri = data.getData();
                    handleGetPicture(uri);
                }
                break;
            case FellowConstants.REQUEST_CAMERA_PHOTO:
                // The camera result has no data, so the file uri set before launch is used.
                if (null != uri) {
                    handleGetPicture(uri);
                }
                break;
            case Crop.REQUEST_CROP:
                if (null != data) {
                    // The cropped image is resolved to a file, whose uri and name become the
                    // picture's tags for a later upload.
                    mCropUri = Crop.getOutput(data);
                    File file = new File(ImageUtil.getAlbumImagePath(getActivity(), mCropUri));
                    mFileUri = Uri.fromFile(file);
                    mFileName = file.getName();
                    // The thumbnail is decoded at 65dp for both width and height to fill a grid
                    // cell.
                    Bitmap bitmap = ImageUtil.getBitmap(file, PlatformUtils.dip2px(getActivity(), 65),
                            PlatformUtils.dip2px(getActivity(), 65));
                    mDetailPicture = new ImageView(mActivity);
                    // With file tags and no R.string.uri tag, doUpLoad will upload this picture on
                    // save.
                    mDetailPicture.setTag(R.string.file_uri, mFileUri);
                    mDetailPicture.setTag(R.string.file_name, mFileName);
                    // Appended last in mItemViews and inserted just before the add tile in the
                    // grid, so both orders match.
                    mItemViews.add(mDetailPicture);
                    mDetailPicture.setScaleType(ImageView.ScaleType.FIT_START);
                    mDetailPicture.setImageBitmap(bitmap);
                    mPictureCount++;
                    // The fourth picture starts a second row, so the grid grows to 180dp.
                    if (mPictureCount == 4) {// 动态调整dgv的高度
                        dgvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PlatformUtils
                                .dip2px(getActivity(), 180));
                        mDgv.setLayoutParams(dgvParams);
                    }
                    mDgv.addView(mDetailPicture, mDgv.getChildCount() - 1);
                    // The eighth picture fills the album, so the add tile hides.
                    if(mPictureCount == 8){
                        mAddPicture.setVisibility(android.view.View.GONE);
                    }
                    
                    
                }
                break;
        }
    }
    
    /**
     * Appends "!bige" to the URL: "/a.jpg" becomes "/a.jpg!bige".
     */
    private String getCropUrl(String url){
        StringBuilder sb = new StringBuilder(url);
        sb.append("!bige");
        return sb.toString();
        
    }
    /**
     * Sends a camera or album image to the crop screen, writing to a new file named from the
     * current time.
     */
    private void handleGetPicture(Uri source){
        Uri outputUri = Uri.fromFile(new File(MediaDataMgr.getInstance().convertPath(
                FellowConstants.Media_Type.Image, "aldelix_" + String.valueOf(System.currentTimeMillis()))));
        // The crop is square, at most 130x130, and its result returns under request code REQUEST_CROP.
        new Crop(source).output(outputUri).withMaxSize(130, 130).asSquare().start(getActivity());
    }
}
