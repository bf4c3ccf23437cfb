/*
 * Shows an embedded shake page in a WebView and bridges it to native code through MeetJSObject.
 * onCreate builds the page URL with the current account token and the protocol base URL as query
 * parameters. It registers the bridge under runtuNative and loads the page, and once loading
 * finishes it calls the page's onRuntuInit function. Stopping and restarting the activity pauses
 * and resumes the bridge's shake listening, and the page title becomes the activity title.
 */
package com.aldelix.fellow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aldelix.fellow.R;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.jsobjects.MeetJSObject;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.utils.FellowAppEmbeddedUtils;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class ShakeWebActivity extends FellowBaseActivity {
	
	private MeetJSObject meetJSObject;
	
	private WebView webView;
	private String url;
	
	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, ShakeWebActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setCustomActionBar();
		setContentView(R.layout.activity_webview);
		setActivityFinishAnim(R.anim.push_right_out);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
		
		webView = (WebView) findViewById(R.id.webview);
		
		// JavaScript must be on for the page and the runtuNative bridge; DOM storage and app cache
		// let the page keep data between loads.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		
		StringBuilder sb = new StringBuilder(FellowAppEmbeddedUtils.getEmbeddedUrl("/shake-game/shake/app/shake.html"));
		// Token and base URL are appended as they are, giving a URL like
		// shake.html?token=T&baseUri=B.
		sb.append("?token=").append(AccountManager.getInstance().getCurrentAccountToken());
		sb.append("&baseUri=" + FellowProtocol.getBaseUrl());
		
		url = sb.toString();
		
		getCustomActionBar().setMiddleTitle("老乡碰老乡");
		
		meetJSObject = new MeetJSObject(this, webView);
	    // Registered before loadUrl so the bridge exists when the page's scripts first run.
	    webView.addJavascriptInterface(meetJSObject, "runtuNative");
	    webView.loadUrl(url);
	    webView.setWebChromeClient(myWebChromeClient);
	    webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);
				// Posted rather than run inline, so the JavaScript call runs after onPageFinished
				// returns.
				new Handler().post(new Runnable() {
	                public void run() {
	                	view.loadUrl("javascript:onRuntuInit()");
	                }
	            });
			}
		});
	    
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (meetJSObject != null) {
			// Shake listening stops whenever the screen is no longer visible, and onRestart
			// re-registers it when the user comes back.
			meetJSObject.unRegisterOnShakeListener();
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if (meetJSObject != null) {
			meetJSObject.reRegisterOnShakeListener();
		}
	}


	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			ShakeWebActivity.this.setTitle(title);
		}
	}

}
