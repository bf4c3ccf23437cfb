/*
 * Hosts a UserInfoBrowseFragment in a LinearLayout built in code and exposes the intent data to it
 * through getters: the uid, an optional serialized User, the edit flag and the current account.
 * The fragment is added once and looked up from the fragment manager after recreation, so
 * mFragment points at the live instance. Successful results that carry data, and back presses
 * while the fragment's record layout is visible, are forwarded to the fragment.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.fragment.UserInfoBrowseFragment;
import com.aldelix.fellow.network.bean.meta.User;

public class UserInfoBrowseActivity extends FellowBaseActivity {

    /**
     * Id given to the code-built container so the fragment manager can find the fragment again
     * after recreation.
     */
    private final int CONTAINER_ID = R.id.activity_browse_userinfo_container_id;

    /**
     * 用户信息
     */
    private User mUser = null;
    /**
     * 用户账户
     */
    private AccountManager.Account mAccount;
    /**
     * 用户UID
     */
    private long mUid;
    private UserInfoBrowseFragment mFragment;
    /**
     * 是否可以编辑
     */
    private boolean mIsAllowedEdit;

    /**
     * Opens the screen with only a uid; getUserInfo then returns null, since the user extra is
     * absent.
     */
    public static void startActivity(Activity context, long uid, boolean isAllowedEdit) {
        Intent intent = new Intent(context, UserInfoBrowseActivity.class);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_is_allowed_edit",isAllowedEdit);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    /**
     * Variant that also passes an already loaded User, which travels in the intent as a
     * Serializable.
     */
    public static void startActivity(Activity context, long uid, User user, boolean isAllowedEdit) {
        Intent intent = new Intent(context, UserInfoBrowseActivity.class);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_user_info", user);
        intent.putExtra("extra_is_allowed_edit",isAllowedEdit);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    @Override
	@SuppressWarnings({ "deprecation" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        super.setCustomActionBar();
		setActivityFinishAnim(R.anim.push_right_out);
        // Without extras, mUid stays 0, mUser null and mIsAllowedEdit false.
        if(getIntent().getExtras() != null) {
            mUid = getIntent().getExtras().getLong("extra_uid");
            mUser = (User) getIntent().getExtras().getSerializable("extra_user_info");
            mIsAllowedEdit = getIntent().getExtras().getBoolean("extra_is_allowed_edit");
        }
        mAccount = AccountManager.getInstance().getCurrentAccount();
        LinearLayout linear = new LinearLayout(this);
        linear.setId(CONTAINER_ID);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        linear.setLayoutParams(lp);
        setContentView(linear);
        // On recreation the fragment manager restores the fragment itself, so a new one is added
        // only on first creation. On recreation mFragment is taken from the fragment manager.
        if (findViewById(CONTAINER_ID) != null && savedInstanceState == null) {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            mFragment = new UserInfoBrowseFragment();
            ft.add(CONTAINER_ID, mFragment);
            ft.commit();
        } else {
            mFragment = (UserInfoBrowseFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        }
	}

    public long getUid(){
        return mUid;
    }

    public boolean getIsAllowedEdit(){
        return mIsAllowedEdit;
    }

    /**
     * True when the shown uid equals the current account's uid; it relies on mAccount, which
     * onCreate sets.
     */
    public boolean getIsMySelf(){
        return Long.valueOf(mAccount.mUid).longValue() == mUid;
    }

    public AccountManager.Account getAccount(){
        return mAccount;
    }

    public User getUserInfo(){
        return mUser;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results that carry data reach the fragment; all others are dropped here.
		if(resultCode == Activity.RESULT_OK && data != null) {
			mFragment.onActivityResult(requestCode, data);
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the fragment's record layout is visible, back is handed to the fragment and
		// consumed, so the screen stays open; otherwise the default handling runs.
		if(mFragment instanceof UserInfoBrowseFragment && mFragment.getRecordLayoutVisibility() == View.VISIBLE
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			mFragment.myOnKeyDown(keyCode, event);
			return true;
		}
		else {
			return super.onKeyDown(keyCode, event);
		}
	};
}
