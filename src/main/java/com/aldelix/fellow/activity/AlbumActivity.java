/*
 * Hosts an AlbumExploreFragment and collects the file paths of the pictures picked in it,
 * returning them to the caller as an activity result. Fragments add and remove paths through
 * putSelectedPicture and removeSelectedPicture. Each change refreshes the finish button in the
 * action bar: orange, enabled and showing the count when something is selected, and grey and
 * disabled when nothing is. Back presses go first to the fragment registered through
 * setSelectedFragment, then to the fragment back stack. finish puts the list into the result
 * intent under "extra_album_list" with RESULT_OK.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.AlbumExploreFragment;
import com.aldelix.fellow.fragment.BackHandleFragment;
import com.aldelix.fellow.fragment.BackHandleInterface;
import com.aldelix.fellow.widget.CustomActionBar;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends FellowBaseActivity implements BackHandleInterface{

	private static final int CONTAINER_ID = R.id.activity_album_container_id;
	private BackHandleFragment mBackHandleFragment;
	private List<String> mSelectedPic = new ArrayList<String>();
	private CustomActionBar mActionBar;
	/**
	 * Selection limit from the caller, exposed through getMaxUpload; nothing in this class checks
	 * the list size against it.
	 */
	private int mMaxUpload;
	
	public static void startActivityForResult(Activity context, int requestCode, int max) {
		Intent intent = new Intent(context, AlbumActivity.class);
		intent.putExtra("max", max);
		context.startActivityForResult(intent, requestCode);
		context.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.keep_still);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setActivityFinishAnim(R.anim.slide_out_to_bottom);
		super.setCustomActionBar();
		
		FragmentManager mFragmentMgr;
		FragmentTransaction ft;
		
		// The caller's "max" extra, or 6 when it was not supplied.
		mMaxUpload = getIntent().getIntExtra("max", 6);
		mActionBar = getCustomActionBar();
		mActionBar.setRightAction(-1, R.string.finish);
		mActionBar.setRightTextColor(getResources().getColor(R.color.C_AAAAAA));
		mActionBar.setRightTitleEnable(false);
		mActionBar.setRightClickListener(mOnClick);
		// The container is built in code with a fixed id so fragments can be placed into it by
		// that id, which getContainderId hands out.
		LinearLayout linear = new LinearLayout(this);
		linear.setId(CONTAINER_ID);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		linear.setLayoutParams(lp);
		setContentView(linear);
		
		if (findViewById(CONTAINER_ID) != null) {
			// On recreation the fragment manager restores the earlier fragment itself, so adding
			// one here would put a second copy on screen.
			if (savedInstanceState != null) {
				return;
			}
			mFragmentMgr = getSupportFragmentManager();
			ft = mFragmentMgr.beginTransaction();
			AlbumExploreFragment mExploreFragment = new AlbumExploreFragment();
			ft.add(CONTAINER_ID, mExploreFragment);
			ft.commit();
		}
	}

	public void putSelectedPicture(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			mSelectedPic.add(filePath);
			setUploadBtn();
		}
	}

	public void removeSelectedPicture(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			// List.remove by value drops only the first equal path, so a path added twice needs
			// two removals.
			mSelectedPic.remove(filePath);
			setUploadBtn();
		}
	}
	
	public int getCurrentSelectedCount() {
		return mSelectedPic.size();
	}
	
	@Override
	public void setSelectedFragment(BackHandleFragment selectedFragment) {
		this.mBackHandleFragment = selectedFragment;
	}
	
	public int getContainderId() {
		return CONTAINER_ID;
	}

	private void setUploadBtn() {

		// Example: three selected paths give the finish_with_number text formatted with 3, in
		// orange and clickable.
		if (mSelectedPic.size() > 0) {
			mActionBar.setRightAction(-1, String.format(getString(R.string.finish_with_number), mSelectedPic.size()));
			mActionBar.setRightTextColor(getResources().getColor(R.color.C_FF902A));
			mActionBar.setRightTitleEnable(true);
		} else {
			mActionBar.setRightAction(-1, R.string.finish);
			mActionBar.setRightTextColor(getResources().getColor(R.color.C_AAAAAA));
			mActionBar.setRightTitleEnable(false);
		}
	}
	
	private View.OnClickListener mOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_right:
				doUploadPic();
				break;
			}
		}
	};
	
	public void doUploadPic() {
		// With nothing selected the tap does nothing; finish is reached only with at least one
		// path.
		if (mSelectedPic.size() > 0 ) {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {

		// The registered fragment gets the first chance and consumes the press by returning true.
		// Otherwise one back-stack entry is popped, or the activity is left when the stack is
		// empty.
		if (mBackHandleFragment == null
				|| !mBackHandleFragment.onBackPressed()) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}
	}
	
	@Override
	public void finish() {
		Intent intent = getIntent();
		// The cast holds because mSelectedPic is created as an ArrayList. Leaving through back
		// also ends here, so the caller gets RESULT_OK, possibly with an empty list.
		intent.putExtra("extra_album_list", (ArrayList<String>) mSelectedPic);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}
	
	public int getMaxUpload() {
		return mMaxUpload;
	}
}
