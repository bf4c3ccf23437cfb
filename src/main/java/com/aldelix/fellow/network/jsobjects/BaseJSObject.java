/*
 * Bridges a WebView page to native features. Page script calls the JavascriptInterface methods,
 * which parse JSON or plain arguments and then start activities, show toasts or dialogs, play
 * audio or forward chat messages. Replies reach the page only through loadUrlOnUIThread, which
 * posts a "javascript:" call onto the Handler made in the constructor. Subclasses add
 * page-specific methods and reuse mContext, mHandler and mWebView.
 */
package com.aldelix.fellow.network.jsobjects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.BrowseImageActivity;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.activity.WebActivity;
import com.aldelix.fellow.activity.WebShareActivity;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.media.MediaPlayerWrapper;
import com.aldelix.fellow.network.bean.meta.RTNativeMessage;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.FellowAppEmbeddedUtils;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.PlatformUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseJSObject {

	/**
	 * Implemented by a hosting activity that can show the voice-record layout; mediaPlay passes an
	 * empty string, showRecordVoiceView a page function name.
	 */
	public static interface IShowRecordLayoutCallback {
		public void showRecordLayout(String callback);
	}
	
	public static interface IRecordCallback {
		public void onRecordStart(String callback);
		public void onRecordFinish();
		public void onRecordCancel();
	}
	
	protected WebView mWebView;

	protected Activity mContext;
	protected Handler mHandler;
	
	/**
	 * Last callback name read by mediaPlay. Each listener keeps its own final copy, so a later
	 * call does not redirect events from an earlier playback.
	 */
	private String mediaCallback;

	protected IShowRecordLayoutCallback mShowRecordCalback;

	protected IRecordCallback mRecordCallback;

	private AlertDialog mDialog;

	/**
	 * Picks up whichever record interfaces the activity implements; the others stay null and the
	 * methods that use them skip their work. The Handler binds to the looper of the thread that
	 * runs this constructor.
	 */
	public BaseJSObject(Activity context, WebView webView) {
		this.mContext = context;
		if (context instanceof IShowRecordLayoutCallback) {
			mShowRecordCalback = (IShowRecordLayoutCallback) context;
		}
		if (context instanceof IRecordCallback) {
			mRecordCallback = (IRecordCallback) context;
		}
		
		mWebView = webView;
		mHandler = new Handler();
	}

	@JavascriptInterface
	public void backToRuntu() {
		mContext.finish();
	}

	@JavascriptInterface
	public void viewUser(long uid) {
		UserInfoBrowseActivity.startActivity(mContext, uid, false);
	}

	@JavascriptInterface
	public void snsShareAndroid(String title, String imgUrl, String linkUrl) {
		WebShareActivity.startActivirty(mContext, mContext.getString(R.string.runtu), title, imgUrl, linkUrl);
	}

	@JavascriptInterface
	public void showTips(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Expects JSON with title, both button texts and both button actions. If any key is missing,
	 * the JSONException is logged and no dialog appears. Each action names a page function that is
	 * called with no arguments.
	 */
	@JavascriptInterface
	public void showDialog(String data) {
		String title;
		String leftButtonText;
		String rightButtonText;
		String leftButtonAction;
		String rightButtonAction;
		
		try {
			JSONObject msg = new JSONObject(data);
			title = (String)msg.get("title");
			leftButtonText = (String)msg.get("leftButtonText");
			rightButtonText = (String)msg.get("rightButtonText");
			leftButtonAction = (String) msg.get("leftButtonAction");
			rightButtonAction = (String) msg.get("rightButtonAction");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		final String fLeftButtonAction = leftButtonAction;
		final String fRightButtonAction = rightButtonAction;
		mDialog = FellowDialogUtils.createEgmBtnDialog(mContext, null, title, leftButtonText, rightButtonText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's tag holds the DialogInterface constant. For example,
				// leftButtonAction "onCancel" becomes "javascript:onCancel()". After either
				// button, the dialog is dismissed and the field cleared.
				int which = (Integer)v.getTag();			
				switch (which) {
				case DialogInterface.BUTTON_NEGATIVE: {
					loadUrlOnUIThread(fLeftButtonAction + "()");
					break;
				}
				case DialogInterface.BUTTON_POSITIVE: {
					loadUrlOnUIThread(fRightButtonAction + "()");
					break;
				}
				}
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}				
			}
		});
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}
	
	@JavascriptInterface
	public void hideDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * Without a network connection only a toast appears. If no voice has been recorded yet, the
	 * record layout is offered, but playback still goes ahead. The JSON needs voiceUrl and
	 * callback.
	 */
	@JavascriptInterface
	public void mediaPlay(String data) {
		if (!PlatformUtils.hasConnected(mContext)) {
			showTips("网络异常，暂时无法播放音频");
		} else {
			if (!FellowPrefHelper.getHasRecordVoice()) {
				if (mShowRecordCalback != null) {
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mShowRecordCalback.showRecordLayout("");
						}
					});
				}
			}
			
			String voiceUrl;
			try {
				JSONObject msg = new JSONObject(data);
				voiceUrl = msg.getString("voiceUrl");
				mediaCallback = msg.getString("callback");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			final String fMediaCallback = mediaCallback;
			MediaPlayerWrapper media = MediaPlayerWrapper.getInstance();
			// The page gets a status number: 1 play, 2 release, 3 completion, 4 error, e.g.
			// "onVoice(3)". The last three end this playback, so the listener removes itself.
			media.registerMediaListener(new MediaPlayerWrapper.MediaListener() {
				
				@Override
				public void onMediaRelease() {
					loadUrlOnUIThread(fMediaCallback + "(2)");
					MediaPlayerWrapper.getInstance().removeMediaListener(this);
				}
				
				@Override
				public void onMediaPrePare() {
					
				}
				
				@Override
				public void onMediaPlay() {
					loadUrlOnUIThread(fMediaCallback + "(1)");
				}
				
				@Override
				public void onMediaPause() {
					
				}
				
				@Override
				public void onMediaCompletion() {
					loadUrlOnUIThread(fMediaCallback + "(3)");
					MediaPlayerWrapper.getInstance().removeMediaListener(this);
				}
				
				@Override
				public void onMediaError() {
					loadUrlOnUIThread(fMediaCallback + "(4)");
					MediaPlayerWrapper.getInstance().removeMediaListener(this);
				}
			});
			media.play(voiceUrl);	
		}
	}
	
	@JavascriptInterface
	public void mediaStop() {
		MediaPlayerWrapper.getInstance().stop();
	}
	
	/**
	 * Gson maps the JSON fields imageUris and index onto ImageBean.
	 */
	@JavascriptInterface
	public void browseImages(String data) {
		ImageBean bean = new Gson().fromJson(data, ImageBean.class);
		BrowseImageActivity.startActivity(mContext, bean.imageUris, bean.index);
	}
	
	/**
	 * If the hosting activity is not a NewChatActivity, the cast failure is caught and activity
	 * stays null. Then only the static meet-card path still sends.
	 */
	@JavascriptInterface
	public void sendMsg(final String data) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				NewChatActivity activity = null;
				try {
					activity = (NewChatActivity)mContext;
				} catch (Exception e) {
				}
				
				System.out.println("msg data:" + data);
				RTNativeMessage msg = new Gson().fromJson(data, RTNativeMessage.class);
				// TXT with ext sends a MEET WebViewCard as a meet card or passes a MessageCard
				// whole. TXT without ext sends plain text. CMD with ext sends its action with
				// QuestionId, PigHeadUser and Correct. Other types are ignored.
				if ("TXT".equals(msg.getType())) {
					if (msg.getExt() != null) {
					 	if("WebViewCard".equals(msg.getExt().getStyle())){
					 		if("MEET".equals(msg.getExt().getInteractionType())){
					 			NewChatActivity.sendMeetCard(msg.getChatUsername(), msg.getMessage(), msg.getExt().getTransText(), msg.getExt().getTransAudio(), msg.getExt().getAudioDuration(), msg.getExt().getSenderTitle(), msg.getExt().getReceiverTitle());
					 		}
					 	}else if("MessageCard".equals(msg.getExt().getStyle())){
					 		 if(activity != null){
					 			activity.sendMessageCard(msg);
					 		 }			 		
					 	}
					} else {
						if (activity != null) {
							activity.sendText(msg.getMessage());
						}
					}
				} else if ("CMD".equals(msg.getType())) {
					if (msg.getExt() != null) {
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("QuestionId", msg.getExt().getQuestionId());
						params.put("PigHeadUser", msg.getExt().getPigHeadUser());
						params.put("Correct", msg.getExt().isCorrect());
						if (activity != null) {
							activity.sendCMD(msg.getExt().getAction(), params);
						}
					}
				}
			}
		});
	}


	/**
	 * Requires uri; data and title default to null. The uri is mapped through getEmbeddedUrl
	 * before a single-redirect WebActivity opens.
	 */
	@JavascriptInterface
	public void goEmbedded(final String param) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String targetUri = null;
				String data = null;
				String title = null;
				try {
					JSONObject msg = new JSONObject(param);
					targetUri = msg.getString("uri");
					data = msg.optString("data", null);
					title = msg.optString("title", null);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				WebActivity.startSingleActivity(mContext, FellowAppEmbeddedUtils.getEmbeddedUrl(targetUri), WebActivity.TYPE_SINGLE_REDIRECT, data, title, false);
			}
		});
	}	
	
	/**
	 * WebView calls must run on the view's thread, while JavascriptInterface methods arrive on a
	 * background thread, so the call is posted to mHandler.
	 */
	public void loadUrlOnUIThread(final String callback) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mWebView.loadUrl("javascript:" + callback);				
			}
		});
	}

	class ImageBean {
		public ArrayList<String> imageUris;
		public int index;
	}
}
