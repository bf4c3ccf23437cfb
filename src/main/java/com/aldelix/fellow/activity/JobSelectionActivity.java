/*
 * Lets the user pick one job from a single-choice list and returns it. The incoming extra_job_id
 * seeds both the adapter's preselected row and mSelectedPos; each tap clears the adapter's checks,
 * marks the tapped row and records its position. finish writes mSelectedPos back under
 * extra_job_id with RESULT_OK, so leaving without a tap returns the incoming value unchanged.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.adapter.JobListAdapter;
import com.aldelix.fellow.app.FellowConstants;

public class JobSelectionActivity extends FellowBaseActivity{
	private ListView mJobLv;
	private JobListAdapter mJobListAdapter;
	/**
	 * Holds a list position; -1 only until init copies in the incoming id.
	 */
	private int mSelectedPos = -1;
	private static final String EXTRA_IS_SEARCH = "extra_is_search";
	  
	public static void startActivityForResult(Activity context, Integer proId, boolean isSearch) {
	    Intent intent = new Intent(context, JobSelectionActivity.class);
	    intent.putExtra("extra_job_id", proId);
	    intent.putExtra(EXTRA_IS_SEARCH, isSearch);
	    context.startActivityForResult(intent, FellowConstants.REQUEST_JOB);
	    context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	  }
	
	/**
	 * The result goes to the parent fragment, so the fragment must be nested; no search flag is
	 * sent, so init reads false.
	 */
	public static void startActivityForResult(Fragment fragment, int proId) {
	    Intent intent = new Intent(fragment.getActivity(), JobSelectionActivity.class);
	    intent.putExtra("extra_job_id", proId);
	    fragment.getParentFragment().startActivityForResult(intent, FellowConstants.REQUEST_JOB);
	    fragment.getActivity().overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
	  }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_selection);
		setActivityFinishAnim(R.anim.push_right_out);
		init();
	}
	
	private void init(){
		super.setCustomActionBar();
	    getCustomActionBar().setMiddleTitle(R.string.job);
	    
	    // Assumes extras exist, which both launchers guarantee.
	    int mProId = getIntent().getExtras().getInt("extra_job_id");
	    boolean mIsSearch = getIntent().getExtras().getBoolean(EXTRA_IS_SEARCH);
	    // The incoming id is used directly as a list position.
	    mSelectedPos = mProId;
	    
	    mJobLv = (ListView)findViewById(R.id.job_listview);
	    mJobListAdapter = new JobListAdapter(this, mProId, mIsSearch);
	    mJobLv.setAdapter(mJobListAdapter);
	    
	    mJobLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing every check before marking the tapped row keeps only one row selected.
				mJobListAdapter.initCheckStatus();
				mJobListAdapter.setItemSelected(position);
				mJobListAdapter.notifyDataSetChanged();
				mSelectedPos = position;
			}
	    });
	}
	
	@Override
	public void finish() {
    	Intent intent = getIntent();
    	// The chosen position is returned under the same key the caller sent.
    	intent.putExtra("extra_job_id", mSelectedPos);
    	setResult(Activity.RESULT_OK, intent);
    	super.finish();
  }
}
