/*
 * Shows a bottom sheet for sharing a title, text, image address and link, all read from Intent
 * extras. initShareLayout hands that content to ShareUtils once. After that, each platform button
 * only calls ShareUtils.doShare with its SHARE_MEDIA constant, while the in-app option builds a
 * parameter map and opens ShareToRuntuActivity. Touching the top margin or tapping cancel closes
 * the sheet, and every activity result is forwarded to ShareUtils.doSsoCallback.
 */
package com.aldelix.fellow.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.utils.FellowSendCardHelper;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 分享小窗
 */
public class WebShareActivity extends FellowBaseActivity {

	private TextView mWxFriends;
	private TextView mWxGroup;
	private TextView mQQ;
	private TextView mQQZone;
	private TextView mSinaWeibo;
	private TextView mShareRuntu;
	private TextView mCancel;
	private RelativeLayout mShareLayout;
	private LinearLayout mShareMarginTop;

	/** 分享出去的标题 */
	private String mTitle;
	/** 分享出去的内容 */
	private String mContent;
	/** 分享出去的图片地址 */
	private String mImgUrl;
	/** 分享出去的链接地址 */
	private String mLinkUrl;

	/**
	 * 启动该分享小窗口
	 * 
	 * @param context
	 *            上下文对象
	 * @param title
	 *            分享标题
	 * @param content
	 *            分享内容
	 * @param imgUrl
	 *            分享的图片地址
	 * @param linkUrl
	 *            分享内容所指向的链接
	 * 
	 */
	public static void startActivirty(Activity context, String title,
			String content, String imgUrl, String linkUrl) {
		// These extra keys must match the ones read in initShareLayout. The sheet slides up from
		// the bottom, and onCreate sets slide_out_to_bottom as its closing animation.
		Intent intent = new Intent(context, WebShareActivity.class);
		intent.putExtra("extra_share_title", title);
		intent.putExtra("extra_share_content", content);
		intent.putExtra("extra_share_image_url", imgUrl);
		intent.putExtra("extra_share_link_url", linkUrl);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_share);
		setActivityFinishAnim(R.anim.slide_out_to_bottom);
		
		initShareLayout();
	}

	private void initShareLayout() {
		// With no extras all four values stay null, and mContent then appears as the text "null"
		// in the shared content.
		if (this.getIntent().getExtras() != null) {
			mTitle = this.getIntent().getExtras().getString("extra_share_title");
			mContent = this.getIntent().getExtras().getString("extra_share_content");
			mImgUrl = this.getIntent().getExtras().getString("extra_share_image_url");
			mLinkUrl = this.getIntent().getExtras().getString("extra_share_link_url");
		}
		ShareUtils.configPlatforms(this);
		// The runtu string resource is added to the shared text on a new line.
		ShareUtils.addShareContent(this, mContent + "\r\n" + getString(R.string.runtu), mTitle, mImgUrl, mLinkUrl);
		
		mShareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		// A click on the sheet body matches no case in onClick, so it is absorbed with no effect
		// and, since sound effects are off, no click sound.
		mShareLayout.setOnClickListener(this);
		mShareLayout.setSoundEffectsEnabled(false);

		mShareMarginTop = (LinearLayout) findViewById(R.id.share_margin_top);
		// Any touch event, including the first down, finishes the window, so it closes on contact
		// rather than on release.
		mShareMarginTop.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				finish();
				return true;
			}
		});
		
		mWxFriends = (TextView) findViewById(R.id.share_to_wx_friends);
		mWxFriends.setOnClickListener(this);
		mWxGroup = (TextView) findViewById(R.id.share_to_wx_group);
		mWxGroup.setOnClickListener(this);
		mQQ = (TextView) findViewById(R.id.share_to_qq);
		mQQ.setOnClickListener(this);
		mQQZone = (TextView) findViewById(R.id.share_to_qq_zone);
		mQQZone.setOnClickListener(this);
		mSinaWeibo = (TextView) findViewById(R.id.share_to_sina_weibo);
		mSinaWeibo.setOnClickListener(this);
		mShareRuntu = (TextView) findViewById(R.id.share_to_runtu);
		mShareRuntu.setOnClickListener(this);
		mCancel = (TextView) findViewById(R.id.share_cancel);
		mCancel.setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareUtils.doSsoCallback(requestCode, resultCode, data);
	}
	/**
	 * cardTitle is the content shortened by getSummaryString with 20, and cardText is the share
	 * title. Only the link is URL-encoded, and that encoding is the only source of the declared
	 * exception.
	 */
	private void doShareToRuntu() throws UnsupportedEncodingException{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cardIconUrl", mImgUrl);
		params.put("cardTitle", FellowTextUtils.getSummaryString(mContent, 20));
		params.put("cardText",mTitle);
		params.put("url", URLEncoder.encode(mLinkUrl,"UTF-8"));
		params.put("hideTitleBar", "N");
		params.put("needRuntuNative", "Y");
		ShareToRuntuActivity.startActivity(this, FellowSendCardHelper.Module.Link, params);
	}

	@Override
	public void onClick(View v) {
		// Each platform button shares the content registered in initShareLayout; cancel only
		// finishes.
		switch (v.getId()) {
		case R.id.share_to_wx_friends:
			ShareUtils.doShare(this, SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_to_wx_group:
			ShareUtils.doShare(this, SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.share_to_sina_weibo:
			ShareUtils.doShare(this, SHARE_MEDIA.SINA);
			break;
		case R.id.share_to_qq:
			ShareUtils.doShare(this, SHARE_MEDIA.QQ);
			break;
		case R.id.share_to_qq_zone:
			ShareUtils.doShare(this, SHARE_MEDIA.QZONE);
			break;
		case R.id.share_to_runtu:
			try {
				doShareToRuntu();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		case R.id.share_cancel:
			finish();
			break;
		}
	}
}
