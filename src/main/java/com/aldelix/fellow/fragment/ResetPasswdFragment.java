/*
 * Handles the last step of password recovery: the user types a new password twice and submits it
 * along with the username and key passed in through the fragment arguments. The finish button is
 * enabled once both fields pass the password check; whether they match is checked only on click. A
 * successful reply shows a toast and, after a short delay, sends a local "finish" broadcast;
 * errors are matched by transaction id and shown as toasts.
 */
package com.aldelix.fellow.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.ForgetPasswdModuleActivity;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowEncryptUtils;
import com.aldelix.fellow.utils.FellowErrorUtils;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.widget.CustomActionBar;

public class ResetPasswdFragment extends BaseFragment {

	private CustomActionBar mActionBar;
	private EditText mPasswdInput;
	private EditText mPasswdReInput;

	private int mTid;
	private String mKey;
	private String mUsername;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar = ((ForgetPasswdModuleActivity) this.getActivity())
				.getCustomActionBar();
		Bundle bundle = getArguments();
		// The arguments must carry "key" and "username"; both are sent unchanged with the reset
		// request.
		mKey = bundle.getString("key");
		mUsername = bundle.getString("username");
		FellowService.getInstance().addListener(mCallback);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActionBar.setMiddleTitle(R.string.find_account);
		mActionBar.setRightAction(R.string.finish);
		mActionBar.setRightTitleEnable(false);
		mActionBar.setRightTextColor(getResources().getColor(R.color.C_CCCCCC));
		mActionBar.setRightClickListener(mFinishClick);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_reset_passwd,
				container, false);
		init(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with addListener in onCreate, so the shared service stops calling into this
		// fragment once it is destroyed.
		FellowService.getInstance().removeListener(mCallback);
	}

	private void init(View view) {
		mPasswdInput = (EditText) view.findViewById(R.id.password_input);
		mPasswdInput.addTextChangedListener(mTextWatcher);

		mPasswdReInput = (EditText) view.findViewById(R.id.password_re_input);
		mPasswdReInput.addTextChangedListener(mTextWatcher);
	}

	/**
	 * Both fields must be non-empty and pass the password check for the button to turn on; a
	 * mismatch still enables it and is caught in mFinishClick.
	 */
	private void setFinishBtnEnable() {
		String passwd = mPasswdInput.getEditableText().toString();
		String duplicate = mPasswdReInput.getEditableText().toString();
		if (!TextUtils.isEmpty(passwd) && !TextUtils.isEmpty(duplicate) &&
				FellowTextUtils.isPasswordValitdate(passwd) && FellowTextUtils.isPasswordValitdate(duplicate)) {
			mActionBar.setRightTitleEnable(true);
			mActionBar.setRightTextColor(getResources().getColor(R.color.C_FF6000));
		} else {
			mActionBar.setRightTitleEnable(false);
			mActionBar.setRightTextColor(getResources().getColor(R.color.C_CCCCCC));
		}
	}

	private View.OnClickListener mFinishClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String passwd = mPasswdInput.getEditableText().toString();
			String duplicate = mPasswdReInput.getEditableText().toString();

			// Only matching passwords are hashed and sent; a mismatch shows a toast and sends
			// nothing.
			if (!passwd.equals(duplicate)) {
				showToast(R.string.mismatch_password);
			} else {
                String passwd_hash = FellowEncryptUtils.getInstance().passwordEncode(passwd);
                doResetPasswd(passwd_hash);
			}
		}
	};

	private void doResetPasswd(String passwd_hash) {
		mTid = FellowService.getInstance().doResetPasswd(mUsername, mKey, passwd_hash);
		showWaitting(getString(R.string.common_tip_is_waitting));
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			setFinishBtnEnable();
		}
	};

	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onForgetPasswdReset(int transactionId) {
			if (mTid == transactionId) {
				stopWaitting();
				showToast("重设密码成功");
				// Waits 500 ms so that the toast is shown before the "finish" broadcast goes out
				// to any local receivers.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						LocalBroadcastManager.getInstance(getActivity())
								.sendBroadcast(new Intent("finish"));
					}
				}, 500);
			}
		};

		@Override
		public void onForgetPasswdResetError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				stopWaitting();
				// Both the not-found code and the password-key code show the same fixed message;
				// any other code is shown as it arrives.
				if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_NOT_FOUND"))) {
					showToast("找回密码超时，请重新验证");
				} else if (errCode.equals(FellowErrorUtils
						.getErrorMessage("F_PASSWD_KEY"))) {
					showToast("找回密码超时，请重新验证");
				} else {
					showToast(errCode);
				}
			}
		};
	};
}
