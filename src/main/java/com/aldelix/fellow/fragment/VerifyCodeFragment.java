/*
 * Runs the code-verification step of password recovery. It takes a key and a username from the
 * arguments and starts the 60-second countdown as soon as the view is built. Requesting a new code
 * calls doForgetPasswd, and its success callback restarts the countdown and replaces mKey with the
 * returned key. That key goes with the username and the entered code when next step submits. A
 * successful verification opens the reset-password step with the key from that response. Each
 * callback is matched against the transaction id saved from its request, and the listener is held
 * from onCreate to onDestroy.
 */
package com.aldelix.fellow.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.ForgetPasswdModuleActivity;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowErrorUtils;
import com.aldelix.fellow.widget.CustomActionBar;
import com.aldelix.fellow.widget.ProgressTextBar;

public class VerifyCodeFragment extends BaseFragment {

	private CustomActionBar mActionBar;

	private String mKey;

	private String mUsername;

	private EditText mVerifyCodeInput;

	private ProgressTextBar mSendBtn;

	private final int TIME_COUNTER = 60;// 60秒倒数

	private int mSendVerifyTid;

	private int mVerifyTid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires a ForgetPasswdModuleActivity host; otherwise it throws
		// ClassCastException.
		mActionBar = ((ForgetPasswdModuleActivity) getActivity())
				.getCustomActionBar();
		Bundle b = getArguments();
		// This key is used for submission until a resend returns a newer one.
		mKey = b.getString("key");
		mUsername = b.getString("username");
		// Registered here so responses to requests made later from the view are received.
		FellowService.getInstance().addListener(mCallback);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActionBar.setMiddleTitle(R.string.find_account);
		mActionBar.setRightAction(R.string.next_step);
		mActionBar.setRightTitleEnable(false);
		mActionBar
				.setRightTextColor(getResources().getColor(R.color.C_CCCCCC));
		mActionBar.setRightClickListener(mNextStepClick);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the registration layout, so it must still provide the verify_code and send ids.
		View v = inflater.inflate(R.layout.fragment_reg_verify_code, container,
				false);
		init(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops ticks after destruction; the listener is removed right after.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
			mCountDownTimer = null;
		}
		FellowService.getInstance().removeListener(mCallback);
	}

	private void init(View v) {
		mVerifyCodeInput = (EditText) v.findViewById(R.id.verify_code);
		mVerifyCodeInput.addTextChangedListener(mTextWatcher);

		mSendBtn = (ProgressTextBar) v.findViewById(R.id.send);
		mSendBtn.setMax(TIME_COUNTER);
		// The idle state set here lasts only until the first tick of the countdown, which begins
		// on the next line.
		setVerifyBtnState(-1);
		mSendBtn.setOnClickListener(mOnClick);
		mCountDownTimer.start();
	}

	/**
	 * cur is the number of seconds left, and a negative value means idle. For example, cur 20
	 * gives progress 40 of 60, so the button is locked. cur 0 gives progress 60, which equals max,
	 * so it is clickable.
	 */
	private void setVerifyBtnState(int cur) {
		if (mSendBtn == null) {
			return;
		}
		if (cur < 0) {
			mSendBtn.setClickable(true);
			mSendBtn.setText(getString(R.string.press_to_send));
			mSendBtn.setProgress(TIME_COUNTER);
		} else {
			mSendBtn.setText(getString(R.string.re_send));
			int progress = TIME_COUNTER - cur;
			mSendBtn.setProgress(progress);
			if (mSendBtn.getMax() == progress) {
				mSendBtn.setClickable(true);
			} else {
				mSendBtn.setClickable(false);
			}
		}
	}

	private OnClickListener mNextStepClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			doCommitVerifyCode();
		}
	};

	private OnClickListener mOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// No empty-username check is made before the request.
			doGetVerifyCode();
		}
	};

	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onForgetPasswd(int transactionID, String key) {
			if (mSendVerifyTid == transactionID) {
				stopWaitting();
				showToast("验证码已发到你的手机或邮箱, 请查阅");
				// The new key replaces the old one, so the next submission sends the key tied to
				// the latest code.
				mCountDownTimer.start();
				mKey = key;
			}
		}

		@Override
		public void onForgetPasswdError(int transactionID, String errCode) {
			// Matching by id keeps failures of an earlier request from clearing the waiting
			// indicator of the current one.
			if (mSendVerifyTid == transactionID) {
				stopWaitting();
				if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_ILLEGAL_ARGUS"))) {
					// 帐号格式有误
					showToast("帐号格式有误");
				} else if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_NOT_FOUND"))) {
					// 帐号不存在
					showToast("帐号不存在");
				} else if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_FREQUENCY"))) {
					// 请求太过频繁，请过半小时后再尝试
					showToast("请求太过频繁，请过半小时后再尝试");
				} else if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_LIMIT"))) {
					// 今天你的找回密码验证短信已达到上限
					showToast("今天你的找回密码验证短信已达到上限");
				} else {
					showToast(errCode);
				}
			}
		}

		@Override
		public void onForgetPasswdVerify(int transactionID, String key) {
			if (mVerifyTid == transactionID) {
				stopWaitting();
				// Passes the key from this verification response, not mKey, along with the
				// username.
				ForgetPasswdModuleActivity.startActivity(getActivity(),
						ForgetPasswdModuleActivity.RESET_PASSWD, key,
						mUsername);
			}
		}

		@Override
		public void onForgetPasswdVerifyError(int transactionID, String errCode) {
			if (mVerifyTid == transactionID) {
				stopWaitting();
				// F_PASSWD_CODE and F_PASSWD_KEY end in the same raw-code toast as the fallback.
				if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_NOT_FOUND"))) {
					// 验证码已过期, 请重新获取
					showToast("验证码已过期, 请重新获取");
				} else if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_FREQUENCY"))) {
					// 验证过于频繁，请稍后再提交
					showToast("验证过于频繁，请稍后再提交");
				} else if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_PASSWD_CODE"))) {
					// 验证错误
					showToast(errCode);
				} else if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_PASSWD_KEY"))) {
					// 验证key错误
					showToast(errCode);
				} else {
					showToast(errCode);
				}
			}
		}
	};

	// 获取验证码
	private void doGetVerifyCode() {
		mSendVerifyTid = FellowService.getInstance().doForgetPasswd(mUsername);
		showWaitting(getString(R.string.common_tip_is_waitting));
	}

	// 提交验证码
	private void doCommitVerifyCode() {
		String code = mVerifyCodeInput.getEditableText().toString();
		// mKey is either the argument key or the one from the latest successful resend.
		mVerifyTid = FellowService.getInstance().doCommitVerifyCode(mUsername,
				mKey, code);
		showWaitting(getString(R.string.common_tip_is_waitting));
	}

	private CountDownTimer mCountDownTimer = new CountDownTimer(
			TIME_COUNTER * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 30,500 ms gives 30.
			int cur = (int) (millisUntilFinished / 1000);
			setVerifyBtnState(cur);
		}

		@Override
		public void onFinish() {
			// 0 drives progress to max and unlocks resend.
			setVerifyBtnState(0);
		}
	};

	/**
	 * Enables next step in orange when the field holds text, and disables it in grey when the
	 * field is empty.
	 */
	private void setNextStepEnable() {
		String verifyCode = mVerifyCodeInput.getEditableText().toString();
		if (!TextUtils.isEmpty(verifyCode)) {
			mActionBar.setRightTitleEnable(true);
			mActionBar.setRightTextColor(getResources().getColor(
					R.color.C_FF6000));
		} else {
			mActionBar.setRightTitleEnable(false);
			mActionBar.setRightTextColor(getResources().getColor(
					R.color.C_CCCCCC));
		}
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
			// Runs on every edit, so clearing the field disables next step again.
			setNextStepEnable();
		}
	};
}
