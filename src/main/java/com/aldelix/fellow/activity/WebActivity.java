/*
 * Hosts a WebView page whose setup depends on an integer type passed in the launching Intent. For
 * TYPE_EXTGAME the page gets a bridge named jsParamsFromExtGame. The two redirect types append the
 * account token, location and an encoded base URL to the query, and they register a MeetJSObject
 * bridge named runtuNative. Through the bridge callbacks the page can open a text panel or a voice
 * panel over a dim layer, or have a recording made and uploaded. FellowService reports each upload
 * result to mCallback, which matches it by the transaction id stored in a field and answers the
 * page by calling a JavaScript function whose name was saved earlier. The listener and the media
 * service binding set up in onCreate are released in onDestroy.
 */
package com.aldelix.fellow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.manager.MediaDataMgr;
import com.aldelix.fellow.media.AudioRecorderWrapper;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.jsobjects.BaseJSObject;
import com.aldelix.fellow.network.jsobjects.ExtGameJSObject;
import com.aldelix.fellow.network.jsobjects.MeetJSObject;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.view.AudioRecordLayout;
import com.aldelix.fellow.view.TapeChatView;
import com.aldelix.fellow.widget.AnimationLinearLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the BaseJSObject callbacks that open the voice panel and drive in-page recording.
 * Each one answers the page by calling a JavaScript function whose name arrives as a string.
 */
public class WebActivity extends FellowBaseActivity implements
		BaseJSObject.IShowRecordLayoutCallback, BaseJSObject.IRecordCallback {
	
	/**
	 * 游戏中心
	 */
	public static final int TYPE_EXTGAME = 0;

	/**
	 * Redirect pages get the account query string and the runtuNative bridge in onCreate.
	 */
	public static final int TYPE_REDIRECT = 2;
	
	/**
	 * Handled exactly like TYPE_REDIRECT in onCreate; the constant sets no launch flags by itself.
	 */
	public static final int TYPE_SINGLE_REDIRECT = 3;

	/**
	 * 普通的网页
	 */
	public static final int TYPE_NORMAL = 4;

	private WebView webView;
	/**
	 * Starting address read from the Intent; for the redirect types it is rebuilt with query
	 * parameters before it is loaded.
	 */
	private String url;
	/**
	 * Stays 0, which is TYPE_EXTGAME, when the Intent has no extras, because the field is only
	 * assigned inside the extras check.
	 */
	private int type;
	/**
	 * Name of the page function that receives recording progress as (state, seconds, fileUrl);
	 * onRecordStart sets it.
	 */
	private String mRecordJsCallback;

	/**
	 * Created only for the redirect types, and the callbacks that answer page JavaScript call
	 * methods on it, so those callbacks need a redirect-type page.
	 */
	private MeetJSObject mRediretJSObject;
	// 语音录制回调
	private String mTransAudioFilePath;
	/**
	 * Transaction id of the in-page recording upload; onUploadResource compares it to tell that
	 * upload apart from the voice panel upload.
	 */
	private int mUploadTransAudioTid;
	/**
	 * Recording length in whole seconds, truncated from the recorder's milliseconds.
	 */
	private int mTransDuration;

	// 语音录制界面
	private AudioRecordLayout mRecordView;
	// 文字发布界面
	private TapeChatView mTapeChatView;
	// 承载mRecordView和mTapeChatView的容器
	private AnimationLinearLayout mTapeLayout;
	// 遮罩层
	private View mLayer;
	
	private boolean isHideActionBar;

	/**
	 * Page function that is called with (2) once the voice panel's recording has been saved.
	 */
	private String mJsCallback;
	private String mVoiceFilePath;
	/**
	 * Ids for the two-step voice save: first the file upload, then the voice update that uses the
	 * uploaded file name.
	 */
	private int mUploadVoiceTid;
	private int mUpateVoiceTid;
	// 录音是否发生变化
	private boolean bHasChanged;
	// 弹出语音发布界面标志
	private boolean bVoiceShow;
	// 弹出文字发布界面标志
	private boolean bTapeShow;

	
	/**
	 * Passes no urlData or title, so for the redirect types onCreate reads both as empty strings
	 * through their defaults.
	 */
	public static void startActivity(Activity context, String url, int type, boolean isHideActionBar) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("isHideActionBar", isHideActionBar);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}
	
	/**
	 * urlData becomes the data query parameter and title becomes the action bar title, both only
	 * for the redirect types.
	 */
	public static void startActivity(Activity context, String url, int type,
			String urlData, String title, boolean isHideActionBar) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("urlData", urlData);
		intent.putExtra("title", title);
		intent.putExtra("isHideActionBar", isHideActionBar);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	/**
	 * FLAG_ACTIVITY_SINGLE_TOP reuses a WebActivity that is already on top instead of stacking a
	 * new one; setFlags replaces any other flags on the Intent.
	 */
	public static void startSingleActivity(Activity context, String url, int type, 
			String urlData, String title, boolean isHideActionBar) {
		Intent intent = new Intent(context, WebActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("url", url);
		intent.putExtra("type", type);
		intent.putExtra("urlData", urlData);
		intent.putExtra("title", title);
		intent.putExtra("isHideActionBar", isHideActionBar);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCustomActionBar();
		setContentView(R.layout.activity_webview);
		setActivityFinishAnim(R.anim.push_right_out);
		// Keeps the keyboard closed on entry; showLayer opens it explicitly when a panel appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		MediaPlayerWrapper.getInstance().doBindService(this);
		// mCallback receives results for every transaction, so each of its handlers filters by its
		// own stored id.
		FellowService.getInstance().addListener(mCallback);	

		MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		
		mLayer = findViewById(R.id.layer);
		mLayer.setOnClickListener(mOnClick);
		mTapeLayout = (AnimationLinearLayout) findViewById(R.id.tape_layout);
		mTapeChatView = new TapeChatView(this);
		mRecordView = new AudioRecordLayout(this);
		mRecordView.setCallBack(mRecordLayoutCallback);

		Bundle bundle = new Bundle();
		// Without extras, url stays null and the action bar stays visible.
		if (this.getIntent().getExtras() != null) {
			bundle = this.getIntent().getExtras();
			url = bundle.getString("url");
			type = bundle.getInt("type");
			isHideActionBar = bundle.getBoolean("isHideActionBar");
		}

		
		if (isHideActionBar) {
			this.getCustomActionBar().hide();
		}
		
		// TYPE_NORMAL and any value not listed load the URL unchanged, with no bridge.
		switch (type) {
			case TYPE_NORMAL:
				break;
			case TYPE_EXTGAME:
				getCustomActionBar().setMiddleTitle(getString(R.string.game_center));
				webView.addJavascriptInterface(new ExtGameJSObject(this), "jsParamsFromExtGame");
				break;
			case TYPE_REDIRECT:
			case TYPE_SINGLE_REDIRECT:
				String urlData = this.getIntent().getExtras().getString("urlData", "");
				String title = this.getIntent().getExtras().getString("title", "");
				// Example: with url a/b and urlData x, the result is
				// a/b?token=T&latitude=..&longitude=..&baseUri=E&data=x. Only baseUri is
				// URL-encoded, and the url is assumed to have no query of its own, since ?token=
				// is appended directly.
				StringBuilder sb = new StringBuilder(url);
				try {
					sb.append("?token=").append(AccountManager.getInstance().getCurrentAccountToken())
						.append("&latitude=").append(AccountManager.getInstance().getCurrentAccount().mLatitude)
						.append("&longitude=").append(AccountManager.getInstance().getCurrentAccount().mLongitude)
						.append("&baseUri=" + URLEncoder.encode(FellowProtocol.getBaseUrl(), "UTF-8"));
					if (!TextUtils.isEmpty(urlData)) {
						sb.append("&data=").append(urlData);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				url = sb.toString();
				this.getCustomActionBar().setMiddleTitle(title);
				// Kept in a field because the upload and record callbacks call loadUrlOnUIThread
				// on it to answer the page.
				mRediretJSObject = new MeetJSObject(this, webView);
				webView.addJavascriptInterface(mRediretJSObject, "runtuNative");
				break;
		}

		webView.loadUrl(url);
		webView.setWebChromeClient(myWebChromeClient);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean bReturn;
				if (url.contains("meiriq://")) {
					if (url.contains("meiriq://share")) {
						java.lang.StringBuilder buffer = new java.lang.StringBuilder();
						buffer.append("javascript:window.jsParamsFromExtGame.getinfo(")
								.append("gameID, ").append("gameTitle, ")
								.append("gameIconUrl, ").append("gameDetail, ")
								.append("gameResult, ").append("gameLink")
								.append(")");
						webView.loadUrl(buffer.toString());
						bReturn = true;
					} else {
						bReturn = false;
					}
				} else {
					bReturn = super.shouldOverrideUrlLoading(view, url);
				}
				return bReturn;
			}

			@Override
			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);
				// After each page finishes loading, calls the page's global onRuntuInit, posted so
				// that it runs after this callback returns.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						view.loadUrl("javascript:onRuntuInit()");
					}
				});
			}
		});
	}
	
	public String getTapeText() {
		return mTapeChatView.getText();
	}

	/**
	 * data is JSON with leftButtonText, rightButtonText and title. If a key is missing, getString
	 * throws and the later labels stay unset, but the panel still shows and onClick is still
	 * attached.
	 */
	public void showTapeChatView(String data, View.OnClickListener onClick) {
		showLayer();
		if (mTapeChatView != null)
			mTapeLayout.addView(mTapeChatView);
		mTapeLayout.showView();
		bTapeShow = true;
		try {
			JSONObject jsonObject = new JSONObject(data);
			String leftTile = jsonObject.getString("leftButtonText");
			mTapeChatView.setLeftBtnText(leftTile);
			String rightTitle = jsonObject.getString("rightButtonText");
			mTapeChatView.setRightBtnText(rightTitle);
			String title = jsonObject.getString("title");
			mTapeChatView.setTitle(title);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mTapeChatView.setListener(onClick);
	}
	
	/**
	 * Fades the dim layer in over 300 ms and, as the fade starts, focuses the text panel's input
	 * and opens the keyboard. It does this for the voice panel too.
	 */
	public void showLayer() {
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		final EditText contentInput = mTapeChatView.getEditText();
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				contentInput.requestFocus();
				contentInput.requestFocusFromTouch();
				contentInput.performClick();
				InputMethodManager inputManager = (InputMethodManager) WebActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(contentInput, 0);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				contentInput.requestFocus();
			}
		});
		anim.setDuration(300);
		mLayer.setVisibility(View.VISIBLE);
		mLayer.startAnimation(anim);
	}

	public void hideLayer() {
		AlphaAnimation anim = new AlphaAnimation(1, 0);
		anim.setDuration(300);
		mLayer.startAnimation(anim);
		// Visibility becomes GONE as soon as the fade starts, so callers that check mLayer see it
		// hidden at once.
		mLayer.setVisibility(View.GONE);
	}

	/**
	 * Copies each page's title into the activity title.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			setTitle(title);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MediaPlayerWrapper.getInstance().doUnbindService(this);
		FellowService.getInstance().removeListener(mCallback);
		// Stops any recording still running, so the shared recorder is not left recording after
		// this screen closes.
		if (AudioRecorderWrapper.getInstance().isRecord()) {
			AudioRecorderWrapper.getInstance().stop();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// While the layer is shown, back closes the text panel, or for the voice panel goes
		// through doUploadVoice, which saves a changed recording or just closes the panel. Back
		// finishes the activity only when no layer is up.
		if (mLayer.getVisibility() == View.VISIBLE) {
			if (bTapeShow) {
				hideSoftInput();
				hideLayer();
				mTapeLayout.removeAllViews();
				mTapeLayout.hideView();
				bTapeShow = false;
			} else if (bVoiceShow) {
				doUploadVoice();
			}
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Tapping the dim layer does the same as back while a panel is open.
	 */
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layer:
				if (mLayer.getVisibility() == View.VISIBLE) {
					if (bTapeShow) {
						hideSoftInput();
						hideLayer();
						mTapeLayout.removeAllViews();
						mTapeLayout.hideView();
						bTapeShow = false;
					} else if (bVoiceShow) {
						doUploadVoice();
					}
				}
				break;
			}
		}
	};
	
	@Override
	public void showRecordLayout(String callback) {
		showToast("请先录制你的乡音");
		mJsCallback = callback;
		new Handler().postDelayed(
				new Runnable() {
					@Override
					public void run() {
						showLayer();
						if (mRecordView != null)
							mTapeLayout.addView(mRecordView);
						bVoiceShow = true;
						mTapeLayout.showView();
					}
				}, 500);
	}

	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onUploadResource(int transactionId, UpYunSignBean upYunSignBean) {
			// The first step of the voice save is done. Clearing the changed flag stops a repeat
			// save from uploading again, and the voice update then uses the uploaded name with a
			// leading /.
			if (mUploadVoiceTid == transactionId) {
				bHasChanged = false;
				doUpdateVoice("/" + upYunSignBean.getFileName());
			} else if (mUploadTransAudioTid == transactionId) {
				// The Java system property fellow.files, when set, replaces the file host.
				String upYunHost = System.getProperty("fellow.files", "http://files.example");
				stopWaitting();
				// Example: with duration 7 and file name a.amr, the page receives callback(3, 7,
				// "<host>/a.amr"). State 3 follows the 1 and 2 sent by onRecordStart and
				// onRecordFinish.
				StringBuilder buffer = new StringBuilder();
				buffer.append("(").append(3).append(", ")
					.append(mTransDuration).append(", ")
					.append("\"").append(upYunHost).append("/").append(upYunSignBean.fileName).append("\")");
				mRediretJSObject.loadUrlOnUIThread(mRecordJsCallback + buffer.toString());
			}
		}

		@Override
		public void onUploadResourceError(int transactionId, String errCode) {
			// Either upload failure only ends the wait and shows the error code; the page gets no
			// callback.
			if (mUploadVoiceTid == transactionId) {
				stopWaitting();
				showToast(errCode);
			} else if (mUploadTransAudioTid == transactionId) {
				stopWaitting();
				showToast(errCode);
			}
		}

		@Override
		public void onUpdateVoice(int transactionId, User user) {
			// Second step of the voice save: closes the panel if it is still shown, then calls the
			// page with (2) when a callback name was given.
			if (mUpateVoiceTid == transactionId) {
				stopWaitting();
				if (mLayer.getVisibility() == View.VISIBLE) {
					hideLayer();
					mTapeLayout.removeAllViews();
					mTapeLayout.hideView();
					bVoiceShow = false;
				}
				showToast(getString(R.string.upload_voice_success));
				if (!TextUtils.isEmpty(mJsCallback))
					mRediretJSObject.loadUrlOnUIThread(mJsCallback + "(2)");
			}
		}

		@Override
		public void onUpdateVoiceError(int transactionId, String errCode) {
			// On failure the panel is still closed, but the page is not called back.
			if (mUpateVoiceTid == transactionId) {
				stopWaitting();
				if (mLayer.getVisibility() == View.VISIBLE) {
					hideLayer();
					mTapeLayout.removeAllViews();
					mTapeLayout.hideView();
					bVoiceShow = false;
				}
				showToast(errCode);
			}
		}
	};

	/**
	 * onRecordComplete supplies the file and whether it changed. onRerecordClick drops the path,
	 * so a save before a new take only closes the panel.
	 */
	private AudioRecordLayout.RecordLayoutCallBack mRecordLayoutCallback = new AudioRecordLayout.RecordLayoutCallBack() {
		@Override
		public void onSaveClick() {
			doUploadVoice();
		}

		@Override
		public void onRecordComplete(String voiceFilePath, boolean hasChanged) {
			mVoiceFilePath = voiceFilePath;
			bHasChanged = hasChanged;
		}

		@Override
		public void onRerecordClick() {
			mVoiceFilePath = null;
		}
	};

	private void doUpdateVoice(String fileName) {
		// The result arrives in onUpdateVoice or onUpdateVoiceError, matched by this id.
		mUpateVoiceTid = FellowService.getInstance().doUpdateVoice(fileName);
	}

	private void doUploadVoice() {
		// Uploads only when a file exists and it changed, using a Uri built from the path alone;
		// otherwise it closes the voice panel without calling the page.
		if (!TextUtils.isEmpty(mVoiceFilePath) && bHasChanged == true) {
			Uri voiceFileUri = new Uri.Builder().path(mVoiceFilePath).build();
			String fileName = new File(mVoiceFilePath).getName();
			mUploadVoiceTid = FellowService.getInstance().doUploadResource(voiceFileUri, fileName, "AUDIO");
			showWaitting(getString(R.string.waitting_saving_voice));
		} else {
			if (mLayer.getVisibility() == View.VISIBLE) {
				hideLayer();
				mTapeLayout.removeAllViews();
				mTapeLayout.hideView();
				bVoiceShow = false;
			}
		}
	}
	
	private void hideSoftInput() {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when no view has focus.
		if(im.isActive() && getCurrentFocus()!=null) {
			im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	

	@Override
	public void onRecordStart(String jsCallback) {
		// Sends state 1 to the page before recording starts. The new file is named from the
		// current time in milliseconds, so each recording gets its own path.
		mRecordJsCallback = jsCallback;
		mRediretJSObject.loadUrlOnUIThread(mRecordJsCallback+"(1, 0, \"\")");
		mTransAudioFilePath = MediaDataMgr.getInstance().convertPath(FellowConstants.Media_Type.Audio, "aldelix_" + String.valueOf(System.currentTimeMillis()));
		AudioRecorderWrapper record = AudioRecorderWrapper.getInstance();
		record.setFilePath(mTransAudioFilePath);
		record.start();
	}

	@Override
	public void onRecordCancel() {
		// Acts only while recording. It deletes the partial file and clears the path, so a later
		// onRecordFinish skips the upload.
		if (AudioRecorderWrapper.getInstance().isRecord()) {
			if (!TextUtils.isEmpty(mTransAudioFilePath)) {
				File file = new File(mTransAudioFilePath);
				if(file.exists()) {
					file.delete();
					mTransAudioFilePath = null;
				}
			}
			AudioRecorderWrapper.getInstance().stop();
		}
	}

	@Override
	public void onRecordFinish() {
		try{
			// Stops recording, sends state 2, converts the duration to whole seconds (7800 ms
			// gives 7) and uploads the file. The upload result comes back in onUploadResource,
			// which sends state 3.
			AudioRecorderWrapper.getInstance().stop();
			mRediretJSObject.loadUrlOnUIThread(mRecordJsCallback+"(2, 0, \"\")");
			mTransDuration = (int) (AudioRecorderWrapper.getInstance().getDuration() / 1000);

			if(!TextUtils.isEmpty(mTransAudioFilePath)){
				Uri voiceFileUri = new Uri.Builder().path(mTransAudioFilePath).build();
				String fileName = new File(mTransAudioFilePath).getName();
				mUploadTransAudioTid = FellowService.getInstance().doUploadResource(voiceFileUri, fileName, "AUDIO");
				showWaitting(getString(R.string.common_tip_is_waitting));
			}
		}catch(Exception e) {

		}	
	}

}
