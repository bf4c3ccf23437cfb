/*
 * Shows a UserListFragment for one of two sources chosen by an int type: FROM_CONTACT passes a
 * ready ArrayList of users, and FROM_CHAT_SETTING passes UserListParams for the fragment to use.
 * Both travel under the same extra key, so the type decides how the value is cast, first when
 * reading the intent and again when building the fragment arguments. The title extra goes to the
 * custom action bar.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.UserListFragment;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.form.UserListParams;

import java.util.ArrayList;

public class UserListActivity extends FellowBaseActivity{

    private final int CONTAINER_ID = R.id.activity_user_list_containder_id;

    /**
     * Type values; each one selects what the shared "extra_user_list_params" extra holds.
     */
    public static final int FROM_CONTACT = 0;



    public static final int FROM_CHAT_SETTING = 1;

    /**
     * Contact variant: the list goes into the intent as a Serializable ArrayList, so it belongs
     * with FROM_CONTACT.
     */
    public static void startActivity(Activity context, int type , ArrayList<User> list ,String title) {
        Intent intent = new Intent(context, UserListActivity.class);
        intent.putExtra("extra_user_list_type", type);
        intent.putExtra("extra_user_list_params", list);
        intent.putExtra("extra_user_list_activity_title", title);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    /**
     * Params variant, to be paired with FROM_CHAT_SETTING.
     */
    public static void startActivity(Activity context, int type , UserListParams params, String title) {
        Intent intent = new Intent(context, UserListActivity.class);
        intent.putExtra("extra_user_list_type", type);
        intent.putExtra("extra_user_list_params", params);
        intent.putExtra("extra_user_list_activity_title", title);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    @Override
	@SuppressWarnings({ "deprecation", "unchecked" })
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        super.setCustomActionBar();
 		setActivityFinishAnim(R.anim.push_right_out);

        String title = "";
        ArrayList<User> userList  = new ArrayList<User>();
        UserListParams params = null;
        // Stays -1 if the intent has no extras; a missing type key inside the extras reads as 0,
        // which is FROM_CONTACT.
        int type = -1;
        if(getIntent().getExtras() != null) {
            type = getIntent().getExtras().getInt("extra_user_list_type");
            switch (type) {
                case FROM_CONTACT:
                        userList = (ArrayList<User>) getIntent().getExtras().getSerializable("extra_user_list_params");
                    break;
                case FROM_CHAT_SETTING:
                        params = (UserListParams) getIntent().getExtras().getSerializable("extra_user_list_params");
                    break;
                // finish() is called for any type other than the two known ones.
                default:
                    finish();
                    break;
            }
            title = getIntent().getExtras().getString("extra_user_list_activity_title");
        }


        getCustomActionBar().setMiddleTitle(title);
        LinearLayout linear = new LinearLayout(this);
        linear.setId(CONTAINER_ID);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        linear.setLayoutParams(lp);
        setContentView(linear);
        // Arguments are built only on first creation; after recreation the fragment manager
        // restores the fragment with the arguments it already had.
        if (findViewById(CONTAINER_ID) != null && savedInstanceState == null) {
            FragmentManager mFragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            UserListFragment mFragment = new UserListFragment();
            Bundle extra = new Bundle();
            extra.putInt("extra_user_list_type", type);
            // The value is put again with its concrete type; for a type outside both cases, only
            // the type itself is passed.
            switch (type) {
                case FROM_CONTACT:
                    extra.putSerializable("extra_user_list_params", userList);
                    break;
                case FROM_CHAT_SETTING:
                    extra.putSerializable("extra_user_list_params", params);
                    break;
            }
            mFragment.setArguments(extra);
            ft.add(CONTAINER_ID, mFragment);
            ft.commit();
        }
    }

}
