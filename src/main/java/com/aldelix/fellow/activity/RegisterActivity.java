/*
 * Registers a new account from an account name, a password typed twice and a hometown, or signs in
 * through QQ or Weibo OAuth via the Umeng social SDK. Both paths send requests through the shared
 * FellowService singleton, whose listener mCallback is added in onCreate and removed in onDestroy.
 * Each request stores its transaction id in mTid, so callbacks act only on the reply to the
 * request this screen last sent. Once a token arrives it is saved, and a voice-sample request then
 * chooses between RegBasicInfoActivity and GameChallengeHomeActivity. The third-party path runs
 * OAuth verify, then a profile fetch, then the server login, and ends in HomeActivity, the
 * voice-sample step or ThirdRegisterActivity.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.database.LocationPair;
import com.aldelix.fellow.manager.FellowLocationManager;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.meta.GetMultiVoiceSampleBean;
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
import com.aldelix.fellow.view.HometownPicker;
import com.aldelix.fellow.widget.HometownPickerDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;

public class RegisterActivity extends FellowMasterActivity {

    /**
     * When true, the finish button skips registration and opens the game challenge home with
     * whatever provinceValue holds at that moment.
     */
    private boolean isDebug = false;

    private EditText mAccountInput;
    private EditText mPasswordInput;
    private EditText mPasswrodReInput;
    private TextView mHometown;
    private TextView mAgreement;
    private CheckBox mAgreementCb;
    private LinearLayout mHometownLayout;
    /**
     * The three hometown keys stay at -1 until the picker reports a choice, and isHometownValidate
     * requires all of them to be 0 or more.
     */
    private int provinceId = -1;
    private int cityId = -1;
    private int districtId = -1;
    private TextView mFinishRegister;
    /**
     * First set to the picked province name, then replaced by the first dialect name in the
     * voice-sample reply before it is passed on.
     */
    private String provinceValue;
    /**
     * Id of the pending FellowService request; a callback acts only when its transaction id
     * matches, and most handlers then reset it to -1 so a repeated reply is dropped.
     */
    private int mTid;

    private AlertDialog mAgreementDialog = null;
    private TextView mTxLogin;
    private TextView mSinaLogin;
    private UMSocialService mController;
    /**
     * The third-party fields are filled by the OAuth and profile callbacks and later forwarded to
     * the server login and to the next screen.
     */
    private String mThirdToken;
    private String mThirdType;
    private String mThirdUid;
    private String mThirdAvatorUri;
    private String mThirdScreenName;
    /**
     * Stays null until the location manager reports a position, and is sent to doRegister as it is
     * at that time.
     */
    private Location mLocation;
    private FellowLocationManager mLocationManager;

    private View.OnClickListener mOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.finish:
                    if (isDebug) {
                        GameChallengeHomeActivity.startActivity(RegisterActivity.this, provinceValue, null, null);
                    } else {
                        doRegister();
                    }
                    break;
                case R.id.hometown_select_layout:
                    showHometownDialog();
                    break;

                case R.id.qq_login:
                    // The type string is stored before auth starts because doLoginThird sends it
                    // to the server and the not-found path forwards it to ThirdRegisterActivity.
                    mThirdType = "QQ";
                    // 添加QQ支持
                    UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(RegisterActivity.this,
                            "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                    // The QQ handler is added to the SDK on each click, before doLoginThird starts
                    // the OAuth flow.
                    qqSsoHandler.addToSocialSDK();

                    doLoginThird(SHARE_MEDIA.QQ);
                    break;

                case R.id.weibo_login:
                    mThirdType = "WEIBO";
                    // The Sina handler is put on the controller config so that onActivityResult
                    // can find it by request code and hand it the auth result.
                    mController.getConfig().setSsoHandler(
                            new SinaSsoHandler(RegisterActivity.this));
                    doLoginThird(SHARE_MEDIA.SINA);
                    break;
            }

        }
    };

    /**
     * Attached to all three text fields so that any edit re-runs the finish-button check.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            setFinishBtnEnable();
        }
    };

    public static void startActivity(Activity context) {

        Intent intent = new Intent(context, RegisterActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();

        setActivityFinishAnim(R.anim.push_right_out);

        // The listener is added before any request can be sent, so no reply is missed; onDestroy
        // removes it again.
        FellowService.getInstance().addListener(mCallback);

        mLocationManager = new FellowLocationManager(this);
        // The callback stops the manager after the first fix, so mLocation keeps the first
        // location reported.
        mLocationManager.setOnGetLocationCoor(new FellowLocationManager.IOnGetLocationCoor() {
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
        FellowService.getInstance().removeListener(mCallback);
        if (mLocationManager != null) {
            mLocationManager.stop();
        }
    }

    private FellowCallBack mCallback = new FellowCallBack() {
        /********************************* 注册消息 ************************************/
        @Override
        public void onRegister(int transactionId, String token) {
            // The waiting dialog is hidden before the id check, so a register reply for any
            // transaction closes it.
            stopWaitting();
            if (transactionId == mTid) {
                mTid = -1;
                // With an empty token mTid is already -1 and nothing opens, so the user stays on
                // this screen.
                if (!TextUtils.isEmpty(token)) {
                    // 保存Token
                    FellowPrefHelper.putUserToken(token);
                    // The new request replaces mTid, so the next match happens in
                    // onGetMultiVoiceSample; the waiting dialog is not shown again for it.
                    doGetMultiVoiceSample();
                }
            }
        }

        @Override
        public void onRegisterError(int transactionId, String errCode) {
            stopWaitting();
            if (transactionId == mTid) {
                mTid = -1;
                showToast(errCode);
            }
        }

        @Override
        public void onGetMultiVoiceSample(int transactionId, GetMultiVoiceSampleBean bean) {
            if (mTid == transactionId) {
                mTid = -1;
                // An empty sample list sends the user to the basic-info screen; otherwise only the
                // first item's dialect name is used, e.g. with two items the second is ignored.
                if (bean.itemArray.length <= 0) {
                    stopWaitting();
                    RegBasicInfoActivity.startActivity(RegisterActivity.this, false,
                            mThirdAvatorUri, mThirdScreenName);
                } else {
                    provinceValue = bean.itemArray[0].dialectName;
                    GameChallengeHomeActivity.startActivity(RegisterActivity.this,
                            provinceValue, mThirdAvatorUri, mThirdScreenName);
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

        /********************************* 第三方登录 ************************************/
        @Override
        public void onLoginThird(int transactionId, LoginBean bean) {
            if (mTid == transactionId) {
                stopWaitting();
                mTid = -1;
                if (!TextUtils.isEmpty(bean.token)) {
                    // 保存Token
                    FellowPrefHelper.putUserToken(bean.token);
                    // The status check ignores case, so "new" and "New" also count as a fresh
                    // account that still needs the voice-sample step.
                    if (bean.account.status.equalsIgnoreCase("NEW")) {
                        doGetMultiVoiceSample();
                    } else {
                        HomeActivity.startActivity(RegisterActivity.this);
                    }
                }
            }
        }

        @Override
        public void onLoginThirdError(int transactionId, String errCode) {
            if (mTid == transactionId) {
                stopWaitting();
                // The error arrives as message text, so it is compared with the message for
                // "F_NOT_FOUND"; a third-party account the server doesn't know goes to
                // ThirdRegisterActivity with the uid, token, type, avatar and screen name.
                if (errCode.equals(FellowErrorUtils.getErrorMessage("F_NOT_FOUND"))) {
                    ThirdRegisterActivity.startActivity(RegisterActivity.this, mThirdUid,
                            mThirdToken, mThirdType, mThirdAvatorUri, mThirdScreenName);
                } else {
                    showToast(errCode);
                }
            }
        }
    };

    /**
     * Looks up and wires every view, so it must run after setContentView in onCreate.
     */
    private void init() {

        super.setCustomActionBar();

        getCustomActionBar().setMiddleTitle(getString(R.string.register));

        // One controller serves the OAuth verify, profile fetch and SSO handler lookup below.
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");

        mAccountInput = (EditText) findViewById(R.id.account_input);
        mAccountInput.addTextChangedListener(mTextWatcher);

        mPasswordInput = (EditText) findViewById(R.id.password_input);
        mPasswordInput.addTextChangedListener(mTextWatcher);
        mPasswrodReInput = (EditText) findViewById(R.id.password_re_input);
        mPasswrodReInput.addTextChangedListener(mTextWatcher);
        mAgreement = (TextView) findViewById(R.id.user_agreement);
        mAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebActivity.startActivity(RegisterActivity.this,
                        "file:///android_asset/agreement.html", WebActivity.TYPE_NORMAL, false);
            }
        });

        mHometownLayout = (LinearLayout) findViewById(R.id.hometown_select_layout);
        mHometownLayout.setOnClickListener(mOnClick);
        mHometown = (TextView) findViewById(R.id.hometown_input);

        mAgreementCb = (CheckBox) findViewById(R.id.agreement_cb);
        // Checking the box keeps it checked; unchecking it opens a yes/no dialog in which yes
        // checks it again and no leaves it unchecked.
        mAgreementCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    // Setting the state the box already has causes no change, so this does not
                    // call the listener again.
                    mAgreementCb.setChecked(isChecked);
                } else {
                    mAgreementDialog = FellowDialogUtils.createEgmBtnDialog(RegisterActivity.this, null,
                            getResources().getString(R.string.agreement_show_tip),
                            getResources().getString(R.string.no),
                            getResources().getString(R.string.yes),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The button's tag is read as one of the DialogInterface
                                    // button constants to tell which button was pressed.
                                    int which = (Integer) view.getTag();
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            mAgreementCb.setChecked(true);
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            mAgreementCb.setChecked(false);
                                            break;
                                        case DialogInterface.BUTTON_NEUTRAL:
                                            break;
                                    }

                                    // The dialog is dismissed and the field cleared, so the next
                                    // uncheck builds a new dialog.
                                    if (mAgreementDialog != null && mAgreementDialog.isShowing()) {
                                        mAgreementDialog.dismiss();
                                        mAgreementDialog = null;
                                    }
                                }
                            });
                    mAgreementDialog.show();
                }

                // Runs in both branches; while the dialog is open the box is unchecked, so the
                // finish button stays disabled until yes is chosen.
                setFinishBtnEnable();
            }
        });

        mFinishRegister = (TextView) findViewById(R.id.finish);
        mFinishRegister.setOnClickListener(mOnClick);

        mTxLogin = (TextView) findViewById(R.id.qq_login);
        mTxLogin.setOnClickListener(mOnClick);
        if (PlatformUtils.getChannel().equals("gplay")) {
            if (!PlatformUtils.isInstallApk(this, "com.tencent.mobileqq")) {
                mTxLogin.setVisibility(View.GONE);
            }
        }

        mSinaLogin = (TextView) findViewById(R.id.weibo_login);
        mSinaLogin.setOnClickListener(mOnClick);
    }

    /**
     * Enables finish only when all three fields are non-empty, the agreement is checked, the
     * account is a valid phone number or address, the password passes FellowTextUtils and a
     * hometown is set. The confirmation field is only checked for being non-empty; a mismatch is
     * caught in doRegister.
     */
    private void setFinishBtnEnable() {
        String account = mAccountInput.getText().toString();
        String password = mPasswordInput.getText().toString();
        String duplicate = mPasswrodReInput.getText().toString();

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(duplicate) || !mAgreementCb.isChecked()) {
            mFinishRegister.setEnabled(false);
        } else if ((FellowTextUtils.isValidatePhoneNum(account)
                || FellowTextUtils.isValidAddress(account))
                && FellowTextUtils.isPasswordValitdate(password)
                && isHometownValidate()) {
            mFinishRegister.setEnabled(true);
        } else {
            mFinishRegister.setEnabled(false);
        }
    }

    private boolean isHometownValidate() {
        if (provinceId >= 0 && cityId >= 0 && districtId >= 0)
            return true;

        return false;
    }

    /**
     * Stores the keys of the picked province, city and district for the register request, and
     * their names for display.
     */
    private HometownPickerDialog.OnHometownSetListener mOnHometownSetCallback = new HometownPickerDialog.OnHometownSetListener() {

        @Override
        public void onHometownSet(HometownPicker view, LocationPair province, LocationPair city,
                                  LocationPair district) {

            provinceId = province.key;
            cityId = city.key;
            districtId = district.key;
            updateHometown(province.value, city.value, district.value);

            provinceValue = province.value;
        }
    };

    private void showHometownDialog() {
        HometownPickerDialog mDialog = new HometownPickerDialog(this, mOnHometownSetCallback, "", "",
                "");
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setTitle(R.string.your_hometown);
        mDialog.showDialog();
    }

    /**
     * Joins the non-empty names with an en dash, e.g. province "A", an empty city and district "C"
     * give "A–C", then rechecks the finish button because a hometown now exists.
     */
    private void updateHometown(String province, String city, String district) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(province)) {
            sb.append(province);
        }
        if (!TextUtils.isEmpty(city)) {
            sb.append("–").append(city);
        }
        if (!TextUtils.isEmpty(district)) {
            sb.append("–").append(district);
        }
        mHometown.setText(sb.toString());
        setFinishBtnEnable();
    }

    /**
     * A mismatch between the password and its confirmation only shows a toast and sends nothing.
     * Otherwise the password is encoded with FellowEncryptUtils and sent with the three hometown
     * keys and the current mLocation, and the waiting dialog opens after mTid is set.
     */
    private void doRegister() {
        String username = mAccountInput.getEditableText().toString();
        String password = mPasswordInput.getEditableText().toString();
        String duplicate = mPasswrodReInput.getEditableText().toString();
        if (!password.equals(duplicate)) {
            showToast(R.string.mismatch_password);
        } else {
            String hash_password = FellowEncryptUtils.getInstance().passwordEncode(password);
            mTid = FellowService.getInstance().doRegister(username, hash_password, provinceId,
                    cityId, districtId, mLocation);
            showWaitting(null, getResources().getString(R.string.common_tip_is_waitting), false);
        }
    }

    /**
     * The reply comes back through onGetMultiVoiceSample or onGetMultiVoiceSampleError, which
     * match it against this mTid.
     */
    private void doGetMultiVoiceSample() {
        mTid = FellowService.getInstance()
                .doGetMultiVoiceSample(FellowBaseTransaction.TRANSACTION_GET_MULTI_VOICE_SAMPLE, null);
    }

    /**
     * Only onComplete acts, and only when the result bundle has a non-empty uid; error and cancel
     * do nothing, and no waiting dialog is open at that point.
     */
    private void doLoginThird(SHARE_MEDIA platform) {
        mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA arg0) {
            }

            @Override
            public void onError(SocializeException arg0, SHARE_MEDIA arg1) {
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // The uid and access token are kept for doLoginThird, and the waiting dialog opens
                // before the profile fetch begins.
                if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
                    mThirdToken = value.getString("access_token");
                    mThirdUid = value.getString("uid");
                    showWaitting(getString(R.string.logining));
                    getPlatformInfo(platform);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA arg0) {
            }
        });
    }

    private void getPlatformInfo(SHARE_MEDIA platform) {
        // A status of 200 with a non-null map stores the avatar URL and screen name and starts the
        // server login; any other result closes the waiting dialog.
        mController.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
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

    /**
     * Hands the result to the SSO handler registered for this request code, which is how an auth
     * that went through another app gets back to the OAuth listener.
     */
    @Override
    protected void onActivityResult(int requstCode, int resultCode, Intent data) {
        super.onActivityResult(requstCode, resultCode, data);
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requstCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requstCode, resultCode, data);
        }
    }

    /**
     * Sends the stored uid, token and type, and keeps the new transaction id so onLoginThird or
     * onLoginThirdError can match the reply.
     */
    private void doLoginThird() {
        mTid = FellowService.getInstance().doLoginThird(FellowBaseTransaction.TRANSACTION_LOGIN_THIRD,
                mThirdUid, mThirdToken, mThirdType);
    }

}
