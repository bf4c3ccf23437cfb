/*
 * Hosts a PublishFragment and forwards activity results to it. Both launch methods use
 * startActivityForResult with publish_module as the request code, so the calling activity gets its
 * result back under that module number. On a fresh start, onCreate copies the tag id, province id
 * and module from the intent into the fragment's arguments; after recreation it finds the restored
 * fragment in the container instead. onActivityResult then passes every result it receives on to
 * that fragment.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.PublishFragment;

/**
 * 发布界面 Activity
 */
public class NewPublishModuleActivity extends BaseToolbarActivity
{

    /**
     * activity 的 root 容器 id
     */
    private int containerId = R.id.activity_home_container_id;

    /**
     * Set by onCreate: the fragment it adds on a fresh start, or the one the fragment manager
     * restores. onActivityResult forwards results only while it is set.
     */
    private PublishFragment publishFragment;

    /**
     * 启动方法
     */
    public static void launch(Activity activity, int mProvinceID, int mTagId, int publish_module)
    {

        Intent intent = new Intent(activity, NewPublishModuleActivity.class);
        intent.putExtra("extra_province_id", mProvinceID);
        intent.putExtra("extra_tagId", mTagId);
        intent.putExtra("extra_publish_module", publish_module);
        // Android returns a result to the caller only for request codes of 0 or more, so a
        // negative publish_module opens the screen without a result.
        activity.startActivityForResult(intent, publish_module);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    /**
     * 启动Activity
     */
    public static void launchForModule(Activity activity, int publish_module)
    {

        // Without tag and province extras, onCreate's getInt calls read 0 for both.
        Intent intent = new Intent(activity, NewPublishModuleActivity.class);
        intent.putExtra("extra_publish_module", publish_module);
        activity.startActivityForResult(intent, publish_module);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        enableActionBar();// 激活 actionbar

        setFinishAnimation(R.anim.push_right_out);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setId(containerId);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(linearLayout);

        if (findViewById(containerId) != null && savedInstanceState == null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            publishFragment = new PublishFragment();
            // With no extras the fragment gets no arguments, as opposed to arguments filled with
            // zeros.
            if (getIntent().getExtras() != null)
            {
                Bundle bundle = new Bundle();
                bundle.putInt("extra_tagId", getIntent().getExtras().getInt("extra_tagId"));
                bundle.putInt("extra_province_id", getIntent().getExtras().getInt("extra_province_id"));
                bundle.putInt("extra_publish_module", getIntent().getExtras().getInt("extra_publish_module"));
                publishFragment.setArguments(bundle);
            }
            transaction.add(containerId, publishFragment);
            transaction.commit();
        }
        else if (savedInstanceState != null)
        {
            // Recovers the fragment restored by the fragment manager so that results still reach
            // it; the cast assumes the container holds a PublishFragment, and it yields null if
            // the container is empty.
            publishFragment = (PublishFragment) getSupportFragmentManager().findFragmentById(containerId);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (publishFragment != null)
        {
            // Every request code and result code is forwarded unfiltered, so PublishFragment
            // decides which ones it handles.
            publishFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
