/*
 * Shows the record-voice settings layout and, each time the fragment resumes, asks the hosting
 * SettingRecordVoiceActivity to show its record view.
 */
package com.aldelix.fellow.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aldelix.fellow.R;
import com.aldelix.fellow.activity.SettingRecordVoiceActivity;

/**
 * 录音详情
 *
 */
public class RecordVoiceFragment extends BaseFragment {
    
	private SettingRecordVoiceActivity mActivity;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_setting_one_voice_record, container, false);
		
		// The host must be SettingRecordVoiceActivity, or this cast fails.
		mActivity = (SettingRecordVoiceActivity) getActivity();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every resume and relies on onCreateView having set mActivity first.
		mActivity.showRecordView();
	}
}
