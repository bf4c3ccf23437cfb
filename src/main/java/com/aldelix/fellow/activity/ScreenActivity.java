/*
 * Collects search filters (gender, age band, job and hometown area) and hands them to
 * LikeListActivity when confirm is tapped. Each picker writes into the nullable criteria fields,
 * where null means no filter, and sets a label. Text watchers on those labels and the gender radio
 * listener both call setConfirmBtnEnable, so the confirm button follows the current criteria. Job
 * choice round-trips through JobSelectionActivity and onActivityResult, while age and area use
 * dialogs whose callbacks fill the fields directly.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.database.LocationPair;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.FellowDialogUtils;
import com.aldelix.fellow.view.SearchAreaPicker;
import com.aldelix.fellow.widget.SearchAreaPickerDialog;

public class ScreenActivity extends FellowBaseActivity {

	// 搜索条件
	private String mGender = null;
	/**
	 * Lower age bound, with mTo as the upper bound; either stays null when that side has no limit,
	 * e.g. the oldest band sets 35 and leaves mTo null.
	 */
	private Integer mRange = null;
	private Integer mTo = null;
	/**
	 * Job filter: the chosen row plus one, with 0 standing for the last row of jobs_for_search and
	 * null for nothing chosen yet.
	 */
	private Integer mProId = null;
	/**
	 * Area keys from the picker dialog; only mProvinceId is checked when enabling confirm.
	 */
	private Integer mProvinceId = null;
	private Integer mCityId = null;
	private Integer mDistrictId = null;

	private RelativeLayout mAgeLayout;
	private RelativeLayout mJobLayout;
	private RelativeLayout mHomeLayout;
	private RadioGroup mRadioGroup;

	private TextView mAge;
	private TextView mPro;
	private TextView mHometown;

	private TextView mConfirm;

	private AlertDialog mAgeDialog;

	// 年龄常量
	private final int AGE_UNLIMITED = 0;
	private final int AGE_YOUNGER = 1;
	private final int AGE_MIDDLER = 2;
	private final int AGE_OLDER = 3;

	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, ScreenActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen);
		init();
	}

	private void init() {
		setActivityFinishAnim(R.anim.push_right_out);
		mAgeLayout = (RelativeLayout) findViewById(R.id.screen_age_layout);
		mJobLayout = (RelativeLayout) findViewById(R.id.screen_job_layout);
		mHomeLayout = (RelativeLayout) findViewById(R.id.screen_hometown_layout);
		mRadioGroup = (RadioGroup) findViewById(R.id.screen_top_layout);

		mAge = (TextView) findViewById(R.id.screen_age);
		mPro = (TextView) findViewById(R.id.screen_job);
		mHometown = (TextView) findViewById(R.id.screen_hometown);

		// Every label change, from any picker, re-evaluates whether confirm is enabled.
		mAge.addTextChangedListener(watcher);
		mPro.addTextChangedListener(watcher);
		mHometown.addTextChangedListener(watcher);

		mConfirm = (TextView) findViewById(R.id.screen_confirm);

		mAgeLayout.setOnClickListener(mOnClickListener);
		mJobLayout.setOnClickListener(mOnClickListener);
		mHomeLayout.setOnClickListener(mOnClickListener);
		mConfirm.setOnClickListener(mOnClickListener);

		mRadioGroup.setSoundEffectsEnabled(true);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Gender is sent as MALE or FEMALE; the unlimited button clears it back to null.
				switch (checkedId) {
				case R.id.screen_male:
					mGender = "MALE";
					break;
				case R.id.screen_female:
					mGender = "FEMALE";
					break;
				case R.id.screen_unlimited:
					mGender = null;
					break;
				}

				setConfirmBtnEnable();
			}
		});

		super.setCustomActionBar();
		getCustomActionBar().setMiddleTitle(R.string.screen);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (intent != null && resultCode == RESULT_OK && requestCode == FellowConstants.REQUEST_JOB) {

			// The returned row is shifted by one; e.g. with five jobs, row 4 gives mProId 5, the
			// label is mPros[4], and because 5 equals the length it is stored as 0, the last-row
			// value.
			mProId = intent.getExtras().getInt("extra_job_id") + 1;
			String[] mPros = getResources().getStringArray(R.array.jobs_for_search);

			if (mProId >= 0) {
				mPro.setText(mPros[mProId - 1]);
				if (mProId == mPros.length) {
					mProId = 0;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.screen_age_layout:
				showAgeDialog();
				break;
			case R.id.screen_job_layout:
				// JobSelectionActivity takes a row: mProId is row + 1, and 0 for the last row (不限)
				int row = mProId == null ? -1 : (mProId == 0 ? getResources().getStringArray(R.array.jobs_for_search).length : mProId) - 1;
				// Reverses the mapping in onActivityResult: with five jobs, mProId 0 gives row 4,
				// 2 gives row 1, and null gives -1 for no preselection.
				JobSelectionActivity.startActivityForResult(ScreenActivity.this, row, true);
				break;
			case R.id.screen_hometown_layout:
				showSearchAreaPickerDialog();
				break;
			case R.id.screen_confirm:
				// All seven criteria are passed, nulls included, so unset filters reach
				// LikeListActivity as null.
				LikeListActivity.startActivity(ScreenActivity.this, mGender, mRange, mTo, mProId, mProvinceId,
						mCityId, mDistrictId, true);
				break;
			case R.id.title_left:
				finish();
				break;
			}
		}
	};

	private void showAgeDialog() {
		// Kept in mAgeDialog so the item handler below can dismiss it after a choice.
		mAgeDialog = FellowDialogUtils.createMenuDialog(this, getString(R.string.choose_age),
				getResources().getStringArray(R.array.ages), onClickListener);
		mAgeDialog.show();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			String[] ages = getResources().getStringArray(R.array.ages);
			// The same tag picks the age band and indexes the ages label, so item tags must run 0
			// to 3 in array order.
			int which = (Integer) v.getTag();
			switch (which) {
			case AGE_UNLIMITED:
				mRange = null;
				mTo = null;
				break;
			case AGE_YOUNGER:
				mRange = 18;
				mTo = 26;
				break;
			case AGE_MIDDLER:
				mRange = 27;
				mTo = 35;
				break;
			case AGE_OLDER:
				mRange = 35;
				mTo = null;
				break;
			}
			// Setting the label fires the watcher, which re-checks confirm; choosing unlimited
			// clears both bounds.
			mAge.setText(ages[which]);
			mAgeDialog.dismiss();
		}
	};

	private void showSearchAreaPickerDialog() {
		SearchAreaPickerDialog mDialog = new SearchAreaPickerDialog(this, onSearchAreaSetListener, "", "", "");
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setTitle(R.string.change_screen_hometown);
		mDialog.showDialog();
	}

	private SearchAreaPickerDialog.OnSearchAreaSetListener onSearchAreaSetListener = new SearchAreaPickerDialog.OnSearchAreaSetListener() {

		public void onSearchAreaSet(SearchAreaPicker view, LocationPair province, LocationPair city,
				LocationPair district) {
			// Keys become the search ids, while the display names are saved through
			// FellowPrefHelper and shown in the label.
			mProvinceId = province.key;
			mCityId = city.key;
			mDistrictId = district.key;

			FellowPrefHelper.putLastSearchProv(province.value);
			FellowPrefHelper.putLastSearchCity(city.value);
			FellowPrefHelper.putLastSearchDist(district.value);
			updateHometown(province.value, city.value, district.value);
		}
	};

	private void updateHometown(String province, String city, String district) {
		// Joins the non-empty names with an en dash: A, B, C gives A–B–C, an empty city gives A–C,
		// and an empty province makes the text start with a dash.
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
		mHometown.setText(sb);
	}

	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
			setConfirmBtnEnable();
		}
	};

	private void setConfirmBtnEnable() {
		// Enabled once any of gender, lower age bound, job or province is set; mTo, city and
		// district are only ever set alongside mRange or province here.
		if (mGender == null && mRange == null && mProId == null && mProvinceId == null) {
			mConfirm.setEnabled(false);
		} else {
			mConfirm.setEnabled(true);
		}
	}
}
