/*
 * Collects a hometown (province, city, district) and acceptance of the agreement for a user
 * signing up with a third-party account, then sends the registration request. The finish button is
 * enabled only while the agreement box is checked and all three hometown ids have been picked. A
 * successful registration stores the returned token and starts a second request for voice samples,
 * whose result picks the next screen. Both requests share mTid, and each FellowService callback
 * acts only when its transaction id matches it, then resets it to -1. A location manager fills
 * mLocation once, and that value goes out with the registration.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.database.LocationPair;
import com.aldelix.fellow.manager.FellowLocationManager;
import com.aldelix.fellow.manager.FellowLocationManager.IOnGetLocationCoor;
import com.aldelix.fellow.network.bean.meta.GetMultiVoiceSampleBean;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.view.HometownPicker;
import com.aldelix.fellow.widget.HometownPickerDialog;
import com.aldelix.fellow.widget.HometownPickerDialog.OnHometownSetListener;

public class ThirdRegisterActivity extends FellowMasterActivity {

	private TextView mFinishRegister;
	private CheckBox mAgreementCb;
	private LinearLayout mHometownLayout;
	private TextView mHometown;
	private AlertDialog mAgreementDialog = null;
	/**
	 * -1 means not picked yet. isHometownValidate needs all three ids to be 0 or more, and only
	 * the picker callback sets them.
	 */
	private int provinceId = -1;
	private int cityId = -1;
	private int districtId = -1;
	private Location mLocation;
	private String mThirdUid;
	private String mThirdToken;
	private String mThirdType;
	/**
	 * Id of the one pending FellowService request. It is reset to -1 once its matching callback
	 * runs, so a repeated or stale callback with the same id does nothing.
	 */
	private int mTid;
	/**
	 * Starts as the picked province name, and is replaced by the first sample's dialect name
	 * before being passed on.
	 */
	private String provinceValue;
	private String mThirdAvatorUri;
	private String mThirdNickName;
	private FellowLocationManager mLocManager;

	private OnClickListener mOnClick = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			switch (v.getId())
			{
			case R.id.third_hometown_select_layout:
				showHometownDialog();
				break;
			case R.id.third_finish:
				doThirdRegister();
				break;
			}
		}
	};
	
	private OnHometownSetListener mOnHometownSetCallback = new OnHometownSetListener() {
		@Override
		public void onHometownSet(HometownPicker view, LocationPair province, LocationPair city, LocationPair district) {
			provinceId = province.key;
			cityId = city.key;
			districtId = district.key;
			updateHometown(province.value, city.value, district.value);
			provinceValue = province.value;
		}
	};
	
	/**
	 * The listener is shared with the service, so callbacks for other transactions also arrive
	 * here and are filtered by mTid.
	 */
	private FellowCallBack mCallBack = new FellowCallBack()
	{
		public void onRegThird(int transactionId, String token) {
			stopWaitting();
			if(transactionId == mTid)
			{
				mTid = -1;
				// An empty token leaves the user on this screen with nothing else happening.
				if (!TextUtils.isEmpty(token)) {
					FellowPrefHelper.putUserToken(token);
					// The waiting indicator is left showing through this second request. It is
					// closed only in the empty-sample branch or on error.
					doGetMultiVoiceSample();
				}
			}
		};
		
		@Override
		public void onRegThirdError(int transactionId, String errCode) 
		{
			stopWaitting();
			if(transactionId == mTid)
			{
				mTid = -1;
				showToast(errCode);
			}
		}

		@Override
		public void onGetMultiVoiceSample(int transactionId,
				GetMultiVoiceSampleBean bean) {
			if(mTid == transactionId)
			{
				mTid = -1;
				// Example: zero items opens basic-info registration. Three items take
				// itemArray[0].dialectName and open the game challenge with it.
				if(bean.itemArray.length <= 0)
				{
					stopWaitting();
					RegBasicInfoActivity.startActivity(ThirdRegisterActivity.this, false, mThirdAvatorUri, mThirdNickName);
				}else
				{
					provinceValue = bean.itemArray[0].dialectName;
					GameChallengeHomeActivity.startActivity(ThirdRegisterActivity.this, provinceValue, mThirdAvatorUri, mThirdNickName);
				}
			}
		}

		@Override
		public void onGetMultiVoiceSampleError(int transactonId, String errCode) {
			if(mTid == transactonId)
			{
				stopWaitting();
				mTid = -1;
				showToast(errCode);
			}

		}
	};
	
	/**
	 * FLAG_ACTIVITY_NO_HISTORY keeps this screen out of the back stack once the user navigates
	 * away. The extra keys must match the ones init reads.
	 */
	public static void startActivity(Activity context, String thirdUid, String thirdToken, String thirdType, String thirdAvatorUri, String thirdNickName)
	{
		Intent intent = new Intent(context, ThirdRegisterActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.putExtra("extra_third_uid", thirdUid);
		intent.putExtra("extra_third_token", thirdToken);
		intent.putExtra("extra_third_type", thirdType);
		intent.putExtra("extra_third_avator", thirdAvatorUri);
		intent.putExtra("extra_third_nickname", thirdNickName);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_register);
		init();
		setActivityFinishAnim(R.anim.push_right_out);
		FellowService.getInstance().addListener(mCallBack);
		// The manager is kept in a field so that onDestroy can stop it. The listener stops it
		// after the first fix, so mLocation holds that first coordinate and stays null until one
		// arrives.
		final FellowLocationManager mLocationManager = mLocManager = new FellowLocationManager(this);
		mLocationManager.setOnGetLocationCoor(new IOnGetLocationCoor() {
			@Override
			public void onGetCoor(Location location) {
				mLocation = location;
				mLocationManager.stop();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallBack);
		mLocManager.stop();
	}
	
	private void init() {
		super.setCustomActionBar();
		getCustomActionBar().setMiddleTitle(R.string.third_regesiter);
		
		if (getIntent().getExtras() != null) {
			mThirdUid = getIntent().getExtras().getString("extra_third_uid");
			mThirdToken = getIntent().getExtras().getString("extra_third_token");
			mThirdType = getIntent().getExtras().getString("extra_third_type");
			mThirdAvatorUri = getIntent().getExtras().getString("extra_third_avator");
			mThirdNickName = getIntent().getExtras().getString("extra_third_nickname");
		}
		mHometownLayout = (LinearLayout) findViewById(R.id.third_hometown_select_layout);
		mHometownLayout.setOnClickListener(mOnClick);
		mHometown = (TextView) findViewById(R.id.third_hometown_input);
		
		mAgreementCb = (CheckBox) findViewById(R.id.third_agreement_cb);
		// Checking the box just refreshes the button. Unchecking it asks for confirmation. The
		// negative button keeps it unchecked, and the positive button checks it again, which runs
		// this listener once more with isChecked true.
		mAgreementCb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				if (isChecked) {
					mAgreementCb.setChecked(isChecked);
				} else {
					mAgreementDialog = FellowDialogUtils.createEgmBtnDialog(ThirdRegisterActivity.this,
							null,
							getResources().getString(R.string.agreement_show_tip), 
							getResources().getString(R.string.cancel), 
							getResources().getString(R.string.confirm),
							new OnClickListener() {
								@Override
								public void onClick(View view) {
									// The clicked button's tag is read as one of the
									// DialogInterface button constants. Any other value only
									// closes the dialog.
									int which = ((Integer) view.getTag()).intValue();
									switch (which) {
									case DialogInterface.BUTTON_NEGATIVE:
										mAgreementCb.setChecked(false);
										break;
									case DialogInterface.BUTTON_POSITIVE:
										mAgreementCb.setChecked(true);
										break;
									default:
										break;
									}
									// The dialog is dismissed and the field cleared after either
									// choice, so the next uncheck builds a fresh dialog.
									if (mAgreementDialog != null && mAgreementDialog.isShowing()) {
										mAgreementDialog.dismiss();
										mAgreementDialog = null;
									}
								}
							});
					mAgreementDialog.show();
				}
				// This runs after the dialog is shown, while the box is unchecked, so the finish
				// button stays disabled until the user confirms.
				setFinishBtnEnable();
			}
		});
		mFinishRegister = (TextView) findViewById(R.id.third_finish);
		mFinishRegister.setOnClickListener(mOnClick);
	}
	
	private boolean isHometownValidate() {
		return provinceId >= 0 && cityId >= 0 && districtId >= 0;
	}
	
	private void showHometownDialog() {
		HometownPickerDialog mDialog = new HometownPickerDialog(this, mOnHometownSetCallback, "", "", "");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setTitle(R.string.your_hometown);
		mDialog.showDialog();
	}
	
	/**
	 * Non-empty parts are joined with an en dash. Example: ("Hebei", "Baoding", "") gives
	 * "Hebei–Baoding", and an empty province with a city "X" gives "–X".
	 */
	private void updateHometown(final String province, final String city, final String district) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(province))
			sb.append(province);
		if (!TextUtils.isEmpty(city))
			sb.append("–").append(city);
		if (!TextUtils.isEmpty(district))
			sb.append("–").append(district);
		mHometown.setText(sb.toString());
		setFinishBtnEnable();
	}
	
	private void setFinishBtnEnable() {
		if (mAgreementCb.isChecked() && isHometownValidate())
			mFinishRegister.setEnabled(true);
		else
			mFinishRegister.setEnabled(false);
	}
	
	private void doThirdRegister()
	{
		// This is reachable only while the button is enabled, so the three ids are valid here.
		// mLocation may still be null if no fix has come in.
		mTid = FellowService.getInstance().doRegThird(FellowBaseTransaction.TRANSACTION_REG_THIRD, mThirdUid, mThirdToken, mThirdType,provinceId,cityId,districtId,mLocation);
		showWaitting(null, getResources().getString(R.string.common_tip_is_waitting), false);
	}
	
	private void doGetMultiVoiceSample()
	{
		// The new transaction id replaces the finished registration's id, so onGetMultiVoiceSample
		// matches this request.
		mTid = FellowService.getInstance().doGetMultiVoiceSample(FellowBaseTransaction.TRANSACTION_GET_MULTI_VOICE_SAMPLE, null);
	}
}
