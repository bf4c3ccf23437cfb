/*
 * Shows one subject passed in the intent: its publisher, title and content. It offers a share
 * panel. Each external share target goes through ShareUtils using content prepared in onCreate,
 * then reports the share to the service. The in-app option instead opens ShareToRuntuActivity with
 * card parameters. The service listener is registered in onCreate and removed in onDestroy.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowSendCardHelper;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;

public class SubjectCardActivity extends FellowBaseActivity {
	
	private TextView tvHosterName;
	private TextView tvSubjectName;
	private TextView tvSubjectContent;
	private RelativeLayout share;
	private RelativeLayout hosterRl;
	
	private RelativeLayout shareLayout;
	private LinearLayout shareLayoutTop;
	
	private TextView mWxFriends;
	private TextView mWxGroup;
	private TextView mQQ;
	private TextView mQQZone;
	private TextView mSinaWeibo;
	private TextView mShareRuntu;
	private TextView mCancel;
	
	private User hoster;
	private Subject sb;
	
	/**
	 * The subject travels as a Serializable extra under "SUBJECT_LIST", which onCreate reads back.
	 */
	public static void startActivity(Activity context,Subject sb){
		Intent intent = new Intent(context, SubjectCardActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("SUBJECT_LIST", sb);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
	
	   /**
	    * Template for the share link. onCreate fills %d with the subject id.
	    */
	   private String mShareUriFormat = "http://h5.share.example/h5/s/s?subid=%d";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registered before super.onCreate and removed in onDestroy, so service callbacks can
		// arrive for the whole life of the activity.
		FellowService.getInstance().addListener(mCallBack);

		super.onCreate(savedInstanceState);
		super.setCustomActionBar();
		// This expects the intent to carry extras.
		sb = (Subject) getIntent().getExtras().getSerializable("SUBJECT_LIST");
		// With no subject, no layout or listeners are set up.
		if(sb != null){
			hoster = sb.getPublishUser();
			
			getCustomActionBar().setMiddleTitle(R.string.subject_card);
			
			setContentView(R.layout.activity_subject_card);
			
			tvHosterName = (TextView)findViewById(R.id.subject_card_hoster_name);
			tvSubjectName = (TextView)findViewById(R.id.subject_card_subject_name);
			tvSubjectContent = (TextView)findViewById(R.id.subject_card_content);
			share = (RelativeLayout) findViewById(R.id.subject_card_share);
			hosterRl = (RelativeLayout) findViewById(R.id.subject_card_hoster);
			
			shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
			shareLayoutTop = (LinearLayout) findViewById(R.id.share_margin_top);
			mWxFriends = (TextView) findViewById(R.id.share_to_wx_friends);
			mWxGroup = (TextView) findViewById(R.id.share_to_wx_group);
			mQQ = (TextView) findViewById(R.id.share_to_qq);
			mQQZone = (TextView) findViewById(R.id.share_to_qq_zone);
			mSinaWeibo = (TextView) findViewById(R.id.share_to_sina_weibo);
			mShareRuntu = (TextView) findViewById(R.id.share_to_runtu);
			mCancel = (TextView) findViewById(R.id.share_cancel);
			
			tvHosterName.setText(sb.getPublishUser().nickname);
			tvSubjectName.setText(sb.getTitle());
			tvSubjectContent.setText(sb.getContent());
			
			share.setOnClickListener(mClicker);
			hosterRl.setOnClickListener(mClicker);
			
			mQQ.setOnClickListener(mShareLayoutOnClickListener);
			mQQZone.setOnClickListener(mShareLayoutOnClickListener);
			mCancel.setOnClickListener(mShareLayoutOnClickListener);
			mWxGroup.setOnClickListener(mShareLayoutOnClickListener);
			mWxFriends.setOnClickListener(mShareLayoutOnClickListener);
			mSinaWeibo.setOnClickListener(mShareLayoutOnClickListener);
			mShareRuntu.setOnClickListener(mShareLayoutOnClickListener);
			shareLayoutTop.setOnClickListener(mShareLayoutOnClickListener);
			
			// Sets up the share platforms, then presets the content (text, title, icon and link),
			// so later doShare calls only name the target.
			ShareUtils.configPlatforms(this);
			ShareUtils.addShareContent(this, sb.getContent(), sb.getTitle(), sb.getIconUri(),
					String.format(mShareUriFormat, sb.getSubid()));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallBack);
	}
	
	private View.OnClickListener mClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.subject_card_hoster:
				UserInfoBrowseActivity.startActivity(SubjectCardActivity.this, hoster.uid, false);
				break;
			case R.id.subject_card_share:
				shareLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	/**
	 * The top margin and the cancel button both hide the panel. Each external target shares and
	 * then records the share with doShareTweet. The in-app option skips doShareTweet.
	 */
	private View.OnClickListener mShareLayoutOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.share_margin_top:
			case R.id.share_cancel:
				if(shareLayout.getVisibility() == View.VISIBLE){
					shareLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.share_to_wx_friends:
				ShareUtils.doShare(SubjectCardActivity.this, SHARE_MEDIA.WEIXIN);
				doShareTweet();
				break;
			case R.id.share_to_wx_group:
				ShareUtils.doShare(SubjectCardActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE);
				doShareTweet();
				break;
			case R.id.share_to_sina_weibo:
				ShareUtils.doShare(SubjectCardActivity.this, SHARE_MEDIA.SINA);
				doShareTweet();
				break;
			case R.id.share_to_qq:
				ShareUtils.doShare(SubjectCardActivity.this, SHARE_MEDIA.QQ);
				doShareTweet();
				break;
			case R.id.share_to_qq_zone:
				ShareUtils.doShare(SubjectCardActivity.this, SHARE_MEDIA.QZONE);
				doShareTweet();
				break;
			case R.id.share_to_runtu:
				doShareToRuntu();
				break;
			}
		}
	};
	
	/**
	 * Holds the transaction id of the latest doShareSubject call, so callbacks can match their own
	 * request. A newer share overwrites it.
	 */
	private int shareTid;
	protected void doShareTweet(){
		shareTid = FellowService.getInstance().doShareSubject(sb);
	}
	
	private FellowCallBack mCallBack = new FellowCallBack() {
		
		@Override
		public void onShareSubject(int transactionId) {
			if(shareTid == transactionId){
			}
		}
		
		@Override
		public void onShareSubjectError(int transactionId, String errCode) {
			if(shareTid == transactionId){
			}
		}
	};
	
	/**
	 * Builds the card parameters that ShareToRuntuActivity passes to sendCard: icon URL, title, a
	 * content summary produced with a limit of 20, and the subject id as a decimal string, such as
	 * "42" for id 42.
	 */
	private void doShareToRuntu(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cardIconUrl", sb.getIconUri());
		params.put("cardTitle", sb.getTitle());
		params.put("cardText", FellowTextUtils.getSummaryString(sb.getContent(), 20));
		params.put("subid", String.valueOf(sb.getSubid()));
		ShareToRuntuActivity.startActivity(this, FellowSendCardHelper.Module.Subject, params);
	}
	
}
