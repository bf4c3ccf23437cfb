/*
 * First step of password recovery: the user types an account, and the action bar's Next button is
 * enabled only when the input is non-empty and passes the email-address or phone-number check.
 * Tapping Next sends a recovery-key request through FellowService and shows a waiting dialog.
 * mCallback, registered in onCreate and removed in onDestroy, handles only the reply whose id
 * equals mTid. On success it opens the verification-code step with the key and the account; on
 * error it maps known error messages to prompts.
 */
package com.aldelix.fellow.fragment;

import android.os.Bundle;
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
import com.aldelix.fellow.utils.FellowErrorUtils;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.widget.CustomActionBar;

public class EnterAccountFragment extends BaseFragment {	
	private CustomActionBar mActionBar;
	/**
	 * Refreshed on every text change; it is the value sent with the request and passed on to the
	 * next step.
	 */
	private String mAccount;
	private EditText mAccountInput;
	private int mTid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Captures the host's action bar in onCreate, before the view exists; the cast requires a
		// ForgetPasswdModuleActivity host.
		mActionBar = ((ForgetPasswdModuleActivity) getActivity()).getCustomActionBar();
		FellowService.getInstance().addListener(mCallback);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mActionBar.setMiddleTitle(R.string.find_account);
		mActionBar.setRightAction(R.string.next_step);
		// Next starts disabled and grey because the input is empty at this point.
		mActionBar.setRightTitleEnable(false);
		mActionBar.setRightTextColor(getResources().getColor(R.color.C_CCCCCC));
		mActionBar.setRightClickListener(mNextStepClick);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_enter_account, 
        		container, false);
		
		init(view);
        return view;
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}

	private void init(View view) {
		mAccountInput = (EditText) view.findViewById(R.id.account_input);
		mAccountInput.addTextChangedListener(mTextWatcher);
	}
	
	private TextWatcher mTextWatcher = new TextWatcher() {
			
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			// Reads the field's full text rather than the Editable argument, then re-evaluates the
			// Next button.
			mAccount = mAccountInput.getEditableText().toString();
			setNextStepBtnEnable();
		}
	};
    
    private void setNextStepBtnEnable() {
    	// && binds tighter than ||, so Next is disabled when the input is empty or fails both
    	// checks. For example "abc" passes neither and stays disabled, while a valid phone number
    	// enables it.
    	if (TextUtils.isEmpty(mAccount) || !FellowTextUtils.isValidAddress(mAccount) 
    			&& !FellowTextUtils.isValidatePhoneNum(mAccount)) {
    		mActionBar.setRightTitleEnable(false);
    		mActionBar.setRightTextColor(getResources().getColor(R.color.C_CCCCCC));
    	} else {
    		mActionBar.setRightTitleEnable(true);
    		mActionBar.setRightTextColor(getResources().getColor(R.color.C_FF6000));
    	}
    }
    
    private View.OnClickListener mNextStepClick = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Next is enabled only for valid input, so mAccount has passed one of the checks when
			// this runs.
			doGetForgetPasswdKey();
		}
	};
	
    private FellowCallBack mCallback = new FellowCallBack() {
    	@Override
    	public void onForgetPasswd(int transactionId, String key) {
    		if (mTid == transactionId) {
    			// The waiting dialog is dismissed before the toast and navigation.
    			stopWaitting();
    			showToast("验证码已发到你的手机或邮箱, 请查阅");
            	// The returned key and the typed account are forwarded to the VERIFY_CODE step.
            	ForgetPasswdModuleActivity.startActivity(getActivity(), ForgetPasswdModuleActivity.VERIFY_CODE, key, mAccount);
    		}
    	}
    	
    	@Override
    	public void onForgetPasswdError(int transactionId, String errCode) {
    		if (mTid == transactionId) {
    			stopWaitting();
    			// errCode is compared with the display messages FellowErrorUtils returns for each
    			// code; any message that matches none of them is shown unchanged.
    			if (errCode.equals(FellowErrorUtils.getErrorMessage("F_ILLEGAL_ARGUS"))) {
            		showToast("帐号格式有误");
            	} else if (errCode.equals(FellowErrorUtils.getErrorMessage("F_NOT_FOUND"))) {
            		showToast("帐号不存在");
            	} else if (errCode.equals(FellowErrorUtils.getErrorMessage("F_FREQUENCY"))) {
            		showToast("请求太过频繁，请过1分种后再尝试");
            	} else if (errCode.equals(FellowErrorUtils.getErrorMessage("F_LIMIT"))) {
            		showToast("今天你的找回密码验证短信已达到上限");
            	} else {
            		showToast(errCode);
            	}
    		}
    	}
    	
    };
	
	private void doGetForgetPasswdKey() {
    	// The request id is stored first so the reply can be matched; the waiting dialog stays up
    	// until a success or error callback with this id calls stopWaitting.
    	mTid = FellowService.getInstance().doForgetPasswd(mAccount);
    	showWaitting(getString(R.string.common_tip_is_waitting));
	}
}
