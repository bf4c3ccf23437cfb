/*
 * Composes and publishes a tweet for the Subject passed in the launch intent: a picture (camera,
 * album crop, or a downloaded recommended image) plus either typed text for "NORMAL" subjects or a
 * recorded voice clip for other subject types. Recording goes through IflytekRecordView, whose
 * speech-recognition fragments are joined into the audio title, while a Timer posts to mHandler
 * once a second to show the elapsed time. Publishing is a chain driven by mCallback: for voice
 * subjects the voice is uploaded first, then the picture, then the tweet, each step started from
 * the previous upload's success callback. Transaction ids in mPicTid, mVoiceTid and mTweetTid tie
 * each callback to its request, and isClickedPublish marks that the chain should keep going after
 * a voice upload.
 */
package com.aldelix.fellow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerResult;
import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.image.ImageAsyncCallback;
import com.aldelix.fellow.image.crop.Crop;
import com.aldelix.fellow.manager.MediaDataMgr;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.media.MediaPlayerWrapper.MediaListener;
import com.aldelix.fellow.network.bean.PubTweetBean;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.form.Resource;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.IFlyTekJsonParser;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.view.IflytekRecordView;
import com.aldelix.fellow.view.IflytekRecordView.OnRecordListener;
import com.aldelix.fellow.widget.AnimationLinearLayout;
import com.aldelix.fellow.widget.CustomActionBar;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCreateTweetActivity extends FellowBaseActivity{
	public static final int MESSAGE = 0;
	private AlertDialog mDialog;
	private RelativeLayout mAddPicLayout,mAddAudioLayout,mAddDescLayout;
	private ImageView mUploadIv;
	private EditText mContentInput;
	private String mSubType;
	private TextView mContentInputTipTv;
	private AnimationLinearLayout mRecordLayout;
	private TextView mPlayBtn;
	private TextView mRerecordBtn;
	private TextView mSaveBtn;
	private IflytekRecordView mRecordBtn;
	private TextView mSemiTransLayer;
	private TextView mRecordHintTv;
	/**
	 * The last recommended image written by saveFile; it is deleted before the next one is saved,
	 * so at most one such file is kept.
	 */
	private File mLastRecImgFile;
	/**
	 * Set when the recorder reports an error or a failed start, so onProcessStart leaves the
	 * record button usable instead of locking it.
	 */
	private boolean isRecordError = false;
	/**
	 * True between onProcessStart and onEncodeEnd, while the recording is still being encoded and
	 * cannot be uploaded yet.
	 */
	private boolean isProcessing = false;
	
	/**
	 * mCropPicUri is the picture that will be uploaded, set either by the crop result or by
	 * saveFile; mCameraPicUri is the file the camera app is told to write to.
	 */
	private Uri mCropPicUri,mCameraPicUri;
	private String mRecImgUri;
	private String mVoiceFilePath, mUploadVoiceUri;
	
	private Subject mSubject;
	/**
	 * mSeconds only drives the on-screen counter and is reset by clear(); mVoiceSeconds is the
	 * finished clip's length in whole seconds sent with the audio resource.
	 */
	private int mSeconds;
	private int mVoiceSeconds;

	private CustomActionBar mActionBar;
	/**
	 * FellowService notifies every listener, so each callback compares its transaction id against
	 * these to ignore results belonging to other requests.
	 */
	private int mPicTid,mVoiceTid,mTweetTid;
	/**
	 * Set when a new recording finishes and cleared after it uploads; doSaveVoice uploads only
	 * while it is true, so an already uploaded clip is not sent twice.
	 */
	private boolean bHasChanged;
	
	/**
	 * Once set, a finished voice upload goes on to upload the picture and the generic waiting
	 * dialogs are suppressed in favour of the publish dialog.
	 */
	private boolean isClickedPublish = false;
	private boolean isVoiceFileRealdy = false;
	
	private Timer mTimer;
	private TimerTask mTimerTask;
	private String mTitle;
	/**
	 * Recognition fragments keyed by their "sn" field; the LinkedHashMap keeps arrival order, and
	 * putting an existing key again replaces its text without moving it.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	
	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onUploadResource(int transactionId, UpYunSignBean result) {
			// Picture uploads happen only as part of publishing, so a successful one immediately
			// publishes the tweet with the stored voice path, which is null for NORMAL subjects.
			if(mPicTid == transactionId){
				// The server path is the returned file name with a leading slash, e.g. "a.jpg"
				// becomes "/a.jpg".
				String imageUri = "/"+result.getFileName();
				doPublishTweet(imageUri,mUploadVoiceUri,false);
			}else if(mVoiceTid == transactionId){
				// A publish in progress keeps its "正在发布" dialog until the tweet is answered.
				if(!isClickedPublish){
					stopWaitting();
				}
				bHasChanged = false;
				mUploadVoiceUri = "/"+result.getFileName();
				hideRecordLayout();
				changeAudioLayoutState(true);
				// Continues the publish chain: voice done, now upload the picture, whose callback
				// then posts the tweet.
				if(isClickedPublish){
					doUploadPic();
				}
			}
		}

		@Override
		public void onUploadResourceError(int transactionId, String result) {
			if(mPicTid == transactionId){
				stopWaitting();
				showToast(result);
			}else if(mVoiceTid == transactionId){
				stopWaitting();
				showToast(result);
				hideRecordLayout();
			}
		}

		@Override
		public void onPubTweet(int transactionId, PubTweetBean result) {
			// Only a successful tweet ends the screen: it asks subject lists to refresh through a
			// LoopBack broadcast, then finishes.
			if(mTweetTid == transactionId){
				stopWaitting();
				showToast("发布成功");
				LoopBack lb = new LoopBack();
				lb.mType = FellowConstants.LoopBack_Type.Refresh_Subject_List;
				FellowService.getInstance().doLoopBack(lb);
				finish();
			}
		}

		@Override
		public void onPubTweetError(int transactionId, String result) {
			if(mTweetTid == transactionId){
				stopWaitting();
				showToast(result);
			}
		}
	}; 
	
	/**
	 * The Subject travels as a Serializable under "TYPE", which onCreate reads back and requires
	 * to be present.
	 */
	public static void startActivity(Activity context,Subject s){
		Intent intent = new Intent(context,NewCreateTweetActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("TYPE",s);
		intent.putExtras(bundle);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCustomActionBar();
		setActivityFinishAnim(R.anim.push_right_out);
		setContentView(R.layout.activity_create_subject_content);
		
		mActionBar = getCustomActionBar();
		mActionBar.setMiddleTitle(getResources().getString(R.string.subject_create_content));
		mActionBar.setRightAction(R.string.publish);
		mActionBar.setRightTitleEnable(true);
		mActionBar.setRightTextColor(getResources().getColor(R.color.C_FF6000));
		mActionBar.setRightClickListener(mOnClick);
		
		// Registered before the type check so that, if the activity finishes early, onDestroy
		// still has a matching removal.
		FellowService.getInstance().addListener(mCallback);
		mSubject = (Subject) getIntent().getExtras().getSerializable("TYPE");
		mSubType = mSubject.getType();
		// Without a subject type neither the text nor the voice branch applies, so the screen
		// closes.
		if(TextUtils.isEmpty(mSubType)){
			finish();
			return;
		}
		init();
		// NORMAL subjects take text and no voice; every other type takes voice and no text.
		if(mSubType.equals("NORMAL")){//normal
			mAddAudioLayout.setVisibility(View.GONE);
		}else{
			mAddDescLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timer and drops queued ticks so no tick updates views after the activity is
		// destroyed.
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		mHandler.removeMessages(MESSAGE);
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}
	
	@SuppressLint("ClickableViewAccessibility") 
	private void init(){
		mAddPicLayout = (RelativeLayout) findViewById(R.id.subject_content_add_pic);
		mAddPicLayout.setOnClickListener(mOnClick);
		mUploadIv = (ImageView) findViewById(R.id.subject_upload_pic);
		mAddAudioLayout = (RelativeLayout) findViewById(R.id.subject_content_add_audio);
		mAddAudioLayout.setOnClickListener(mOnClick);
		mAddDescLayout = (RelativeLayout) findViewById(R.id.subject_content_description);
		mAddDescLayout.setOnClickListener(mOnClick);
		mContentInput = (EditText) findViewById(R.id.subject_content_description_edit);
		mContentInputTipTv = (TextView) findViewById(R.id.subject_content_input_tip);
		mContentInput.setFocusable(true);
		mContentInput.addTextChangedListener(mTextWatcher);
		
		mRecordLayout = (AnimationLinearLayout) findViewById(R.id.record_layout);
		// Consumes every touch on the recording panel so taps do not fall through to the views
		// underneath.
		mRecordLayout.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") 
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		mRecordHintTv = (TextView) mRecordLayout.findViewById(R.id.record_hint);
		mRecordBtn = (IflytekRecordView) mRecordLayout.findViewById(R.id.record_btn);
		mRecordBtn.setOnRecordListener(mOnRecordListener);
		mPlayBtn = (TextView) mRecordLayout.findViewById(R.id.play_btn);
		mPlayBtn.setOnClickListener(mOnClick);
		mRerecordBtn = (TextView) mRecordLayout.findViewById(R.id.re_record);
		mRerecordBtn.setOnClickListener(mOnClick);
		mSaveBtn = (TextView) mRecordLayout.findViewById(R.id.save);
		mSaveBtn.setOnClickListener(mOnClick);
		mSemiTransLayer = (TextView) findViewById(R.id.layer);
		mSemiTransLayer.setOnClickListener(mOnClick);
	}
	
	/**
	 * Fades in the dimming layer over 500 ms and slides up the recording panel; the back title is
	 * disabled while the panel is open, and re-record is enabled only if a recording exists.
	 */
	private void showRecordLayout(){
		if(mRecordLayout.getVisibility() == View.VISIBLE){
			return;
		}
		AlphaAnimation layerShowAnim = new AlphaAnimation(0.0f,1.0f);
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
	
	/**
	 * Always stops the timer; the fade-out and panel hide run only if the layer is still visible,
	 * so calling it twice is harmless.
	 */
	private void hideRecordLayout(){
		clear();
		if(mSemiTransLayer.getVisibility() == View.VISIBLE){
			AlphaAnimation layerHideAnim = new AlphaAnimation(1.0f,0.0f);
			layerHideAnim.setDuration(500);
			layerHideAnim.setInterpolator(new LinearInterpolator());
			mSemiTransLayer.startAnimation(layerHideAnim);
			mSemiTransLayer.setVisibility(View.GONE);
			mRecordLayout.hideView();
			mActionBar.setLeftTitleEnable(true);
		}
	}
	
	private OnClickListener mOnClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.subject_content_add_pic:
				showSelectPicDialog();
				break;
			case R.id.subject_content_add_audio:
				showRecordLayout();
				break;
			case R.id.subject_content_description:
				mContentInput.setVisibility(View.VISIBLE);
				mContentInputTipTv.setVisibility(View.GONE);
				mContentInput.requestFocus();
				mContentInput.requestFocusFromTouch();
				mContentInput.performClick();
				InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
			    inputManager.showSoftInput(mContentInput,0);
				break;
			case R.id.play_btn:
				// Only IDLE and PLAYING are handled; taps in any other player state are ignored.
				// The listener is registered after play so icon changes follow playback.
				switch (MediaPlayerWrapper.getInstance().getPlayStatus()) {
				case IDLE:
					if(TextUtils.isEmpty(mVoiceFilePath)){
						return;
					}
					MediaPlayerWrapper.getInstance().play(mVoiceFilePath);
					MediaPlayerWrapper.getInstance().registerMediaListener(mMediaListener);
					break;
				case PLAYING:
					MediaPlayerWrapper.getInstance().stop();
					mPlayBtn.setBackgroundResource(R.drawable.btn_reg_basic_play);
					break;
				default:
					break;
				}
				break;
			// Forgets both the local file and any uploaded path, so publishing requires a new
			// recording, and returns the panel to its initial record state.
			case R.id.re_record:
				mSeconds = 0;
				mVoiceFilePath = null;
				mUploadVoiceUri = null;
				isVoiceFileRealdy = false;
				mRecordBtn.setPressed(false);
				mRerecordBtn.setTextColor(getResources().getColor(R.color.C_CCCCCC));
				mRerecordBtn.setEnabled(false);
				changeAudioLayoutState(false);
				mRecordBtn.setEnabled(true);
				mRecordBtn.setVisibility(View.VISIBLE);
				mPlayBtn.setVisibility(View.GONE);
				mRecordHintTv.setText(R.string.press_to_record_max_60);
				break;
			case R.id.save:
				doSaveVoice();
				break;
			case R.id.title_right:
				clickPublishTweet();
				break;
			// Tapping the dim layer behaves like Save: it uploads a changed recording or just
			// closes the panel.
			case R.id.layer:
				doSaveVoice();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * NORMAL needs a picture or text: with a picture it uploads it and publishes from the upload
	 * callback, otherwise it publishes the text at once. Other types need a picture and a voice
	 * clip.
	 */
	private void clickPublishTweet(){
		if(mSubType.equalsIgnoreCase("NORMAL")){//normal
			if(mCropPicUri == null && TextUtils.isEmpty(mContentInput.getText().toString())){
				showToast("请选择一张图片或输入一段文字");
			}else if(mCropPicUri != null){
				doUploadPic();
			}else{
				doPublishTweet(null,null,true);
			}
		}else{
			if(mCropPicUri == null){
				showToast("请选择一张图片");
			}else if(TextUtils.isEmpty(mUploadVoiceUri)){
				// Encoding is still running: only the flag is set, and onEncodeEnd will start the
				// voice upload.
				if(isProcessing){
					isClickedPublish = true;
					showWaitting("正在发布");
				}else if(isVoiceFileRealdy){
					isClickedPublish = true;
					showWaitting("正在发布");
					doSaveVoice();
				}else{
					showToast("请添加一段语音");
				}
			}else{
				isClickedPublish = true;
				showWaitting("正在发布");
				doUploadPic();
			}
		}
	}

	/**
	 * Requires mCropPicUri to be set; callers check it first. The tweet is published from
	 * onUploadResource when this upload answers.
	 */
	private void doUploadPic(){
		File mPicFile = new File(mCropPicUri.getPath());
		String fileName = mPicFile.getName();
		mPicTid = FellowService.getInstance().doUploadResource(mCropPicUri,fileName,"B_IMAGE");
		if(!isClickedPublish){
			showWaitting(getString(R.string.common_tip_is_waitting));
		}
	}
	
	/**
	 * The audio Resource is attached only when a voice path exists, carrying the clip length and
	 * recognized title; the tweet id is stored so onPubTweet can match it.
	 */
	private void doPublishTweet(String imageUri,String voiceUri,boolean isNeedWaitting){
		long subid = mSubject.getSubid();
		String content = mContentInput.getText().toString();
		if(!TextUtils.isEmpty(voiceUri)){
			mTweetTid = FellowService.getInstance().doPubTweet(subid, content, imageUri, 
					new Resource(voiceUri, "AUDIO", mVoiceSeconds, mTitle));
		}else{
			mTweetTid =  FellowService.getInstance().doPubTweet(subid,content,imageUri, null);
		}
		if(isNeedWaitting && !isClickedPublish){
			showWaitting(getString(R.string.common_tip_is_waitting));
		}
	}
	
	/**
	 * The menu's item tags select the source; after any choice the dialog is dismissed and
	 * cleared.
	 */
	private void showSelectPicDialog(){
		mDialog = FellowDialogUtils.createMenuDialog(this, null, 
				getResources().getStringArray(R.array.tweet_select_photo_options), new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch ((Integer)v.getTag()) {
				case FellowConstants.Photo_Resource_Type.Camera:
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					mCameraPicUri = Uri.fromFile(new File(
							MediaDataMgr.getInstance().convertPath(
							FellowConstants.Media_Type.Image,
							String.valueOf(System.currentTimeMillis()))));
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,mCameraPicUri);
					startActivityForResult(cameraIntent, FellowConstants.REQUEST_CAMERA_PHOTO);
					break;
				case FellowConstants.Photo_Resource_Type.Album:
					Intent pickPickIntent = new Intent();
					pickPickIntent.setType("image/*");
					pickPickIntent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(pickPickIntent, FellowConstants.REQUEST_ALBUM_PHOTO);
					break;
				// The third option opens the recommended-image picker, whose result arrives as
				// REQUEST_REC_IMG.
				case 2:
					GetRecImgActivity.startActivity(NewCreateTweetActivity.this);
					break;
				default:
					break;
				}
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
			}
		});
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}
	
	/**
	 * Crops the picked image to a square of at most 200 by 200 into a new timestamped file; the
	 * result comes back as Crop.REQUEST_CROP.
	 */
	private void handleGetPicture(Uri source){
		Uri outputUri = Uri.fromFile(new File(MediaDataMgr.getInstance()
		.convertPath(FellowConstants.Media_Type.Image,"aldelix_"+String.valueOf(System.currentTimeMillis()))));
		new Crop(source).output(outputUri).withMaxSize(200, 200).asSquare().start(this);
	}
	
	/**
	 * With no recording or an unchanged one it only closes the panel; otherwise it uploads the
	 * file and the result arrives in onUploadResource under mVoiceTid.
	 */
	private void doSaveVoice(){
		if(TextUtils.isEmpty(mVoiceFilePath) || !bHasChanged){
			hideRecordLayout();
			return;
		}
		// The upload call takes a Uri, so the plain file path is wrapped in one with only a path
		// component.
		Uri voiceFileUri = new Uri.Builder().path(mVoiceFilePath).build();
		File mVoiceFile = new File(mVoiceFilePath);
		String fileName = mVoiceFile.getName();
		mVoiceTid = FellowService.getInstance().doUploadResource(voiceFileUri,fileName,"AUDIO");
		if(!isClickedPublish){
			showWaitting(null,getString(R.string.saving_please_wait), false);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, leaving the current picture unchanged.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case FellowConstants.REQUEST_ALBUM_PHOTO:
				if(data != null){
					Uri source = data.getData();
					handleGetPicture(source);
				}
				break;
			case FellowConstants.REQUEST_CAMERA_PHOTO:
				if(mCameraPicUri != null){
					handleGetPicture(mCameraPicUri);
				}
				break;
			case FellowConstants.REQUEST_REC_IMG:
				// The recommended image arrives as a URL string; it is downloaded and stored on a
				// background thread so the network read stays off the main thread.
				String uri = data.getExtras().getString("extra_rec_img_uri");
				if(!TextUtils.isEmpty(uri)){
					mRecImgUri = uri;	
					mUploadIv.setTag(new ImageAsyncCallback(mUploadIv, uri));
					new Thread(saveFileRunnable).start();
				}
				break;
			// Records the cropped file as the picture to upload, then decodes it for the preview;
			// a decode or open failure only logs and leaves the preview as it was.
			case Crop.REQUEST_CROP:
				if (data != null) {  
					Uri cropImageUri = Crop.getOutput(data);
					mCropPicUri = cropImageUri;
	                ContentResolver cr = this.getContentResolver();
	                Bitmap bitmap;
					try {
						InputStream is = cr.openInputStream(cropImageUri);
						try {
							bitmap = BitmapFactory.decodeStream(is);
						} finally {
							is.close();
						}
						mUploadIv.setImageBitmap(bitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}  
	            }  
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Downloads the recommended image, decodes it, and re-saves it locally as JPEG so it can be
	 * uploaded like a cropped picture; any failure is only logged.
	 */
	private Runnable saveFileRunnable = new Runnable() {

		@Override
		public void run() {
			// The timestamp keeps each saved file name distinct.
			String mFileName = "rec_img_"+System.currentTimeMillis()+".jpg";
			try {
				byte[] data  = getImage(mRecImgUri);
				if(data != null){
					Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					saveFile(mBitmap, mFileName);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	};

	/**
	 * Returns the full response body for a 200 reply and null for any other status; the stream and
	 * connection are closed either way.
	 */
	private byte[] getImage(String path) throws Exception{  
        URL url = new URL(path);  
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
        // Connecting and each read time out after 5 seconds.
        conn.setConnectTimeout(5 * 1000);  
        conn.setReadTimeout(5 * 1000);
        conn.setRequestMethod("GET");  
        InputStream inStream = conn.getInputStream();  
        try {
            if(conn.getResponseCode() == 200){  
                return readStream(inStream);
            }  
            return null;  
        } finally {
            inStream.close();
            conn.disconnect();
        }
    }
	
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes it and returns
	 * everything read.
	 */
	private byte[] readStream(InputStream inStream) throws Exception{  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
        int len = 0;  
        while( (len = inStream.read(buffer)) != -1){  
        	outStream.write(buffer, 0, len);  
        }  
        outStream.close();  
        inStream.close();  
        return outStream.toByteArray();  
    }
	
	@SuppressWarnings("resource")
	private void saveFile(Bitmap bm, String fileName) throws IOException {  
		// Files go under the storage root's aldelix/fellow/image folder, created on first use.
		String path = PlatformUtils.getSystemStoragePath()+"/aldelix/fellow/image/";
        File dirFile = new File(path);  
        if(!dirFile.exists()){  
            dirFile.mkdirs();   
        }
        if(mLastRecImgFile != null && mLastRecImgFile.exists()){
        	mLastRecImgFile.delete();
        }
        File myCaptureFile = new File(path + fileName); 
        mLastRecImgFile = myCaptureFile;
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));   
        bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();  
        bos.close();
        // Points the upload source at the saved JPEG (quality 80), replacing any earlier cropped
        // picture.
        mCropPicUri = Uri.fromFile(myCaptureFile);
        
    }
	
	/**
	 * Keeps the play button icon in step with playback and unregisters itself when playback
	 * completes or the player is released.
	 */
	private MediaListener mMediaListener = new MediaListener() {
		
		@Override
		public void onMediaRelease() {
			MediaPlayerWrapper.getInstance().removeMediaListener(mMediaListener);
		}
		
		@Override
		public void onMediaPrePare() {
		}
		
		@Override
		public void onMediaPlay() {
			mPlayBtn.setBackgroundResource(R.drawable.btn_reg_basic_pause);
		}
		
		@Override
		public void onMediaPause() {
			mPlayBtn.setBackgroundResource(R.drawable.btn_reg_basic_play);
		}
		
		@Override
		public void onMediaError() {
		}
		
		@Override
		public void onMediaCompletion() {
			MediaPlayerWrapper.getInstance().removeMediaListener(mMediaListener);
			mPlayBtn.setBackgroundResource(R.drawable.btn_reg_basic_play);
		}
	};
	
	private TextWatcher mTextWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			// Clearing the text switches back to the tip view and hides the keyboard; any text
			// keeps the editor shown.
			if(mContentInput.getText().toString().equals("")){
				mContentInput.setVisibility(View.GONE);
				mContentInputTipTv.setVisibility(View.VISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mContentInput.getWindowToken(),0);
			}else{
				mContentInput.setVisibility(View.VISIBLE);
				mContentInputTipTv.setVisibility(View.GONE);
			}
		}
	};
	
	/**
	 * Drives the recording panel from the recorder's events; every end state calls clear() to stop
	 * the second counter.
	 */
	private OnRecordListener mOnRecordListener = new OnRecordListener() {
		
		@Override
		public void onRecordTooShort() {
			clear();
			showToast(R.string.record_time_too_short);
			mRecordHintTv.setText(R.string.press_to_record_max_60);
		}
		
		@Override
		public void onRecordStart() {
			isRecordError = false;
			clear();
			// Old recognition fragments are dropped so the title reflects only the new recording.
			mIatResults.clear();
			mSemiTransLayer.setText(String.format(getResources().getString(R.string.record_time),"00"));
			startCounting();
			mRecordHintTv.setText(R.string.slide_to_cancel);
		}
		
		@Override
		public void onRecordCancel(boolean cancel) {
			clear();
			if(cancel){
				mRecordHintTv.setText(R.string.press_to_record_max_60);
			}else{
				mRecordHintTv.setText(R.string.slide_to_cancel);
			}
		}
		
		@Override
		public void onRecordError(String errorMsg) {
			clear();
			isRecordError = true;
			mRecordBtn.setEnabled(true);
			mRecordHintTv.setText(R.string.press_to_record_max_60);
			Log.d("IFly","error"+errorMsg+mRecordBtn.isEnabled());
		}

		@Override
		public void onInitError() {
			isRecordError = true;
			mRecordBtn.setEnabled(true);
			clear();
			showToast("录音机初始化出错");
			mRecordHintTv.setText(R.string.press_to_record_max_60);
		}
		
		@Override
		public void onRecordResult(RecognizerResult results) {
			parseResult(results);
		}
		
		@Override
		public void onRecordStoped(long duration,String filePath) {
			clear();
			// Duration arrives in milliseconds and is truncated, e.g. 12750 ms becomes 12 seconds.
			mVoiceSeconds = (int) (duration / 1000);
			mRecordHintTv.setText("点击播放");
			File mRecord = new File(filePath);
			System.out.println("Exists:"+mRecord.exists());
			
			mVoiceFilePath = filePath;
			mRecordBtn.setVisibility(View.GONE);
			mPlayBtn.setVisibility(View.VISIBLE);
			// Marks the new clip as not yet uploaded so doSaveVoice will send it.
			bHasChanged = true;
			mRerecordBtn.setTextColor(getResources().getColor(R.color.C_6C6C6C));
			mRerecordBtn.setEnabled(true);
		}

		@Override
		public void onActionUP(boolean mStateCancel) {
			clear();
		}

		@Override
		public void onProcessStart() {
			isProcessing = true;
			// After an error the button stays enabled so the user can try again.
			if(!isRecordError){
				Log.d("process","isRecordError:"+isRecordError);
				mRecordBtn.setEnabled(false);
				mRecordBtn.setPressed(true);
			}
		}

		@Override
		public void onEncodeEnd() {
			isProcessing = false;
			isVoiceFileRealdy = true;
			// If publish was pressed during encoding, the voice upload starts now and the chain
			// continues from there.
			if(isClickedPublish){
				doSaveVoice();
			}
			mRecordBtn.setEnabled(true);
			mRecordBtn.setPressed(false);
		}
	};

	int ret = 0;
	/**
	 * Each result's text is stored under its "sn" and the title is rebuilt from all fragments in
	 * order, e.g. "ab" under sn 1 and "cd" under sn 2 give "abcd". If the JSON fails to parse, sn
	 * stays null and the text goes under the null key.
	 */
	private void parseResult(RecognizerResult results){
		String text = IFlyTekJsonParser.parseIatResult(results.getResultString());
		String sn = null;
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mIatResults.put(sn, text);
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		mTitle = resultBuffer.toString();
	}
	
	/**
	 * The first tick comes after one second and then every second; the TimerTask runs on the timer
	 * thread, so it only posts a message for the Handler to update the view.
	 */
	public void startCounting(){
		mTimer = new Timer();
		mTimerTask = new TimerTask() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MESSAGE);
			}
		};
		mTimer.schedule(mTimerTask,1000,1000);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			invalidateLayout();
			super.handleMessage(msg);
		}
	}; 
	
	/**
	 * Resets the counter and cancels the timer; it is safe when no timer is running.
	 */
	private void clear(){
		mSeconds = 0;
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		mSemiTransLayer.setText("");
	}
	
	/**
	 * Pads single digits to two places, e.g. 7 shows as "07" and 12 as "12".
	 */
	private void invalidateLayout(){
		mSeconds++;
		String s = mSeconds > 9 ? String.valueOf(mSeconds) : "0"+mSeconds;  
		mSemiTransLayer.setText(String.format(getResources().getString(R.string.record_time),s));
	}
	
	private void changeAudioLayoutState(boolean isSaved){
		TextView audio_text = (TextView) mAddAudioLayout.findViewById(R.id.subject_content_audio_text);
		Drawable drawable;
		if(isSaved){
			audio_text.setText(R.string.subject_saved_audio);
			drawable = getResources().getDrawable(R.drawable.subject_saved_audio);
		}
		else{
			audio_text.setText(R.string.subject_add_audio);
			drawable = getResources().getDrawable(R.drawable.subject_add_audio);
		}
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
		// first or the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		audio_text.setCompoundDrawables(drawable, null, null, null);
	}
}
