/*
 * Signs a user in either with account and password or through Weibo, QQ or WeChat using the Umeng
 * social SDK. Typing re-checks both fields and enables the action bar's login button; pressing it
 * sends the account with an encoded password. A third-party tap authorizes with the platform,
 * reads its uid and token, fetches the avatar and screen name, and tries a third-party login. A
 * not-found error leads to a third-party registration that also sends the last location fix. Each
 * request kind keeps its own transaction id so mCallback can tell replies apart, and accepted
 * logins store the token and open registration or the home screen.
 */
package com.aldelix.fellow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.ForgetPasswdModuleActivity;
import com.aldelix.fellow.activity.HomeActivity;
import com.aldelix.fellow.activity.NewLoginActivity;
import com.aldelix.fellow.activity.RegisterModuleActivity;
import com.aldelix.fellow.manager.FellowLocationManager;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.FellowEncryptUtils;
import com.aldelix.fellow.utils.FellowErrorUtils;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.utils.PlatformUtils;
import com.aldelix.fellow.widget.CustomActionBar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

public class LoginFragment extends BaseFragment {

	private EditText mAccountInput;
	private EditText mPasswordInput;
	private TextView mForgetPasswdTv;
	private View mWeiboLoginBtn;
	private View mQQLoginBtn;
	private View mWeixinLoginBtn;
	/**
	 * Null until the location manager reports a first fix; it is read only when registering a
	 * third-party account.
	 */
	private Location mLocation;
	private FellowLocationManager mLocationManager;

	/**
	 * These third-party fields carry state between the asynchronous steps: the type is set on the
	 * click, uid and token in the auth callback, and avatar and screen name in the info callback.
	 */
	private String mThirdUid;
	private String mThirdToken;
	private String mThirdAvatorUri;
	private String mThirdScreenName;
	private String mThirdType;

	private CustomActionBar mActionBar;

	private UMSocialService mController;

	/**
	 * Separate ids for password login, third-party login and third-party registration, each
	 * compared against the transaction id of the matching reply.
	 */
	private int mTid;
	private int mLoginThirdTid;
	private int mRegThirdTid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host must be a NewLoginActivity; the bar is fetched here so that onActivityCreated
		// can set it up.
		mActionBar = ((NewLoginActivity) getActivity()).getCustomActionBar();

		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		FellowService.getInstance().addListener(mCallback);

		mLocationManager = new FellowLocationManager(
				getActivity());
		mLocationManager
				.setOnGetLocationCoor(new FellowLocationManager.IOnGetLocationCoor() {

					@Override
					public void onGetCoor(Location location) {
						// One fix is enough, so updates stop after the first.
						mLocation = location;
						mLocationManager.stop();
					}

				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActionBar.setRightAction(R.string.login);
		// Starts gray and disabled. Only text changes, through setLoginBtnEnable, recolor and enable it.
		mActionBar.setRightTextColor(getResources().getColor(R.color.C_CCCCCC));
		mActionBar.setRightTitleEnable(false);
		mActionBar.setRightClickListener(mLoginClick);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reg_or_login, container,
				false);

		init(view);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		FellowService.getInstance().removeListener(mCallback);
		// This also stops updates when no fix ever arrived.
		mLocationManager.stop();
	}

	private void init(View view) {
		mAccountInput = (EditText) view.findViewById(R.id.account_input);
		mAccountInput.addTextChangedListener(mTextWatcher);

		mPasswordInput = (EditText) view.findViewById(R.id.password_input);
		mPasswordInput.addTextChangedListener(mTextWatcher);
		// setFilters replaces the field's filter list, leaving only the letters-and-digits filter.
		mPasswordInput.setFilters(new InputFilter[] { mPasswdFilter });

		mForgetPasswdTv = (TextView) view.findViewById(R.id.forget_password);
		mForgetPasswdTv.setVisibility(View.VISIBLE);
		mForgetPasswdTv.setOnClickListener(mOnClick);

		mWeiboLoginBtn = view.findViewById(R.id.weibo_login);
		mWeiboLoginBtn.setOnClickListener(mOnClick);

		mQQLoginBtn = view.findViewById(R.id.qq_login);
		mQQLoginBtn.setOnClickListener(mOnClick);

		mWeixinLoginBtn = view.findViewById(R.id.weixin_login);
		mWeixinLoginBtn.setOnClickListener(mOnClick);

		// On the gplay channel the QQ button is hidden when the QQ app is not installed.
		if (PlatformUtils.getChannel().equals("gplay")
				&& !PlatformUtils.isInstallApk(getActivity(),
						"com.tencent.mobileqq")) {
			mQQLoginBtn.setVisibility(View.GONE);
		}
	}

	private void setLoginBtnEnable() {
		String account = mAccountInput.getText().toString();
		String password = mPasswordInput.getText().toString();
		// Enabled only when both fields are non-empty, the account passes the phone or address
		// check, and the password passes its own check.
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)
				&& (FellowTextUtils.isValidatePhoneNum(account) || FellowTextUtils.isValidAddress(account))
				&& FellowTextUtils.isPasswordValitdate(password)) {
			mActionBar.setRightTextColor(getResources()
					.getColor(R.color.C_FF6000));
			mActionBar.setRightTitleEnable(true);
		} else {
			mActionBar.setRightTextColor(getResources().getColor(
					R.color.C_CCCCCC));
			mActionBar.setRightTitleEnable(false);
		}
	}
	
	// only letters and digits are accepted in the password
	InputFilter mPasswdFilter = new InputFilter() {
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Returning an empty string drops the whole inserted chunk, so pasting "ab#1" inserts
			// nothing; returning null keeps the input unchanged.
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

	private void doLogin() {
		String username = mAccountInput.getEditableText().toString();
		String password = mPasswordInput.getEditableText().toString();
		// Only the encoded form is passed to doLogin.
		String hash_password = FellowEncryptUtils.getInstance().passwordEncode(
				password);

		mTid = FellowService.getInstance().doLogin(username, hash_password);
		showWaitting(null, getResources().getString(R.string.common_tip_is_waitting), false);
	}

	private void doLoginThird() {
		mLoginThirdTid = FellowService.getInstance().doLoginThird(
				FellowBaseTransaction.TRANSACTION_LOGIN_THIRD, mThirdUid, mThirdToken,
				mThirdType);
	}

	private void doRegisterThird() {
		// mLocation may still be null here if no fix has arrived.
		mRegThirdTid = FellowService.getInstance().doRegThird(
				FellowBaseTransaction.TRANSACTION_REG_THIRD, mThirdUid, mThirdToken,
				mThirdType, mLocation);
	}

	private void doAuthThird(final SHARE_MEDIA platform) {
		mController.doOauthVerify(getActivity(), platform,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA arg0) {
						// Each callback below that ends the flow dismisses this dialog; on success
						// it stays up until the third-party login reply.
						showWaitting(getResources().getString(
								R.string.common_tip_is_waitting));
					}

					@Override
					public void onError(SocializeException arg0,
							SHARE_MEDIA arg1) {
						stopWaitting();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// Without a uid the flow stops here.
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							if (platform == SHARE_MEDIA.SINA) {
								// Weibo prefers access_secret and falls back to access_token when
								// that is empty.
								mThirdToken = value.getString("access_secret");
								if (TextUtils.isEmpty(mThirdToken)) {
									mThirdToken = value.getString("access_token");
								}
							} else if (platform == SHARE_MEDIA.QQ
									|| platform == SHARE_MEDIA.WEIXIN) {
								mThirdToken = value.getString("access_token");
							}

							mThirdUid = value.getString("uid");

							getPlatformInfo(platform);
						} else {
							stopWaitting();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA arg0) {
						stopWaitting();
					}

				});
	}

	private void getPlatformInfo(final SHARE_MEDIA platform) {
		mController.getPlatformInfo(getActivity(), platform,
				new SocializeListeners.UMDataListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Anything other than status 200 with data ends the flow without a login
						// attempt.
						if (status == 200 && info != null) {
							if (platform == SHARE_MEDIA.SINA
									|| platform == SHARE_MEDIA.QQ) {
								mThirdAvatorUri = (String) info
										.get("profile_image_url");
								mThirdScreenName = (String) info
										.get("screen_name");
							} else if (platform == SHARE_MEDIA.WEIXIN) {
								mThirdAvatorUri = (String) info
										.get("headimgurl");
								mThirdScreenName = (String) info.get("nickname");
							}
							// Avatar and screen name are kept only for the registration screen;
							// the login request itself sends uid, token and type.
							doLoginThird();
						} else {
							stopWaitting();
						}
					}
				});
	}

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Each edit to either field re-runs the enable check.
			setLoginBtnEnable();
		}
	};

	private View.OnClickListener mOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.weibo_login:
				mThirdType = "WEIBO";
				// Weibo sets its SSO handler on the controller config, while QQ and WeChat add
				// their handlers to the SDK before authorizing.
				mController.getConfig().setSsoHandler(new SinaSsoHandler(getActivity()));
				doAuthThird(SHARE_MEDIA.SINA);
				break;

			case R.id.qq_login:
				mThirdType = "QQ";
				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(
						getActivity(), "YOUR_QQ_APP_ID",
						"YOUR_QQ_APP_KEY");
				qqSsoHandler.addToSocialSDK();
				doAuthThird(SHARE_MEDIA.QQ);
				break;

			case R.id.forget_password:
				// Opens the account-entry step with empty extra values.
				ForgetPasswdModuleActivity.startActivity(getActivity(), ForgetPasswdModuleActivity.ENTER_ACCOUNT,
						"", "");
				break;

			case R.id.weixin_login:
				mThirdType = "WEIXIN";
				UMWXHandler wxHandler = new UMWXHandler(getActivity(),
						"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
				wxHandler.addToSocialSDK();

				doAuthThird(SHARE_MEDIA.WEIXIN);
				break;

			default:
				break;
			}
		}
	};

	private View.OnClickListener mLoginClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			doLogin();
		}
	};

	private FellowCallBack mCallback = new FellowCallBack() {

		@Override
		public void onLogin(int transactionId, LoginBean loginBean) {
			if (mTid == transactionId) {
				stopWaitting();
				mTid = -1;
				// An empty token just closes the dialog, with no navigation.
				if (!TextUtils.isEmpty(loginBean.token)) {
					FellowPrefHelper.putUserToken(loginBean.token);
					// An account whose status is NEW, compared without case, goes on to fill in
					// basic info; any other status goes to the home screen.
					if (loginBean.account.status.equalsIgnoreCase("NEW")) {
						RegisterModuleActivity.startActivity(getActivity(), RegisterModuleActivity.BASIC_INFO);
					} else {
						HomeActivity.startActivity(getActivity());
					}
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
			if (mLoginThirdTid == transactionId) {
				stopWaitting();
				if (!TextUtils.isEmpty(bean.token)) {
					FellowPrefHelper.putUserToken(bean.token);
					// A new third-party account also passes the platform's avatar and screen name
					// to registration.
					if (bean.account.status.equalsIgnoreCase("NEW")) {
							RegisterModuleActivity.startActivity(getActivity(), RegisterModuleActivity.BASIC_INFO,
									mThirdAvatorUri, mThirdScreenName);
					} else {
						HomeActivity.startActivity(getActivity());
					}
				}
			}
		}

		@Override
		public void onLoginThirdError(int transactionId, String errCode) {
			if (mLoginThirdTid == transactionId) {
				stopWaitting();
				// an unknown third-party account gets registered first
				if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_NOT_FOUND"))) {
					// The match works only if errCode equals the text getErrorMessage returns for
					// F_NOT_FOUND, since the reply carries message text rather than a code.
					doRegisterThird();
				} else {
					showToast(errCode);
				}
			}
		}

		@Override
		public void onRegThird(int transactionId, String token) {
			if (mRegThirdTid == transactionId) {
				stopWaitting();
				// Opens registration with the avatar and screen name taken from the platform.
				RegisterModuleActivity.startActivity(getActivity(), RegisterModuleActivity.BASIC_INFO,
						mThirdAvatorUri, mThirdScreenName);
			}
		}

		@Override
		public void onRegThirdError(int transactionId, String errCode) {
			if (mRegThirdTid == transactionId) {
				stopWaitting();
				showToast(errCode);
			}
		}

	};

	/**
	 * Passes an activity result to the SSO handler that the controller config holds for
	 * requestCode; a result with no handler is ignored.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
