/*
 * Runs the SMS verification step of registration. Building the view requests an SMS code at once
 * for the mobile number passed in the arguments and shows a waiting indicator. Only the matching
 * success callback starts a 60-second countdown, which keeps the resend button unclickable until
 * it ends. The action-bar next step is enabled only while the code field holds text, and pressing
 * it submits mobile, password, code and location. Each service callback is filtered by the
 * transaction id saved from the last request of its kind.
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
import com.aldelix.fellow.activity.RegisterModuleActivity;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowErrorUtils;
import com.aldelix.fellow.widget.CustomActionBar;
import com.aldelix.fellow.widget.ProgressTextBar;

public class VerifyCodeForRegisterFragment extends BaseFragment {

	private CustomActionBar mActionBar;

	private EditText mVerifyCodeInput;

	private ProgressTextBar mSendBtn;

	private final int TIME_COUNTER = 60;// 60秒倒数

	private String mMobile;

	private String mPasswd;

	private Location mLocation;

	private int mSmsForRegTid;

	private int mRegTid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be RegisterModuleActivity; any other host throws
		// ClassCastException here.
		mActionBar = ((RegisterModuleActivity) getActivity())
				.getCustomActionBar();
		// Arguments must be set, since the bundle is dereferenced without a null check.
		Bundle b = getArguments();
		mMobile = b.getString("username");
		mPasswd = b.getString("passwd");
		mLocation = (Location) b.getSerializable("location");
		// Registering in onCreate, before onCreateView calls init, means the response to the first
		// SMS request cannot arrive before the listener is in place.
		FellowService.getInstance().addListener(mCallback);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActionBar.setMiddleTitle(R.string.verify_code);
		mActionBar.setRightAction(R.string.next_step);
		// Next step starts disabled and grey; only mTextWatcher enables it.
		mActionBar.setRightTitleEnable(false);
		mActionBar.setRightTextColor(getResources()
				.getColor(R.color.C_CCCCCC));
		mActionBar.setRightClickListener(mNextStepClick);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_reg_verify_code, container,
				false);
		init(v);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from updating a button whose fragment is gone.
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
		// A negative value puts the button in its idle state: clickable, send-prompt text, full
		// progress.
		setVerifyBtnState(-1);
		mSendBtn.setOnClickListener(mOnClick);

		// The countdown is not started here; it starts only when onGetSmsForReg reports success.
		doGetSmsForReg();
	}

	/**
	 * cur is the number of seconds left, and any negative value means idle. For example, cur 45
	 * gives progress 15 of max 60, so the button is locked. cur 0 gives progress 60, which equals
	 * max, so it becomes clickable again.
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

	private OnClickListener mOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// A null or empty mobile sends nothing.
			if (!TextUtils.isEmpty(mMobile)) {
				doGetSmsForReg();
			}
		}
	};

	private OnClickListener mNextStepClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			doRegister();
		}
	};

	private CountDownTimer mCountDownTimer = new CountDownTimer(
			TIME_COUNTER * 1000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59,999 ms gives 59.
			int cur = (int) (millisUntilFinished / 1000);
			setVerifyBtnState(cur);
		}

		@Override
		public void onFinish() {
			// Passing 0 makes progress reach max, which unlocks the resend button.
			setVerifyBtnState(0);
		}
	};

	private FellowCallBack mCallback = new FellowCallBack() {

		@Override
		public void onGetSmsForReg(int transactionID) {
			// Responses with other transaction ids belong to other requests and are ignored.
			if (mSmsForRegTid == transactionID) {
				stopWaitting();
				mCountDownTimer.start();
				showToast("短信验证码已发到你的手机, 请查阅");
			}
		}

		@Override
		public void onGetSmsForRegError(int transactionID, String errCode) {
			if (mSmsForRegTid == transactionID) {
				stopWaitting();
				// Known codes are matched against the strings FellowErrorUtils maps them to; any
				// other code is shown as is.
				if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_ILLEGAL_ARGUS"))) {
					// 提交的手机号码格式有误, 请重新输入
					showToast("提交的手机号码格式有误, 请重新输入");
				} else if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_FREQUENCY"))) {
					// 获取验证码间隔过短, 请稍后再尝试
					showToast("获取验证码间隔过短, 请稍后再尝试");
				} else if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_LIMIT"))) {
					// 今天你的注册验证短信已达到上限
					showToast("今天你的注册验证短信已达到上限");
				} else {
					showToast(errCode);
				}
			}
		}

		@Override
		public void onRegister(int transactionID, String token) {
			if (mRegTid == transactionID) {
				stopWaitting();
				// Finishing this activity after opening the basic-info step keeps back navigation
				// from returning to verification.
				RegisterModuleActivity.startActivity(getActivity(), RegisterModuleActivity.BASIC_INFO);
				getActivity().finish();
			}
		}

		@Override
		public void onRegisterError(int transactionID, String errCode) {
			if (mRegTid == transactionID) {
				stopWaitting();
				showToast(errCode);
			}
		}
	};

	// 获取短信用于注册
	private void doGetSmsForReg() {
		// Overwriting the id means only the latest SMS request's callbacks are handled.
		mSmsForRegTid = FellowService.getInstance().doGetSmsForReg(mMobile);
		showWaitting(getString(R.string.common_tip_is_waitting));
	}

	// 提交注册
	private void doRegister() {
		String code = mVerifyCodeInput.getEditableText().toString();
		mRegTid = FellowService.getInstance().doRegister(mMobile, mPasswd, code, mLocation);
		showWaitting(getString(R.string.common_tip_is_waitting));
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
			// Reads the field rather than s; both hold the same text.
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
	};
}
