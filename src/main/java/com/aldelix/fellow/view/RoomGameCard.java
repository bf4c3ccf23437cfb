/*
 * A card with a title, an optional subtitle and a WebView that shows a game page. The WebView
 * swallows move events so it cannot scroll, runs JavaScript, and exposes a RoomGameJSObject to the
 * page as "runtuNative". After each page finishes loading it calls the page's onRuntuInit
 * function. loadUrl blanks the previous content before loading a new address.
 */
package com.aldelix.fellow.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.network.jsobjects.RoomGameJSObject;

public class RoomGameCard extends LinearLayout{

	private WebView webView;
	
	private TextView tv_title;
	private TextView tv_content;
	
	public RoomGameCard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RoomGameCard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoomGameCard(Context context) {
		super(context);
		init(context);
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "SetJavaScriptEnabled", "InflateParams", "NewApi" })
	private void init(Context context) {
		// 加载XML布局文件
		View view = LayoutInflater.from(context).inflate(R.layout.view_game_card, null);

		// 初始化UI
		tv_title = (TextView)view.findViewById(R.id.game_card_title);
		tv_content = (TextView)view.findViewById(R.id.game_card_content);
		webView = (WebView) view.findViewById(R.id.game_card_wv);
		// 禁止滑动
		webView.setOnTouchListener(new View.OnTouchListener() {  
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {  
				// Only ACTION_MOVE is consumed, so presses and releases still reach the page and
				// taps keep working.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {  
					return true;  
				}  
				return false;  
			}  
		});  
		// 禁止横向纵向的滚动条      
		webView.setVerticalScrollBarEnabled(false);       
		webView.setHorizontalScrollBarEnabled(false);   
		// 设置WebView
		webView.getSettings().setJavaScriptEnabled(true);   						// 支持运行JavaScript
		webView.getSettings().setDomStorageEnabled(true);   						// DOM Storage
		webView.getSettings().setAppCacheEnabled(true);     						// Application Cache
		webView.getSettings().setDatabaseEnabled(true);         					// 启用数据库
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);  				// 支持缓存模式
		// Long.MAX_VALUE is passed as the cache size.
		webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);   				// 开启APP Cache缓存并指定缓存大小
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);           // 不允许file协议页面的javascript跨源访问
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onPageFinished(WebView view, String url) {

				// The Handler binds to the thread running onPageFinished, which is the UI thread,
				// and defers the JavaScript call until this callback returns.
				Handler handler = new Handler();
				handler.post(new Runnable() {            
					public void run() {
						// The loaded page is expected to define onRuntuInit.
						webView.loadUrl("javascript:onRuntuInit()");
					}
				});
			}
		});
		// The context must be an Activity; otherwise this cast throws ClassCastException.
		webView.addJavascriptInterface(new RoomGameJSObject((Activity) context, webView), "runtuNative");

		addView(view);
	}
	
	//get Function
	public WebView getWebView(){
		return webView;
	}
	
	// set Function
	public void setWebView(WebView wv) {
		// Replaces only the reference and does not add the view to the layout; later loadUrl calls
		// act on the new instance.
		webView = wv;
	}
	
	//主题
	public boolean setTitle(String title){
		// Returns false when the title view was not found; the subtitle methods below follow the
		// same rule.
		if(tv_title==null)
			return false;
		tv_title.setText(title);
		return true;
	}
	
	//副标题
	public boolean setSubTitle(String subTitle){
		if(tv_content==null)
			return false;
		
		// Setting a subtitle also makes it visible again after hideSubTitle.
		tv_content.setVisibility(View.VISIBLE);
		tv_content.setText(subTitle);
		return true;
	}
	
	//隐藏副标题
	public boolean hideSubTitle(){
		if(tv_content==null)
			return false;
		
		tv_content.setVisibility(View.GONE);
		return true;
	}
	
	//加载网页
	public Boolean loadUrl(String loadurl){
		
		if(webView==null)
			return false;
		
		// Below API 18 the old content is cleared with clearView, otherwise by loading
		// about:blank, so the previous page is not shown while the new one loads.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
			webView.clearView();
		else
			webView.loadUrl("about:blank");
		
		webView.loadUrl(loadurl);
		
		return true;
	}

}
