/*
 * Lets the user write a report on an item identified by a type and an id passed as intent extras,
 * and submits it from the action bar's right button. Empty text is rejected with a toast.
 * Otherwise the report is sent through FellowService, and mTid filters the callbacks: success
 * shows a toast and closes the screen half a second later, while an error shows the error code and
 * keeps the text for another try. Closing always hides the soft keyboard first.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.aldelix.fellow.R;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;

public class TipOffActivity extends FellowBaseActivity {

	private EditText mInput;
	private int mTid;
	private int mTipOffType;
	private long mTipOffId;
	
	private static final String EXTRA_TIP_OFF_TYPE = "extra_tip_off_type";
	private static final String EXTRA_TIP_OFF_ID = "extra_tip_off_id";
	
	public static void startActivity(Activity context, int type, long id) {
		Intent intent = new Intent(context, TipOffActivity.class);
		intent.putExtra(EXTRA_TIP_OFF_TYPE, type);
		intent.putExtra(EXTRA_TIP_OFF_ID, id);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCustomActionBar();
		setActivityFinishAnim(R.anim.push_right_out);
		getCustomActionBar().setMiddleTitle(R.string.report);
		getCustomActionBar().setRightAction(-1, R.string.summit);
		getCustomActionBar().setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSummitTipOff();
			}
		});
		
		// getInt and getLong return 0 when a key is missing. If there are no extras at all, the
		// fields keep their defaults of 0.
		if (getIntent().getExtras() != null) {
			mTipOffType = getIntent().getExtras().getInt(EXTRA_TIP_OFF_TYPE);
			mTipOffId = getIntent().getExtras().getLong(EXTRA_TIP_OFF_ID);
		}
		setContentView(R.layout.activity_tip_off);
		init();
		FellowService.getInstance().addListener(mCallback);
		// Fetched here for hideSoftKeyboard, which finish calls.
		inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}

	@Override
	public void finish() {
		hideSoftKeyboard();
		super.finish();
	}
	
	private void init() {
		mInput = (EditText) findViewById(R.id.tipoff_input);
	}
	
	private void doSummitTipOff() {
		final String content = getInputContent();
		// isEmpty rejects only null or zero-length text, so input made only of spaces, such as "
		// ", is still sent.
		if (TextUtils.isEmpty(content)) {
			showToast(R.string.tip_off_cannot_be_empty);
			return;
		}
			mTid = FellowService.getInstance().doTipOff(mTipOffType, mTipOffId, content);
		showWaitting(getResources().getString(R.string.common_tip_is_waitting));
	}
	
	private String getInputContent() {
		return mInput.getEditableText().toString();
	}
	
	private FellowCallBack mCallback = new FellowCallBack() {
		@Override
		public void onTipOff(int transactionId) {
			// Unlike the registration screen, mTid is not reset here, so a second callback with
			// the same id would show the toast again.
			if (mTid == transactionId) {
				showToast(R.string.tip_off_success);
				stopWaitting();
				// The 500 ms delay keeps the screen up briefly after the success toast before
				// finish runs.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);
			}
		}

		@Override
		public void onTipOffError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				stopWaitting();
				showToast(errCode);
			}
		}
	};
	
	private InputMethodManager inputMethodManager;
	private void hideSoftKeyboard() {
		// Nothing is done when the window's soft input state is hidden, or when no view has focus,
		// since hiding needs the focused view's window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
}
