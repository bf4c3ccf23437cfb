/*
 * Runs the registration screen: phone-and-password sign-up, plus sign-in or sign-up through Weibo,
 * QQ or WeChat accounts. The phone path checks input on every edit to enable the action bar's
 * next-step button, hashes the password and sends a register request. The third-party path
 * authorizes with the social SDK, fetches the profile, then tries a third-party login and falls
 * back to a third-party registration when the account is not found. Each request returns a
 * transaction id, which is stored in a field so that the shared service callback can tell this
 * screen's replies apart.
 */
package com.aldelix.fellow.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.HomeActivity;
import com.aldelix.fellow.activity.RegisterModuleActivity;
import com.aldelix.fellow.activity.WebActivity;
import com.aldelix.fellow.manager.FellowLocationManager;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.FellowDialogUtils;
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

public class RegisterFragment extends BaseFragment {

	private CustomActionBar mActionBar;
	private EditText mAccountInput;
	private EditText mPasswordInput;
	private View mWeiboLoginBtn;
	private View mQQLoginBtn;
	private View mWeixinLoginBtn;
	private TextView mUserAgreementTv;
	private CheckBox mAgreementCb;

	private AlertDialog mAgreementDialog = null;

	/**
	 * Transaction ids of the pending phone register, third-party login and third-party register
	 * requests; each callback acts only when its id matches.
	 */
	private int mRegTid;
	private int mLoginThirdTid;
	private int mRegThirdTid;

	/**
	 * Filled by the first location fix and sent with register requests; stays null if no fix has
	 * arrived yet.
	 */
	private Location mLocation;
	private FellowLocationManager mLocationManager;

	private UMSocialService mController;

	/**
	 * Set by the auth callback (uid, token) and the click handler (type), then read when the
	 * third-party login or register request is built.
	 */
	private String mThirdUid;
	private String mThirdToken;
	private String mThirdType;

	// try to use the third's info when doing register
	private String mThirdAvatorUri;
	private String mThirdScreenName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar = ((RegisterModuleActivity) getActivity()).getCustomActionBar();
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		// Must stay paired with the removeListener call in onDestroy; the service is a shared
		// singleton, so a listener left behind would keep getting callbacks.
		FellowService.getInstance().addListener(mCallback);
		mLocationManager = new FellowLocationManager(
				this.getActivity());
		mLocationManager
				.setOnGetLocationCoor(new FellowLocationManager.IOnGetLocationCoor() {
					@Override
					public void onGetCoor(Location location) {
						mLocation = location;
						// Only one fix is needed, so updates stop as soon as a location arrives.
						mLocationManager.stop();
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActionBar.setMiddleTitle(R.string.register);
		mActionBar.setRightAction(R.string.next_step);
		mActionBar.setRightTextColor(getResources().getColor(R.color.C_CCCCCC));
		// The button starts disabled; setNextStepBtnEnable turns it on once the input is valid.
		mActionBar.setRightTitleEnable(false);
		mActionBar.setRightClickListener(mOnNextStepClick);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reg_or_login, container, false);
		init(view);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
		mLocationManager.stop();
	}

	private void init(View view) {
		mAccountInput = (EditText) view.findViewById(R.id.account_input);
		mAccountInput.setHint(R.string.account_input_phone_hint);
		mAccountInput.addTextChangedListener(mTextWatcher);

		mPasswordInput = (EditText) view.findViewById(R.id.password_input);
		mPasswordInput.addTextChangedListener(mTextWatcher);
		// Only letters and digits can be typed into the password field; see mPasswdFilter.
		mPasswordInput.setFilters(new InputFilter[] { mPasswdFilter });
		
		LinearLayout mAgreementLayout = (LinearLayout) view
                .findViewById(R.id.agreement_layout);
		mAgreementLayout.setVisibility(View.VISIBLE);

		mAgreementCb = (CheckBox) view.findViewById(R.id.agreement_cb);
		mAgreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
				// Checking the box needs no confirmation, but unchecking opens a yes/no dialog;
				// the chosen button's tag decides the final checked state.
				if (isChecked) {
					mAgreementCb.setChecked(isChecked);
				} else {
					mAgreementDialog = FellowDialogUtils.createEgmBtnDialog(
							RegisterFragment.this.getActivity(), null,
							getResources().getString(R.string.agreement_show_tip),
							getResources().getString(R.string.no),
							getResources().getString(R.string.yes),
							new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The dialog helper is expected to tag each button with its
							// DialogInterface button constant; any other tag leaves the box as it
							// is.
							int which = (Integer) view.getTag();
							switch (which) {
							case DialogInterface.BUTTON_NEGATIVE:
								mAgreementCb.setChecked(false);
								break;

							case DialogInterface.BUTTON_POSITIVE:
								mAgreementCb.setChecked(true);
								break;
							}

							if (mAgreementDialog != null &&	mAgreementDialog.isShowing()) {
								mAgreementDialog.dismiss();
								mAgreementDialog = null;
							}
						}
					});
					mAgreementDialog.show();
				}
				// Runs on every change, so unchecking disables the next-step button even while the
				// dialog is still open.
				setNextStepBtnEnable();
			}
		});

		mUserAgreementTv = (TextView) view.findViewById(R.id.user_agreement);
		mUserAgreementTv.setOnClickListener(mOnClick);

		mWeiboLoginBtn = view.findViewById(R.id.weibo_login);
		mWeiboLoginBtn.setOnClickListener(mOnClick);

		mQQLoginBtn = view.findViewById(R.id.qq_login);
		mQQLoginBtn.setOnClickListener(mOnClick);
		
		mWeixinLoginBtn = view.findViewById(R.id.weixin_login);
		mWeixinLoginBtn.setOnClickListener(mOnClick);
		
		// On the "gplay" channel, the QQ button is hidden unless the QQ app is installed.
		if (PlatformUtils.getChannel().equals("gplay") &&
				!PlatformUtils.isInstallApk(getActivity(), "com.tencent.mobileqq")) {
			mQQLoginBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * Enables the next-step button only when the account is a valid phone number, the password
	 * passes the password check and the agreement is ticked; an empty field or an unticked box
	 * keeps it grey and disabled.
	 */
	private void setNextStepBtnEnable() {
		String account = mAccountInput.getText().toString();
		String password = mPasswordInput.getText().toString();

		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)
				&& mAgreementCb.isChecked()) {

			if (FellowTextUtils.isValidatePhoneNum(account)
					&& FellowTextUtils.isPasswordValitdate(password)) {
				mActionBar.setRightTextColor(getResources().getColor(
						R.color.C_FF6000));
				mActionBar.setRightTitleEnable(true);
			} else {
				mActionBar.setRightTextColor(getResources().getColor(
						R.color.C_CCCCCC));
				mActionBar.setRightTitleEnable(false);
			}
		} else {
			mActionBar.setRightTextColor(getResources().getColor(
					R.color.C_CCCCCC));
			mActionBar.setRightTitleEnable(false);
		}
	}

	/**
	 * Receives replies for every request made through the shared service; each method ignores ids
	 * that do not belong to this fragment.
	 */
	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onRegister(int transactionId, String token) {
			if (transactionId == mRegTid) {
				stopWaitting();
				// Clears the id so that a later callback carrying the old id is not handled twice.
				mRegTid = -1;
				RegisterModuleActivity
						.startActivity(getActivity(), 3);
			}
		};

		@Override
		public void onRegisterError(int transactionId, String errCode) {
			if (transactionId == mRegTid) {
				stopWaitting();
				// This error code means the phone number must be verified first, so the current
				// input is hashed again and handed to the verify-code step instead of being shown
				// as a toast.
				if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_REG_VERIFY_CODE"))) {
					String username = mAccountInput.getEditableText().toString();
					String password = mPasswordInput.getEditableText().toString();
					String password_hash = FellowEncryptUtils.getInstance().passwordEncode(password);
					if (FellowTextUtils.isValidatePhoneNum(username)) {
						RegisterModuleActivity.startActivity(getActivity(), RegisterModuleActivity.VERIFY_CODE, username, password_hash, mLocation);
					}
				} else {
					showToast(errCode);
				}
			}
		};

		@Override
		public void onLoginThird(int transactionId, LoginBean bean) {
			if (mLoginThirdTid == transactionId) {
				stopWaitting();
				// An empty token ends the flow with only the waiting dialog closed.
				if (!TextUtils.isEmpty(bean.token)) {
					FellowPrefHelper.putUserToken(bean.token);

					// A "NEW" account goes on to profile setup with the avatar and screen name
					// taken from the platform; any other status goes straight to the home screen.
					if (bean.account.status.equalsIgnoreCase("NEW")) {
						RegisterModuleActivity
								.startActivity(getActivity(), 3,
										mThirdAvatorUri, mThirdScreenName);
					} else {
						HomeActivity.startActivity(getActivity());
					}
				}
			}
		};

		@Override
		public void onLoginThirdError(int transactionId, String errCode) {
			if (mLoginThirdTid == transactionId) {
				stopWaitting();
				// Not found means this third-party account has no user yet, so a third-party
				// registration is sent with the same uid, token and type.
				if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_NOT_FOUND"))) {
					doRegisterThird();
				} else {
					showToast(errCode);
				}
			}
		};

		@Override
		public void onRegThird(int transactionId, String token) {
			if (mRegThirdTid == transactionId) {
				stopWaitting();
				RegisterModuleActivity
						.startActivity(getActivity(), 3,
								mThirdAvatorUri, mThirdScreenName);
			}
		};

		@Override
		public void onRegThirdError(int transactionId, String errCode) {
			if (mRegThirdTid == transactionId) {
				stopWaitting();
				showToast(errCode);
			}
		};
	};

	/**
	 * Rejects a whole insertion if any of its characters is not a letter or digit: returning ""
	 * drops it, and null keeps it. For example, pasting "ab#1" inserts nothing, while "ab1" is
	 * kept as typed.
	 */
	InputFilter mPasswdFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					return "";
				}
			}
			return null;
		}
	};

	private View.OnClickListener mOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.weibo_login:
				mThirdType = "WEIBO";

				// Each platform button sets mThirdType first, because the later login and register
				// requests send it along with the uid and token.
				mController.getConfig().setSsoHandler(
						new SinaSsoHandler(getActivity()));
				doAuthThird(SHARE_MEDIA.SINA);

				break;

			case R.id.qq_login:
				mThirdType = "QQ";
				
				UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(),"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
				qqSsoHandler.addToSocialSDK();
				
				doAuthThird(SHARE_MEDIA.QQ);
				
				break;

			case R.id.user_agreement:
				WebActivity.startActivity(getActivity(), "file:///android_asset/agreement.html", WebActivity.TYPE_NORMAL, false);
				break;

			case R.id.weixin_login:
				mThirdType = "WEIXIN";
				
				UMWXHandler wxHandler = new UMWXHandler(getActivity(), "YOUR_WEIXIN_APP_ID","YOUR_WEIXIN_APP_SECRET");
				wxHandler.addToSocialSDK();
				doAuthThird(SHARE_MEDIA.WEIXIN);

				break;
			}
		}
	};

	private View.OnClickListener mOnNextStepClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The password is hashed before it leaves the fragment; the button is only enabled
			// after setNextStepBtnEnable has passed the input.
			String username = mAccountInput.getEditableText().toString();
			String password = mPasswordInput.getEditableText().toString();
			String password_hash = FellowEncryptUtils.getInstance().passwordEncode(password);
			doRegister(username, password_hash);
		}
	};

	private void doRegister(String username, String password) {
		mRegTid = FellowService.getInstance().doRegister(username, password,
				"", mLocation);
		showWaitting(getResources().getString(R.string.common_tip_is_waitting));
	}

	private void doLoginThird() {
		// Shows no waiting dialog of its own; the one opened when authorization started stays up
		// until a callback closes it.
		mLoginThirdTid = FellowService.getInstance().doLoginThird(
				FellowBaseTransaction.TRANSACTION_LOGIN_THIRD, mThirdUid, mThirdToken,
				mThirdType);
	}

	private void doRegisterThird() {
		mRegThirdTid = FellowService.getInstance().doRegThird(
				FellowBaseTransaction.TRANSACTION_REG_THIRD, mThirdUid, mThirdToken,
				mThirdType, mLocation);
	}

	/**
	 * Starts the chain: authorize, read the uid and token, fetch the profile, then log in. Every
	 * failure or cancel along the way closes the waiting dialog opened in onStart.
	 */
	private void doAuthThird(SHARE_MEDIA platform) {
		mController.doOauthVerify(getActivity(), platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA arg0) {
						showWaitting(getString(R.string.common_tip_is_waitting));
					}

					@Override
					public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
						stopWaitting();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// A missing bundle or an empty uid ends the flow here, because the server
						// requests need the uid.
						if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
							stopWaitting();
							return;
						}

						if (platform == SHARE_MEDIA.SINA) {
							// For Weibo, the access secret is preferred and the access token is
							// the fallback when the secret is empty.
							mThirdToken = value.getString("access_secret");
							if (TextUtils.isEmpty(mThirdToken)) {
								mThirdToken = value.getString("access_token");
							}
						} else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.WEIXIN) {
							mThirdToken = value.getString("access_token");
						}

						mThirdUid = value.getString("uid");
						getPlatformInfo(platform);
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
						// Only status 200 with a non-null map continues to the login; the profile
						// keys differ by platform, and WeChat uses headimgurl and nickname.
						if (status == 200 && info != null) {
							if (platform == SHARE_MEDIA.SINA
									|| platform == SHARE_MEDIA.QQ) {
								mThirdAvatorUri = (String) info.get("profile_image_url");
								mThirdScreenName = (String) info.get("screen_name");
							} else if (platform == SHARE_MEDIA.WEIXIN) {
								mThirdAvatorUri = (String) info.get("headimgurl");
								mThirdScreenName = (String) info.get("nickname");
							}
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
			setNextStepBtnEnable();
		}
	};

	/**
	 * Passes an activity result to the SSO handler registered for its request code; when no
	 * handler matches, the result is dropped.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		UMSsoHandler sso = mController.getConfig().getSsoHandler(requestCode);
		if (sso != null) {
			sso.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
