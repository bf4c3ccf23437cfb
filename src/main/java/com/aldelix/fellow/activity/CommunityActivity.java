/*
 * Hosts a CommunityFragment in a full-size LinearLayout built in code, passing the tip-off count
 * from the starting intent to the fragment as its "extra_tip_count" argument. The fragment is
 * added only when savedInstanceState is null, so a recreated activity keeps the fragment restored
 * by the fragment manager instead of adding a second one.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.CommunityFragment;

public class CommunityActivity extends FellowBaseActivity {

    private static final int CONTAINER_ID = R.id.activity_runtu_community_container_id;


    public static void startActivity(Activity context, int tipOffCount) {
        Intent intent = new Intent(context, CommunityActivity.class);
        intent.putExtra("extra_tip_count", tipOffCount);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomActionBar();
        // The layout set here is replaced by the container view set a few lines below.
        setContentView(R.layout.activity_register);
        setActivityFinishAnim(R.anim.push_right_out);
        LinearLayout linear = new LinearLayout(this);
        // The container needs this id so that the fragment transaction can add into it.
        linear.setId(CONTAINER_ID);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linear.setLayoutParams(lp);

        setContentView(linear);

        // startActivity always puts this extra; 0 is used if the key is missing from the extras.
        int tipOffCount = getIntent().getExtras().getInt("extra_tip_count", 0);

        if (findViewById(CONTAINER_ID) != null) {
            if (savedInstanceState == null) {
                FragmentManager mFragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                CommunityFragment fragment = new CommunityFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("extra_tip_count", tipOffCount);
                fragment.setArguments(bundle);
                ft.add(CONTAINER_ID, fragment);
                ft.commit();
            }
        }
    }
}
