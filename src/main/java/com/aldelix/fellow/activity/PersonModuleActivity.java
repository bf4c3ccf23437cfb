/*
 * Shows either the contacts list or the settings fragment inside a container built in code, chosen
 * by the "type" extra, which defaults to the contacts list. The launcher passes the type and plays
 * the slide-in animation.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.BaseFragment;
import com.aldelix.fellow.fragment.ContactsFragment;
import com.aldelix.fellow.fragment.SettingsFragment;

public class PersonModuleActivity extends FellowBaseActivity {

    public static final int CONTACTS_LIST = 1;

    public static final int SETTING = 2;

    /**
     * Id given to the code-built container so a fragment transaction can target it.
     */
    private final int CONTAINER_ID = R.id.activity_contacts_id;

    private BaseFragment fragment = null;

    public static void startActivity(Activity context, int type) {
        Intent intent = new Intent(context, PersonModuleActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setCustomActionBar();
        setActivityFinishAnim(R.anim.push_right_out);
        LinearLayout linear = new LinearLayout(this);
        linear.setId(CONTAINER_ID);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        linear.setLayoutParams(lp);
        setContentView(linear);
        if (findViewById(CONTAINER_ID) != null) {
            // After recreation the fragment manager restores the earlier fragment, so adding a new
            // one here would show two.
            if (savedInstanceState != null) {
                return;
            }

            FragmentManager mFragmentManager = getSupportFragmentManager();

            FragmentTransaction ft = mFragmentManager.beginTransaction();

            // A type other than the two constants leaves fragment null, so nothing is added and
            // the screen stays empty.
            int type = getIntent().getIntExtra("type", CONTACTS_LIST);
            switch (type) {
                case CONTACTS_LIST:
                    fragment = new ContactsFragment();
                    break;
                case SETTING:
                    fragment = new SettingsFragment();
                    break;
            }

            if (fragment != null) {
                ft.add(CONTAINER_ID, fragment);
                ft.commit();
            }

        }

    }
}
