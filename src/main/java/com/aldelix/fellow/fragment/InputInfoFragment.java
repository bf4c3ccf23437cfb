/*
 * Shows a single text field for editing one profile value, set up from the host activity's request
 * code. onCreate takes the starting text from the fragment arguments. initView then picks, per
 * request code, the field's height and prompt text, and for a nickname a single-line limit of 10
 * characters. The host InputInfoActivity reads the typed result back through getInputContent.
 */
package com.aldelix.fellow.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.InputInfoActivity;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.utils.PlatformUtils;

public class InputInfoFragment extends BaseFragment {
	private InputInfoActivity mActivity;

	private String content;
	private EditText mInput;
	private TextView mInputPrompt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The cast requires the host to be an InputInfoActivity, because initView calls its
		// getRequestCode.
		mActivity = (InputInfoActivity) getActivity();
		if (getArguments() != null) {
			// With no arguments, content stays null and the field starts empty.
			content = getArguments().getString("extra_edit_user_info_content");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_input_info, container,
				false);

		initView(view);

		return view;
	}
	
	private void initView(View view) {
		mInput = (EditText) view.findViewById(R.id.input);
		mInput.setText(content);
		mInputPrompt = (TextView) view.findViewById(R.id.input_prompt);

		LinearLayout.LayoutParams lp;
		// Stays -1 in the default case, so the check below leaves the prompt with its layout text.
		int promptId = -1;
		// request codes: 4101 nickname, 4102 signature, 4103 company, 4104 school
		switch (mActivity.getRequestCode()) {
		case FellowConstants.REQUEST_EDIT_NICKNAME:
			mInput.setSingleLine(true);
			// Only the nickname case is single-line with a length cap and a 50dp height; the other
			// three listed cases get 130dp.
			mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			promptId = R.string.input_nickname_prompt;
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					PlatformUtils.dip2px(mActivity, 50));
			break;

		case FellowConstants.REQUEST_EDIT_SIGNATURE:
			promptId = R.string.input_signature_prompt;
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					PlatformUtils.dip2px(mActivity, 130));
			break;

		case FellowConstants.REQUEST_EDIT_COMPANY:
			promptId = R.string.input_company_prompt;
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					PlatformUtils.dip2px(mActivity, 130));
			break;

		case FellowConstants.REQUEST_EDIT_SCHOOL:
			promptId = R.string.input_school_prompt;
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					PlatformUtils.dip2px(mActivity, 130));
			break;
		default:
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			break;
		}
		if (promptId > 0) {
			mInputPrompt.setText(promptId);
		}
		// The default case keeps wrap_content height.
		mInput.setLayoutParams(lp);
	}
	
	/**
	 * Reads the field's current text, and works only after onCreateView has set mInput.
	 */
	public String getInputContent() {
		return mInput.getEditableText().toString();
	}
}
