/*
 * Lets the signed-in user change their password. Three fields feed a text watcher that enables the
 * action bar's save button only when all three hold non-empty, valid text. Pressing save compares
 * the new and repeated entries, then either sends the encoded old and new passwords through the
 * shared service or shows a mismatch toast; the fields are cleared in both cases. The request's
 * transaction id is kept so that the callback, added in onCreate and removed in onDestroy, acts
 * only on the reply to this request: success closes the activity and failure shows the error text.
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
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowEncryptUtils;
import com.aldelix.fellow.utils.FellowTextUtils;
import com.aldelix.fellow.widget.CustomActionBar;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener
{
	private CustomActionBar actionBar;
	private EditText		oldPasswordEtv;
	private EditText		newPasswordEtv;
	private EditText		duplicatePasswordEtv;

	/**
	 * Latest field text, copied by setSaveEvEnable on every edit; doChange overwrites the old and
	 * new values with their encoded forms.
	 */
	private String			mOldPassword;
	private String			mNewPassword;
	private String			mDuplicatePassword;

	/**
	 * Transaction id of the last change request, compared with callback ids so replies to other
	 * requests are ignored.
	 */
	private int				mTid;

	private TextWatcher		textWatcher	= new TextWatcher()
										{

											@Override
											public void onTextChanged(
													CharSequence s, int start,
													int before, int count)
											{
											}

											@Override
											public void beforeTextChanged(
													CharSequence s, int start,
													int count, int after)
											{
												// Both the before and after hooks re-check the
												// fields, so the save button state follows every
												// edit.
												setSaveEvEnable();
											}

											@Override
											public void afterTextChanged(
													Editable s)
											{
												setSaveEvEnable();
											}
										};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FellowService.getInstance().addListener(mCallBack);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		actionBar = new CustomActionBar(getActivity(), getActivity()
				.getActionBar(), R.layout.common_title_bar);
		actionBar.setMiddleTitle(AccountManager.getInstance()
				.getCurrentAccount().mNickname);
		actionBar.setRightAction(R.string.save);
		actionBar.setLeftClickListener(this);
		actionBar.setRightClickListener(this);
		// Save starts disabled until setSaveEvEnable sees three valid entries.
		actionBar.setRightTitleEnable(false);
		
		View view = inflater.inflate(R.layout.fragment_settings_change_password,
				container, false);
		oldPasswordEtv = (EditText) view.findViewById(R.id.old_password_et);
		newPasswordEtv = (EditText) view.findViewById(R.id.new_password_et);
		duplicatePasswordEtv = (EditText) view
				.findViewById(R.id.duplicate_password_et);
		oldPasswordEtv.addTextChangedListener(textWatcher);
		newPasswordEtv.addTextChangedListener(textWatcher);
		duplicatePasswordEtv.addTextChangedListener(textWatcher);

		return view;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallBack);
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		switch (id)
		{
			case R.id.title_left:
				getActivity().finish();
				break;
			case R.id.title_right:
				// These strings are the raw text captured by the watcher, and save is enabled only
				// after all three were non-empty and valid.
				if (mNewPassword.equals(mDuplicatePassword))
				{
					doChange();
					// setText fires the watcher, which empties the cached strings and disables
					// save again.
					clear();
				} else
				{
					showToast(getString(R.string.mismatch_password));
					clear();
				}
				break;
		}

	}

	private void doChange()
	{
		// The fields are read here, before clear() in onClick empties them, which is why doChange
		// must run first.
		mOldPassword = oldPasswordEtv.getEditableText().toString();
		mOldPassword = FellowEncryptUtils.getInstance().passwordEncode(
				mOldPassword);

		mNewPassword = newPasswordEtv.getEditableText().toString();
		mNewPassword = FellowEncryptUtils.getInstance().passwordEncode(
				mNewPassword);

		mTid = FellowService.getInstance().doChangePassword(mOldPassword,
				mNewPassword);

		// The wait dialog stays up until one of the callbacks calls stopWaitting.
		this.showWaitting(null, getResources().getString(R.string.common_tip_is_waitting),false);
	}

	FellowCallBack	mCallBack	= new FellowCallBack()
								{
									@Override
									public void onChangePassword(int transactionId)
									{
										// The wait dialog is closed for any change-password reply,
										// before the id check.
										ChangePasswordFragment.this.stopWaitting();
										if (mTid == transactionId)
										{
											ChangePasswordFragment.this.showToast(getString(R.string.change_success));
											getActivity().finish();
										}
									}

									@Override
									public void onChangePasswordError(
											int transactionId, String errCode)
									{
										ChangePasswordFragment.this.stopWaitting();
										if (mTid == transactionId)
										{
											ChangePasswordFragment.this.showToast(errCode);
										}
									}

								};

	private void clear()
	{
		oldPasswordEtv.setText("");
		newPasswordEtv.setText("");
		duplicatePasswordEtv.setText("");
	}

	/**
	 * Re-reads all three fields on each edit; any empty or invalid one disables save.
	 */
	private void setSaveEvEnable()
	{
		mOldPassword = oldPasswordEtv.getText().toString();
		mNewPassword = newPasswordEtv.getText().toString();
		mDuplicatePassword = duplicatePasswordEtv.getText().toString();

		if (!TextUtils.isEmpty(mOldPassword)
				&& FellowTextUtils.isPasswordValitdate(mOldPassword)
				&& !TextUtils.isEmpty(mNewPassword)
				&& FellowTextUtils.isPasswordValitdate(mNewPassword)
				&& !TextUtils.isEmpty(mDuplicatePassword)
				&& FellowTextUtils.isPasswordValitdate(mDuplicatePassword))
		{
			actionBar.setRightTitleEnable(true);
		} else
		{
			// 不能点击
			actionBar.setRightTitleEnable(false);
		}
	}
}
