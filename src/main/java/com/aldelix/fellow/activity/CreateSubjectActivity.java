/*
 * Form for applying to create a subject with a name, a description and a type, either NORMAL
 * (picture tab) or AUDIO (audio tab). Tapping a type tab and editing either field both run
 * submitLayoutChange, which uses checkEdit(false) to enable and restyle the commit button
 * silently. Commit runs checkEdit(true), which toasts the first rule that fails, then builds a
 * Subject and asks for confirmation; only the positive button sends doApplySubject and stores its
 * id in mTid. The service callback, matched by that id, finishes the screen 1.5 seconds after
 * success, or shows an error toast with a special message for the daily limit.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.utils.FellowErrorUtils;

public class CreateSubjectActivity extends FellowBaseActivity {
	private EditText mEtSubjectName, mEtSubjectDescription;
	private TextView mTvSubjectPic, mTvSubjectAudio, mSubjectCommitBody;
	private ImageView mImgSubjectPicSelect, mImgSubjectAudioSelect;
	private LinearLayout mSubjectCommit;
	/**
	 * Stays false until either type tab is tapped; while false, checkEdit fails, so the commit
	 * button stays disabled even though mType already defaults to NORMAL.
	 */
	private boolean mIsTypeSelect = false;
	private int mTid;
	private AlertDialog mDialog;
	/**
	 * Type string sent with the subject; it also chooses which tips text the confirm dialog shows.
	 */
	private String mType = "NORMAL";

	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, CreateSubjectActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		FellowService.getInstance().addListener(mCallBack);
		super.onCreate(savedInstanceState);
		super.setCustomActionBar();
		setContentView(R.layout.activity_create_subject);
		getCustomActionBar().setMiddleTitle(getResources().getString(R.string.subject_create_str));
		initLayout();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FellowService.getInstance().removeListener(mCallBack);
	}

	private void initLayout() {
		mEtSubjectName = (EditText) findViewById(R.id.subject_et_name);
		mEtSubjectDescription = (EditText) findViewById(R.id.subject_et_description);
		mTvSubjectPic = (TextView) findViewById(R.id.subject_pic_class);
		mTvSubjectAudio = (TextView) findViewById(R.id.subject_audio_class);
		mImgSubjectPicSelect = (ImageView) findViewById(R.id.subject_pic_select_img);
		mImgSubjectAudioSelect = (ImageView) findViewById(R.id.subject_audio_select_img);
		mSubjectCommit = (LinearLayout) findViewById(R.id.subject_commit);
		// Starts disabled because no type is chosen and both fields are empty.
		mSubjectCommit.setEnabled(false);
		mSubjectCommitBody = (TextView) findViewById(R.id.subject_commit_body);
		mTvSubjectPic.setOnClickListener(mClicker);
		mTvSubjectAudio.setOnClickListener(mClicker);
		mSubjectCommit.setOnClickListener(mClicker);
		// Both fields share one watcher, so any edit re-evaluates the commit button.
		mEtSubjectName.addTextChangedListener(mTextWatcher);
		mEtSubjectDescription.addTextChangedListener(mTextWatcher);

	}

	private View.OnClickListener mClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.subject_pic_class:
				if (!mIsTypeSelect) {
					mIsTypeSelect = true;
				}
				// Marks the picture tab as chosen: its icon switches to the selected drawable, the
				// audio icon to the normal one, and only the picture indicator is shown.
				mType = "NORMAL";
				Drawable top1 = getResources().getDrawable(R.drawable.subject_pic_select);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to
				// its minimum size first; the icon goes in the bottom slot.
				top1.setBounds(0, 0, top1.getMinimumWidth(), top1.getMinimumHeight());
				mTvSubjectPic.setCompoundDrawables(null, null, null, top1);
				Drawable top2 = getResources().getDrawable(R.drawable.subject_audio_normal);
				top2.setBounds(0, 0, top2.getMinimumWidth(), top2.getMinimumHeight());
				mTvSubjectAudio.setCompoundDrawables(null, null, null, top2);
				mImgSubjectPicSelect.setVisibility(View.VISIBLE);
				mImgSubjectAudioSelect.setVisibility(View.INVISIBLE);
				// Choosing a type may be the last missing condition, so the button state is
				// re-checked.
				submitLayoutChange();
				break;
			case R.id.subject_audio_class:
				if (!mIsTypeSelect) {
					mIsTypeSelect = true;
				}
				mType = "AUDIO";
				Drawable topa1 = getResources().getDrawable(R.drawable.subject_audio_select);
				topa1.setBounds(0, 0, topa1.getMinimumWidth(), topa1.getMinimumHeight());
				mTvSubjectAudio.setCompoundDrawables(null, null, null, topa1);
				Drawable topa2 = getResources().getDrawable(R.drawable.subject_pic_normal);
				topa2.setBounds(0, 0, topa2.getMinimumWidth(), topa2.getMinimumHeight());
				mTvSubjectPic.setCompoundDrawables(null, null, null, topa2);
				mImgSubjectPicSelect.setVisibility(View.INVISIBLE);
				mImgSubjectAudioSelect.setVisibility(View.VISIBLE);
				submitLayoutChange();
				break;
			case R.id.subject_commit:
				// Validation repeats here with toasts, so the user learns which rule failed.
				if (checkEdit(true)) {
					final Subject sbApply = new Subject();
					sbApply.setTitle(mEtSubjectName.getText().toString());
					sbApply.setContent(mEtSubjectDescription.getText().toString());
					sbApply.setType(mType);
					showDialog(mType, sbApply);
				}
				break;
			default:
				break;
			}
		}
	};

	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			submitLayoutChange();
		}
	};

	private void showDialog(String type, final Subject sbApply) {
		String content;
		// NORMAL, in any letter case, gets the picture-subject tips; every other type gets the
		// audio tips.
		if (type.equalsIgnoreCase("NORMAL")) {
			content = getString(R.string.create_normal_subject_tips);
		} else {
			content = getString(R.string.create_audio_subject_tips);
		}
		mDialog = FellowDialogUtils.createEgmBtnDialog(this, null, content,
				getString(R.string.cancel), getString(R.string.confirm), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog buttons carry their AlertDialog button constant as an Integer
						// tag; only BUTTON_POSITIVE sends the request, and either button then
						// closes the dialog.
						int which = ((Integer) v.getTag()).intValue();
						switch (which) {
						case AlertDialog.BUTTON_POSITIVE:
							mTid = FellowService.getInstance().doApplySubject(sbApply);
							break;
						}
						if (mDialog != null && mDialog.isShowing()) {
							mDialog.dismiss();
							mDialog = null;
						}
					}
				});
		mDialog.show();
		// Touching outside does not close the dialog, so the user must choose cancel or confirm.
		mDialog.setCanceledOnTouchOutside(false);
	}

	private FellowCallBack mCallBack = new FellowCallBack() {
		@Override
		public void onApplySubject(int transactionId) {
			if (mTid == transactionId) {
				showToast("提交成功了, 我们会尽快审核!");
				// The 1500 ms delay leaves the success toast visible before the screen closes.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						CreateSubjectActivity.this.finish();
					}
				}, 1500);
			}
		}

		@Override
		public void onApplySubjectError(int transactionId, String errCode) {
			if (mTid == transactionId) {
				// errCode holds message text, so it is compared with the message mapped from
				// F_LIMIT; a match shows a toast saying only one channel may be applied for per
				// day.
				if (errCode.equals(FellowErrorUtils.getErrorMessage("F_LIMIT"))) {
					showToast("1天内只能申请创建一个频道");
				} else {
					showToast(errCode);
				}
			}
		}
	};

	private void submitLayoutChange() {
		// Valid input gets orange text and the active commit icon; otherwise grey text and the
		// normal icon. The icon sits in the left slot.
		if (checkEdit(false)) {
			mSubjectCommitBody.setTextColor(getResources().getColor(R.color.C_FF6000));
			Drawable top = getResources().getDrawable(R.drawable.subject_commit);
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			mSubjectCommitBody.setCompoundDrawables(top, null, null, null);
			mSubjectCommit.setEnabled(true);
		} else {
			mSubjectCommitBody.setTextColor(getResources().getColor(R.color.C_CCCCCC));
			Drawable top = getResources().getDrawable(R.drawable.subject_commit_normal);
			top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
			mSubjectCommitBody.setCompoundDrawables(top, null, null, null);
			mSubjectCommit.setEnabled(false);
		}
	}

	private boolean checkEdit(boolean isToast) {
		// Rules are checked in order and only the first failure is reported: a type must be
		// chosen, the name must be 1 to 20 characters, and the description 10 to 100. For example,
		// a 5-character description fails and a 12-character one passes.
		boolean result = false;
		String sbName = mEtSubjectName.getText().toString();
		String sbDescription = mEtSubjectDescription.getText().toString();
		if (mIsTypeSelect) {
			if (sbName.equals("") || sbName.length() > 20) {
				if (isToast) {
					showToast(R.string.subject_notic_hint_most_input_20);
				}
			} else if (sbDescription.equals("")
					|| sbDescription.length() < 10
					|| sbDescription.length() > 100) {
				if (isToast) {
					showToast(R.string.subject_notic_hint_limit_input_10_100);
				}
			} else {
				result = true;
			}
		}
		return result;
	}

}
