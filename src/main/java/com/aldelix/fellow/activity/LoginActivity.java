/*
 * Signs a user in, either with an account and password or through QQ or Weibo OAuth, reusing the
 * registration layout with its register-only sections hidden. Every server request goes through
 * the shared FellowService, whose callback is registered in onCreate and removed in onDestroy.
 * mTid holds the id of the one outstanding request, so answers for other transactions are ignored.
 * The third-party path chains OAuth verification, a profile fetch and a third-party login. A
 * successful login stores the token, then opens home or, for a "NEW" account, fetches voice
 * samples that choose the next screen.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.meta.GetMultiVoiceSampleBean;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.FellowEncryptUtils;
import com.aldelix.fellow.utils.FellowErrorUtils;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.PlatformUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

public class LoginActivity extends FellowMasterActivity {

	private EditText mAccountInput;
	private EditText mPasswordInput;
	private LinearLayout mPasswordReInputLayout;
	private LinearLayout mHometownLayout;
	private LinearLayout mAgreeMentLayout;
	private TextView mLogin;

	/**
	 * Buttons for QQ and Weibo sign-in respectively.
	 */
	private TextView mTxLogin, mSinaLogin;

	private UMSocialService mController;
	/**
	 * Third-party state filled in step by step during OAuth, then sent with the third-party login
	 * or handed to the registration and follow-up screens.
	 */
	private String mThirdType;
	private String mThirdUid;
	private String mThirdToken;
	private String mThirdAvatorUri;
	private String mThirdScreenName;

	/**
	 * Id returned by the latest FellowService request; set to -1 once its answer is handled, and
	 * every callback compares its transaction id against it.
	 */
	private int mTid;

	/**
	 * Opens the screen with a slide-in from the right, matching the slide-out set as the finish
	 * animation in onCreate.
	 */
	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setActivityFinishAnim(R.anim.push_right_out);
		// Registered before init so the listener is in place before any request can be issued;
		// onDestroy removes it again.
		FellowService.getInstance().addListener(mCallback);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}

	private void init() {
		super.setCustomActionBar();
		getCustomActionBar().setMiddleTitle(R.string.login);

		// One social service instance serves OAuth, the profile fetch and the SSO handler lookup
		// in onActivityResult, so all three must use this field.
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");

		mAccountInput = (EditText) findViewById(R.id.account_input);
		mAccountInput.addTextChangedListener(mTextWatcher);
		mPasswordInput = (EditText) findViewById(R.id.password_input);
		mPasswordInput.addTextChangedListener(mTextWatcher);
		mPasswordReInputLayout = (LinearLayout) findViewById(R.id.password_re_input_layout);
		// The register layout is shared, so the password-confirm, hometown and agreement sections
		// are hidden for login.
		mPasswordReInputLayout.setVisibility(View.GONE);
		mHometownLayout = (LinearLayout) findViewById(R.id.hometown_select_layout);
		mHometownLayout.setVisibility(View.GONE);
		mAgreeMentLayout = (LinearLayout) findViewById(R.id.agreement_layout);
		mAgreeMentLayout.setVisibility(View.GONE);

		mLogin = (TextView) findViewById(R.id.finish);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLogin.getLayoutParams();
		// Pushes the login button 55dp below the inputs, converted to pixels for this screen
		// density.
		lp.setMargins(0, PlatformUtils.dip2px(this, 55.0F), 0, 0);
		mLogin.setLayoutParams(lp);
		mLogin.setText(R.string.login);
		mLogin.setOnClickListener(mOnClick);

		mTxLogin = (TextView) findViewById(R.id.qq_login);
		mTxLogin.setOnClickListener(mOnClick);
		// On the "gplay" channel the QQ button is hidden when the QQ app is not installed; on
		// other channels it always shows.
		if (PlatformUtils.getChannel().equals("gplay") && !PlatformUtils.isInstallApk(this, "com.tencent.mobileqq"))
			mTxLogin.setVisibility(View.GONE);
		mSinaLogin = (TextView) findViewById(R.id.weibo_login);
		mSinaLogin.setOnClickListener(mOnClick);
	}

	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.finish:
				doLogin();
				break;
			case R.id.qq_login: {
				// Set before OAuth starts because the type travels with the later third-party
				// login and registration calls.
				mThirdType = "QQ";
				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
										LoginActivity.this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
				qqSsoHandler.addToSocialSDK();
				doLoginThird(SHARE_MEDIA.QQ);
			}
				break;
			case R.id.weibo_login: {
				mThirdType = "WEIBO";
				mController.getConfig().setSsoHandler(new SinaSsoHandler(LoginActivity.this));
				doLoginThird(SHARE_MEDIA.SINA);
			}
				break;
			}
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// do nothing.
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// do nothing.
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Revalidates after every edit of either field, so the button state always matches the
			// current text.
			setLoginBtnEnable();
		}
	};

	/**
	 * 设置登录按钮是否可用
	 */
	private void setLoginBtnEnable() {
		// 账号可以是手机号或邮箱地址
		String account = mAccountInput.getText().toString();
		String password = mPasswordInput.getText().toString();

		// Checks run in order: both fields filled, then the account must pass the phone-number or
		// address check, then the password rule; any failure disables login.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			mLogin.setEnabled(false);
		} else if (!FellowTextUtils.isValidatePhoneNum(account) && !FellowTextUtils.isValidAddress(account)) {
			mLogin.setEnabled(false);
		} else if (!FellowTextUtils.isPasswordValitdate(password)) {
			mLogin.setEnabled(false);
		} else {
			mLogin.setEnabled(true);
		}
	}

	private void doLogin() {
		String username = mAccountInput.getEditableText().toString();
		String password = mPasswordInput.getEditableText().toString();
		// Only the encoded password is sent; the waiting dialog stays until a login callback
		// dismisses it.
		String hash_password = FellowEncryptUtils.getInstance().passwordEncode(password);
		mTid = FellowService.getInstance().doLogin(username, hash_password);
		showWaitting(null, getResources().getString(R.string.common_tip_is_waitting), false);
	}

	private void doGetMultiVoiceSample() {
		mTid = FellowService.getInstance().doGetMultiVoiceSample(FellowBaseTransaction.TRANSACTION_GET_MULTI_VOICE_SAMPLE, null);
	}

	private void doLoginThird(SHARE_MEDIA platform) {

		mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
				// do nothing.
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				// do nothing.
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Continues only when a uid came back; errors, cancellation or a missing uid leave
				// the screen unchanged with no dialog shown.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {

					mThirdToken = value.getString("access_token");
					mThirdUid = value.getString("uid");

					showWaitting(getString(R.string.logining));
					
					// Profile data is fetched before logging in so avatar and screen name are
					// ready for registration or the follow-up screens.
					getPlatformInfo(platform);
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				// do nothing.
			}
		});
	}

	private void getPlatformInfo(SHARE_MEDIA platform) {
		mController.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Needs status 200 and a non-null map; otherwise the dialog is dismissed and no
				// login request is sent.
				if (status == 200 && info != null) {

					mThirdAvatorUri = (String) info.get("profile_image_url");
					mThirdScreenName = (String) info.get("screen_name");
					doLoginThird();
				} else {
					stopWaitting();
				}
			}
		});
	}

	private void doLoginThird() {
		mTid = FellowService.getInstance().doLoginThird(FellowBaseTransaction.TRANSACTION_LOGIN_THIRD, mThirdUid, mThirdToken,
				mThirdType);
	}

	@Override
	protected void onActivityResult(int requstCode, int resultCode, Intent data) {
		super.onActivityResult(requstCode, resultCode, data);
		// SSO authorization returns through the activity result, so it is forwarded to the handler
		// registered for that request code to finish the OAuth flow.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requstCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requstCode, resultCode, data);
		}
	}

	private FellowCallBack mCallback = new FellowCallBack() {

		@Override
		public void onLogin(int transactionId, LoginBean bean) {
			// Answers to any other transaction id are ignored.
			if (mTid == transactionId) {
				stopWaitting();
				mTid = -1;

				if (!TextUtils.isEmpty(bean.token)) {
					FellowPrefHelper.putUserToken(bean.token);

					// Status is compared ignoring case; a new account goes on to the voice-sample
					// request, whose answer picks the next screen, while an empty token only
					// dismisses the dialog.
					if (bean.account.status.equalsIgnoreCase("NEW"))
						doGetMultiVoiceSample();
					else
						HomeActivity.startActivity(LoginActivity.this);
				}
			}
		}

		@Override
		public void onLoginError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				stopWaitting();
				mTid = -1;

				showToast(errCode);
			}
		}

		@Override
		public void onLoginThird(int transactionId, LoginBean bean) {
			if (mTid == transactionId) {
				stopWaitting();
				mTid = -1;
				// Same handling as password login: store the token, then route by account status.
				if (!TextUtils.isEmpty(bean.token)) {
					FellowPrefHelper.putUserToken(bean.token);

					if (bean.account.status.equalsIgnoreCase("NEW"))
						doGetMultiVoiceSample();
					else
						HomeActivity.startActivity(LoginActivity.this);
				}
			}
		}

		@Override
		public void onLoginThirdError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				stopWaitting();
				// The error text is compared with the message mapped from "F_NOT_FOUND"; on a
				// match, registration opens with the collected uid, token, type, avatar and name,
				// and any other error is shown as a toast.
				if (errCode.equals(FellowErrorUtils.getErrorMessage("F_NOT_FOUND"))) {
					ThirdRegisterActivity.startActivity(LoginActivity.this, mThirdUid, mThirdToken, mThirdType, mThirdAvatorUri,
							mThirdScreenName);
				} else {
					showToast(errCode);
				}
			}
		}

		@Override
		public void onGetMultiVoiceSample(int transactionId, GetMultiVoiceSampleBean bean) {
			if (mTid == transactionId) {
				mTid = -1;

				// With no items, basic-info registration opens; otherwise the first item's
				// dialectName goes to the challenge screen. After a password login, the avatar and
				// name stay null unless an earlier third-party attempt in this activity set them.
				if (bean.itemArray.length <= 0) { // 如果没有方言音区
					stopWaitting();
					RegBasicInfoActivity.startActivity(LoginActivity.this, false, mThirdAvatorUri, mThirdScreenName); 
				} else {
					String provinceValue = bean.itemArray[0].dialectName;
					GameChallengeHomeActivity.startActivity(LoginActivity.this, provinceValue, mThirdAvatorUri, mThirdScreenName);
				}
			}
		}

		@Override
		public void onGetMultiVoiceSampleError(int transactonId, String errCode) {
			if (mTid == transactonId) {
				stopWaitting();
				mTid = -1;

				showToast(errCode);
			}
		}

	};
}
