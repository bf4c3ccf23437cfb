/*
 * Lets the user type a numeric rtid, asks FellowService to search for it, and opens
 * UserInfoBrowseActivity with the user found. The click listener parses the input and starts the
 * search, keeping the transaction id that FellowService returns. The callback is registered in
 * onCreate and removed in onDestroy. It only acts on results that carry that id: it closes the
 * waiting indicator, then either opens the user's page or shows the error code as a toast.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;

public class AddFriendsActivity extends FellowBaseActivity {

	private EditText mEditText;
	private TextView mFindBtn;
	/**
	 * Transaction id of the most recent search; replies with any other id belong to other requests
	 * and are ignored.
	 */
	private int mTid;
	
	/**
	 * Slides the screen in from the right while the caller stays still; onCreate sets the matching
	 * slide-out used when it finishes.
	 */
	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, AddFriendsActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setActivityFinishAnim(R.anim.push_right_out);
		super.setCustomActionBar();
		super.getCustomActionBar().setMiddleTitle(R.string.add_friends);
		setContentView(R.layout.activity_add_friends);
		initView();
		FellowService.getInstance().addListener(mCallback);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallback);
	}
	
	private void initView(){
		mEditText = (EditText)findViewById(R.id.rtid_input);
		mFindBtn = (TextView)findViewById(R.id.find);
		mFindBtn.setOnClickListener(mOnClick);
	}
	
	private String getInputRtid() {
		return mEditText.getEditableText().toString();
	}
	
	private void doFindUserByRtid(long rtid) {
		// Overwriting the stored id means a reply to an earlier search from this screen no longer
		// matches and is dropped.
		mTid = FellowService.getInstance().doSearchByRtid(rtid);
		showWaitting(getResources().getString(R.string.common_tip_is_waitting));
	}
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Empty input shows a hint instead of searching; the text is read once for this check
			// and again for parsing.
			if (!TextUtils.isEmpty(getInputRtid())) {
				long rtid = Long.valueOf(getInputRtid());
				doFindUserByRtid(rtid);
			} else {
				showToast(R.string.search_by_rtid_hint);
			}
		}
	};
	
	private FellowCallBack mCallback = new FellowCallBack() {
		
		@Override
		public void onSearchByRtid(int transactionId, User user) {
			// Both the success and error paths stop the waiting indicator only for the matching
			// transaction.
			if (mTid == transactionId) {
				stopWaitting();
				UserInfoBrowseActivity.startActivity(AddFriendsActivity.this, user.uid, user, false);
			}
		};
		
		@Override
		public void onSearchByRtidError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				stopWaitting();
				showToast(errCode);
			}
		}
	};

}
