/*
 * Collects a new user's avatar, nickname, gender, birthday and job, then sends them to the server
 * in two network steps. init reads the launch extras and wires the widgets. If a third-party
 * avatar URL was passed, a background thread downloads it and saves it as the default avatar. A
 * camera or album photo goes through handleGetPicture and Crop, and onActivityResult stores the
 * cropped file in mCropAvatorUri. Finish uploads that file and waits for mCallback: a matching
 * onUploadResource sends the profile with doAddAttrsFirst, and a matching onAddAttrsFirst closes
 * the launching activity in mMaster and opens HomeActivity after 500 ms.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.image.crop.Crop;
import com.aldelix.fellow.manager.MediaDataMgr;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.view.DatePicker;
import com.aldelix.fellow.widget.DatePickerDialog;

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
 * 注册第二个页面——基础信息页
 */
public class RegBasicInfoActivity extends FellowMasterActivity {

	/**
	 * Static, so it is shared by every instance. It is null unless this screen was opened through
	 * startActivity, and it is cleared once the launcher has been finished.
	 */
	private static FellowMasterActivity mMaster = null;
	
	/**
	 * When true, the finish button skips both network steps and goes straight to HomeActivity.
	 */
	private boolean isDebug = false;

	// when the user upload pictures.
	private ImageView mAvatorIv;
	/**
	 * Used as both width and height of the avatar view once a picture is shown, so the picture
	 * fills the same square as the background drawable.
	 */
	private int mAvatorImageWidth;
	private LinearLayout mAvatorLayout;
	/**
	 * Holds the avatar source menu. It is set to null after an option is picked.
	 */
	private AlertDialog mDialog;
	private Uri mCameraPicUri;
	/**
	 * Starts with no path, so setFinishBtnEnable counts it as "no avatar yet" until a crop or a
	 * saved download replaces it.
	 */
	private Uri mCropAvatorUri = new Uri.Builder().build();
	// when the user enter his nickname.
	private EditText mNameInput;
	/**
	 * Filled from the third-party nickname or by the text watcher. Read by setFinishBtnEnable and
	 * sent by doAddAttrsFirst.
	 */
	private String mNickname;
	// when the user pick his gender.
	private String mGender = "";
	private LinearLayout mMaleLayout;
	private LinearLayout mFemaleLayout;
	// when the user pick his age.
	private int mYear, mMonth, mDay;
	/**
	 * Stays Long.MIN_VALUE until a date is picked, and is sent as it stands to doAddAttrsFirst.
	 */
	private long mBirthday = Long.MIN_VALUE;
	private RelativeLayout mAgeLayout;
	private TextView mAge;
	// when the user pick his job.
	private int mProId = -1;
	private TextView mJob;
	private RelativeLayout mJobLayout;

	// handle finish button.
	private TextView mFinish;
	// for net transaction.
	private int mAvatorTid = -1;
	/**
	 * Set to the id returned by doAddAttrsFirst. The callbacks compare ids so they ignore
	 * responses to other requests.
	 */
	private int mAddAttrsTid = -1;

	// get input from former activity.
	private String mThirdAvatorUri;
	private String mThirdNickName;
	
	/**
	 * Written by saveFile on the download thread.
	 */
	private String path;

	/**
	 * The cast means the caller must be a FellowMasterActivity, or a ClassCastException is thrown
	 * after the new activity has already been started.
	 */
	public static void startActivity(Activity context, boolean isAllowBack,
			String thirdAvatorUri, String thirdNickName) {
		Intent intent = new Intent(context, RegBasicInfoActivity.class);
		intent.putExtra("isAllowBack", isAllowBack);
		intent.putExtra("extra_third_avator", thirdAvatorUri);
		intent.putExtra("extra_third_nickname", thirdNickName);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
		mMaster = (FellowMasterActivity)context;
	}

	/** Activity's overrides */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reg_basic_info);
		setActivityFinishAnim(R.anim.push_right_out);

		init();
		// Registered after init so every field the callbacks read exists. onDestroy removes it
		// again.
		FellowService.getInstance().addListener(mCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		FellowService.getInstance().removeListener(mCallback);
	}

	/** Init widgets */
	private void init() {
		// init header part
		super.setCustomActionBar();
		this.getCustomActionBar().setMiddleTitle(R.string.fill_basic_info);

		// Stays false when there are no extras, so back is blocked by default.
		boolean isAllowBack = false;

		// initial some variable from starting intent.
		if (this.getIntent().getExtras() != null) {
			isAllowBack = this.getIntent().getExtras().getBoolean("isAllowBack");
			mThirdAvatorUri = this.getIntent().getExtras().getString("extra_third_avator");
			mThirdNickName = this.getIntent().getExtras().getString("extra_third_nickname");
		}

		// With back blocked, the left bar button is hidden and the back key is disabled, so finish
		// is the only way forward.
		if (!isAllowBack) {
			this.getCustomActionBar().setLeftVisibility(View.INVISIBLE);
			// remove the original action when the back key was pressed.
			this.setIsAllowKeyBack(false);
		}

		mAvatorLayout = (LinearLayout) this.findViewById(R.id.avator_outter);
		mAvatorLayout.setOnClickListener(mOnClick);
		mAvatorIv = (ImageView) this.findViewById(R.id.avator_inner);
		mAvatorImageWidth = this.getResources().getDrawable(R.drawable.bg_reg_entrance_avator).getIntrinsicWidth();
		// The view is resized to the avatar square and tagged with an ImageAsyncCallback for the
		// URL. The file that is uploaded comes only from the download thread.
		if (mThirdAvatorUri != null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mAvatorImageWidth, mAvatorImageWidth);
			params.setMargins(0, PlatformUtils.dip2px(this, 10), 0, 0);
			mAvatorIv.setLayoutParams(params);
			mAvatorIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			mAvatorIv.setTag(new ImageAsyncCallback(mAvatorIv, mThirdAvatorUri));
			// Downloads the third-party avatar off the main thread. saveFile then sets
			// mCropAvatorUri on the UI thread and re-checks the finish button.
			new Thread(saveFileRunnable).start();
		}

		mNameInput = (EditText) this.findViewById(R.id.name);
		// mNickname is set directly because the text watcher is added only after this setText, so
		// the watcher does not fire for it.
		if (mThirdNickName != null) {
			mNickname = mThirdNickName;
			mNameInput.setText(mThirdNickName);
		}
		// add input change listener
		mNameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Reads the full text on every edit and rechecks whether finish can be enabled.
				mNickname = mNameInput.getEditableText().toString();
				setFinishBtnEnable();
			}
		});

		mMaleLayout = (LinearLayout) this.findViewById(R.id.male);
		mMaleLayout.setOnClickListener(mOnClick);
		mFemaleLayout = (LinearLayout) this.findViewById(R.id.female);
		mFemaleLayout.setOnClickListener(mOnClick);

		mAgeLayout = (RelativeLayout) this.findViewById(R.id.age_layout);
		mAgeLayout.setOnClickListener(mOnClick);
		mAge = (TextView) this.findViewById(R.id.age_text);

		mJobLayout = (RelativeLayout) this.findViewById(R.id.job_layout);
		mJobLayout.setOnClickListener(mOnClick);
		mJob = (TextView) this.findViewById(R.id.job_text);

		mFinish = (TextView) this.findViewById(R.id.finish);
		mFinish.setOnClickListener(mOnClick);

		// The picker opens at January 1 of the year fifteen years back. mMonth is 1-based,
		// matching onDateSet.
		Calendar rightnow = Calendar.getInstance();
		mYear = rightnow.get(Calendar.YEAR) - 15;
		mMonth = 1;
		mDay = 1;
	}

	/** Private methods */
	private void showPickDateDialog() {
		// Years offered run from 1900 up to fifteen years back.
		DatePickerDialog mDateDialog = new DatePickerDialog(this, mDateCallback, mYear, mMonth, mDay, 1900, Calendar.getInstance().get(Calendar.YEAR) - 15);
		// The dialog cannot be dismissed by touching outside it.
		mDateDialog.setCanceledOnTouchOutside(false);
		mDateDialog.setTitle(R.string.day_of_birth);

		mDateDialog.showDialog();
	}

	private void showUploadAvatorDialog() {
		// options for selecting avator pictures.
		mDialog = FellowDialogUtils.createMenuDialog(this, this.getResources()
				.getString(R.string.upload_avator), this.getResources()
				.getStringArray(R.array.select_photo_options), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The menu stores each option's index in the view tag as an Integer, which is
				// compared with the Photo_Resource_Type constants.
				int which = (Integer) v.getTag();

				switch (which) {
				case FellowConstants.Photo_Resource_Type.Camera:
					// take photo
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Kept in a field because the camera writes to EXTRA_OUTPUT and its result
					// carries no data; request REQUEST_CAMERA_PHOTO reads it back.
					mCameraPicUri = Uri.fromFile(new File(MediaDataMgr.getInstance().convertPath(FellowConstants.Media_Type.Image,
							String.valueOf(System.currentTimeMillis()))));
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraPicUri);
					startActivityForResult(cameraIntent, FellowConstants.REQUEST_CAMERA_PHOTO);
					break;
				case FellowConstants.Photo_Resource_Type.Album:
					// pick a photo
					Intent pickPickIntent = new Intent();
					pickPickIntent.setType("image/*");
					pickPickIntent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(pickPickIntent, FellowConstants.REQUEST_ALBUM_PHOTO);
					break;
				}

				// Drops the reference after dismissing so a stale dialog is not reused.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		});

		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

	private void updateAgeLayout(final int age) {
		// Shows the number followed by the 岁 suffix and switches the label from placeholder colour
		// to normal text colour.
		mAge.setText(age + "岁");
		mAge.setTextColor(this.getResources().getColor(R.color.C_4D4D4D));
	}

	/**
	 * Only nickname, gender and avatar path are required; birthday and job are not checked.
	 */
	private void setFinishBtnEnable() {
		if (TextUtils.isEmpty(mNickname) || TextUtils.isEmpty(mGender)
				|| TextUtils.isEmpty(mCropAvatorUri.getPath())) {
			mFinish.setEnabled(false);
		} else {
			mFinish.setEnabled(true);
		}
	}

	/** Private widgets */
	private DatePickerDialog.OnDateSetListener mDateCallback = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The month arrives 1-based, the same as thisMonth below, which adds 1 to
			// Calendar.MONTH.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			int age;
			int thisYear = Calendar.getInstance().get(Calendar.YEAR);
			int thisMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
			int thisDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

			// Age is the difference in years, minus one if this year's birthday has not come yet.
			// Example: today is 5 March and the birthday is 10 March fifteen years back, so
			// thisMonth equals mMonth and 5 < 10 gives an age of 14.
			if (thisMonth < mMonth) {
				age = thisYear - mYear - 1;
			} else if (thisMonth == mMonth) {
				if (thisDay < mDay) {
					age = thisYear - mYear - 1;
				} else {
					age = thisYear - mYear;
				}
			} else {
				age = thisYear - mYear;
			}

			final Calendar calendar = Calendar.getInstance();
			// Calendar months are 0-based, hence mMonth - 1. The time of day is taken from now.
			calendar.set(mYear, mMonth - 1, mDay);
			mBirthday = calendar.getTimeInMillis();

			// For a date in the future a toast is shown and the age label is left unchanged.
			if (mBirthday - System.currentTimeMillis() > 0 ) {
				showToast("不能选未来的日期");
			} else {
				updateAgeLayout(age);
			}
		}
	};

	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.avator_outter:
				showUploadAvatorDialog();
				break;
			case R.id.male:
				// The gender string is sent as it stands to doAddAttrsFirst. The two layouts
				// toggle so only one appears selected.
				mGender = "MALE";
				mMaleLayout.setSelected(true);
				mFemaleLayout.setSelected(false);
				setFinishBtnEnable();
				break;
			case R.id.female:
				mGender = "FEMALE";
				mMaleLayout.setSelected(false);
				mFemaleLayout.setSelected(true);
				setFinishBtnEnable();
				break;
			case R.id.age_layout:
				showPickDateDialog();
				break;
			case R.id.job_layout:
				// Passes the current mProId. onActivityResult reads the chosen id back from
				// extra_job_id.
				JobSelectionActivity.startActivityForResult(RegBasicInfoActivity.this, mProId, false);
				break;
			case R.id.finish:
				// The debug path uses mMaster without a null check, so it needs this screen to
				// have been opened through startActivity.
				if (isDebug) {
					mMaster.finishMyself();
                    mMaster = null;
                    HomeActivity.startActivity(RegBasicInfoActivity.this);
				} else {
					// The upload file name is the last segment of the cropped or downloaded file
					// path. The returned id is matched in the callbacks.
					mAvatorTid = FellowService.getInstance().doUploadResource(
							mCropAvatorUri,
							new File(mCropAvatorUri.getPath()).getName(),
							"IMAGE");
					// The waiting dialog cannot be cancelled and stays up until an error callback
					// or onAddAttrsFirst stops it.
					showWaitting(null, RegBasicInfoActivity.this.getResources().getString(
							R.string.common_tip_is_waitting), false);
				}
				break;
			}
		}
	};

	/** Net callback and handler */
	private FellowCallBack mCallback = new FellowCallBack() {

		@Override
		public void onUploadResource(int transactionId, final UpYunSignBean bean) {
			// Chains the second step only for this screen's own upload. The avatar path is the
			// server file name with "/" in front, and the job goes out as mProId + 1, so no choice
			// (-1) becomes 0.
			if (mAvatorTid == transactionId) {
				mAddAttrsTid = FellowService.getInstance().doAddAttrsFirst(
						"/" + bean.getFileName(),
						mNickname,
						mBirthday,
						mProId + 1,
						mGender);
			}
		}

		@Override
		public void onUploadResourceError(int transactionId, String errCode) {
			if (mAvatorTid == transactionId) {
				// Hides the waiting dialog and shows the server error code as a toast.
				stopWaitting();
				showToast(errCode);
			}
		}

		@Override
		public void onAddAttrsFirst(int transactionId) {
			// This activity itself is not finished here, only the launcher held in mMaster.
			if (mAddAttrsTid == transactionId) {
				stopWaitting();
				// close the activity and jump to the HomeActivity
				// after 500 milliseconds.
				new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// A process restored from the background has no launcher to close.
							if (mMaster != null) {
								mMaster.finishMyself();
								mMaster = null;
							}
							HomeActivity.startActivity(RegBasicInfoActivity.this);
						}
					}, 500L);
			}
		}

		@Override
		public void onAddAttrsFirstError(int transactionId, String errCode) {
			if (mAddAttrsTid == transactionId) {
				stopWaitting();
				// hint error.
				showToast(errCode);
			}
		}
	};

	/** Result from another activity */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent transData) {
		// Results that are not RESULT_OK, such as a cancelled picker or crop, are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FellowConstants.REQUEST_JOB:
				// job selection
				if (null != transData) {
					String[] jobs = this.getResources().getStringArray(R.array.jobs);
					// mProId indexes the jobs array. A negative id leaves the label unchanged, and
					// an index past the end is caught below.
					mProId = transData.getExtras().getInt("extra_job_id");
					if (mProId >= 0) {
						try {
							mJob.setText(jobs[mProId]);
							mJob.setTextColor(this.getResources().getColor(
									R.color.C_4D4D4D));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case FellowConstants.REQUEST_ALBUM_PHOTO:
				// picked picture
				if (transData != null) {
					// The album item's URI goes to the cropper, which reports back as
					// REQUEST_CROP.
					Uri source = transData.getData();
					handleGetPicture(source);
				}
				break;
			case FellowConstants.REQUEST_CAMERA_PHOTO:
				// camera capture
				if (mCameraPicUri != null) {
					handleGetPicture(mCameraPicUri);
				}
				break;
			case Crop.REQUEST_CROP:
				// cropped picture
				if (transData != null) {
					// The cropped file replaces any downloaded third-party avatar. Because it is
					// stored before decoding, a decode failure still leaves it as the file to
					// upload.
					Uri cropImageUri = Crop.getOutput(transData);
					mCropAvatorUri = cropImageUri;
					ContentResolver cr = this.getContentResolver();
					try {
						InputStream is = cr.openInputStream(cropImageUri);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(is);
						} finally {
							// The stream is closed even if decoding throws.
							is.close();
						}
						// Uses the same square layout as the third-party avatar branch in init.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mAvatorImageWidth, mAvatorImageWidth);
						params.setMargins(0, PlatformUtils.dip2px(this, 10), 0, 0);
						mAvatorIv.setLayoutParams(params);
						mAvatorIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						mAvatorIv.setImageBitmap(bitmap);

						setFinishBtnEnable();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
	
	private void handleGetPicture(final Uri source) {
		// A timestamped name gives each crop its own output file.
		final Uri outputUri = Uri.fromFile(new File(
				MediaDataMgr.getInstance().convertPath(FellowConstants.Media_Type.Image,
				"aldelix_" + String.valueOf(System.currentTimeMillis()))));
		// Crops to a square of at most 200×200 px. The result comes back as request REQUEST_CROP.
		new Crop(source).output(outputUri).withMaxSize(200, 200).asSquare().start(RegBasicInfoActivity.this);
	}
	
	/**
	 * 保存图片到本地
	 */
	private Runnable saveFileRunnable = new Runnable(){
	     @Override
        public void run() {
             String mFileName = "third_avator_" + System.currentTimeMillis() + ".jpg";
             try {
            	 // Any network, decode or write error is printed here and leaves the avatar unset.
            	 byte[] data = getImage(mThirdAvatorUri);
            	 if(data != null){
            		 // decodeByteArray gives null for data it cannot decode, and bm.compress in
            		 // saveFile then throws, which the catch below absorbs.
            		 Bitmap mBitmap=BitmapFactory.decodeByteArray(data,0,data.length);
            		 saveFile(mBitmap, mFileName);
            	 }
             } catch (Exception e) {
                e.printStackTrace();
             }
         }
	};
	
	/**
	 * 根据URL获取图片数据
	 */
	public byte[] getImage(String path) throws Exception {
        // Sends a GET request with a 5 second connect timeout. Only status 200 returns bytes;
        // other statuses return null, though for error statuses getInputStream throws before the
        // check is reached.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        InputStream inStream = conn.getInputStream();
        try {
            if(conn.getResponseCode() == 200){
                return readStream(inStream);
            }
            return null;
        } finally {
            // Runs on both the success path and the null path.
            inStream.close();
            conn.disconnect();
        }
    }
    
	/**
	 * 得到图片字节流
	 */ 
	public static byte[] readStream(InputStream inStream) throws Exception {
	        // Copies in 1 KB chunks until read returns -1. It also closes the input stream, so the
	        // caller's own close is a second close.
	        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
	        byte[] buffer = new byte[1024];
	        int len = -1;
	        while( (len = inStream.read(buffer)) != -1){
	            outStream.write(buffer, 0, len);
	        }
	        outStream.close();
	        inStream.close();
	        return outStream.toByteArray();
	}
	    
	/**
	 * 文件存储
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// Creates the storage directory on first use.
		path = PlatformUtils.getSystemStoragePath() + "/aldelix/fellow/login/image/";
        File dirFile = new File(path);
        if(!dirFile.exists()){
            dirFile.mkdirs();
        }
        File myCaptureFile = new File(path +fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        // Writes the bitmap as a JPEG at quality 80.
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        // Applied on the UI thread only if no avatar was cropped yet; this becomes the file uploaded
        // on finish.
        final Uri savedUri = Uri.fromFile(myCaptureFile);
        // Posting through the view runs the field update on the UI thread, the same thread as
        // onActivityResult.
        mAvatorIv.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mCropAvatorUri.getPath())) {
                    mCropAvatorUri = savedUri;
                    setFinishBtnEnable();
                }
            }
        });
        // Logs the saved file URI under the tag "third".
        Log.i("third", savedUri + " ");
	}
}
