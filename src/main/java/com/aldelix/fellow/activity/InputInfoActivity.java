/*
 * Edits one text profile field, namely name, signature, company or school, in an InputInfoFragment
 * and returns the text to the caller. The caller's request code is also sent as an extra and picks
 * the title, while the starting text goes to the fragment as an argument. finish reports RESULT_OK
 * with the fragment's current text put back on the launch intent, so every way of leaving returns
 * the edited text.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.fragment.InputInfoFragment;

public class InputInfoActivity extends FellowBaseActivity {
  
  private InputInfoFragment mFragment;
  /**
   * Stays -1 when the intent has no extras; any code outside the four cases leaves the title
   * unset.
   */
  private int requestCode = -1;
  
  private final int CONTAINER_ID = R.id.activity_input_info_container_id;

  public static void startActivityForResult(Activity context, int requestCode, String content) {
    Intent intent = new Intent(context, InputInfoActivity.class);
    // The same code travels both as an extra and as the request code, so onCreate can pick the
    // title from it.
    intent.putExtra("extra_edit_user_info_type", requestCode);
    intent.putExtra("extra_edit_user_info_content", content);
    context.startActivityForResult(intent, requestCode);
    context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setCustomActionBar();
    setActivityFinishAnim(R.anim.push_right_out);

    LinearLayout linear = new LinearLayout(this);
    linear.setId(CONTAINER_ID);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT);
    linear.setLayoutParams(lp);
    this.setContentView(linear);
    
    // Stays empty when there are no extras; if extras exist without the content key, getString
    // returns null and the fragment receives null.
    String content = "";
    if(getIntent().getExtras() != null) {
      requestCode = getIntent().getExtras().getInt("extra_edit_user_info_type");
      content = getIntent().getExtras().getString("extra_edit_user_info_content");
    }
    // 0 marks no match, so setMiddleTitle is skipped for unknown codes.
    int titleId = 0;
    switch(requestCode) {
    case FellowConstants.REQUEST_EDIT_NICKNAME:
      titleId = R.string.name;
      break;
    case FellowConstants.REQUEST_EDIT_SIGNATURE:
      titleId = R.string.personal_signature;
      break;
    case FellowConstants.REQUEST_EDIT_COMPANY:
      titleId = R.string.company;
      break;
    case FellowConstants.REQUEST_EDIT_SCHOOL:
      titleId = R.string.school;
      break;
    }
    if(titleId != 0) {
      getCustomActionBar().setMiddleTitle(titleId);
    }
    
    // Added only on first creation; after recreation mFragment is looked up from the container.
    if(findViewById(CONTAINER_ID) != null && savedInstanceState == null) {
      FragmentManager mFragmentManager = getSupportFragmentManager();
      FragmentTransaction ft = mFragmentManager.beginTransaction();
      
      Bundle extra = new Bundle();
      extra.putString("extra_edit_user_info_content", content);
      mFragment = new InputInfoFragment();
      mFragment.setArguments(extra);
      ft.add(CONTAINER_ID, mFragment);
      ft.commit();
    } else if(savedInstanceState != null) {
      // After a restore the fragment is found again by container id, so finish can still read its
      // content.
      mFragment = (InputInfoFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
    }
  }
  
  /**
   * Returns -1 when the activity was started without extras.
   */
  public int getRequestCode() {
    return requestCode;
  }
  
  @Override
  public void finish() {
    Intent intent = getIntent();
    // Reads the fragment's text, so mFragment must have been set in onCreate by either branch.
    intent.putExtra("extra_edit_user_info_content", mFragment.getInputContent());
    // RESULT_OK is sent even when the user backs out, so the caller always gets the current text.
    setResult(Activity.RESULT_OK, intent);
    super.finish();
  }
}
