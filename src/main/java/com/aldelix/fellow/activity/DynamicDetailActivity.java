/*
 * Shows a single event's details inside a DynamicDetailFragment. There are two entry paths: launch
 * passes a CustomEvent, an event id and an optional list position, while launchByCustomId passes
 * only a custom id. onCreate reads all four extras with defaults (null, 0, 0, -1) and hands every
 * one to the fragment's arguments, whichever path was used. While the fragment's panel is visible,
 * the back key closes that panel before any normal back handling.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.DynamicDetailFragment;
import com.aldelix.fellow.network.bean.meta.CustomEvent;

/**
 * 大事件详情 activity
 */
public class DynamicDetailActivity extends BaseActivity
{

    /**
     * 该 activity 的 root 容器 id
     */
    private final int containerId = R.id.activity_dynamic_detail_container_id;

    /**
     * Set only on a fresh start; after recreation it stays null, so onKeyDown falls straight
     * through to super.
     */
    private DynamicDetailFragment detailFragment;

    public static void launch(Activity activity, CustomEvent dynamic, long eventId, int position)
    {
        Intent intent = new Intent(activity, DynamicDetailActivity.class);
        intent.putExtra("extra_dynamic", dynamic);
        intent.putExtra("extra_eventid", eventId);
        intent.putExtra("extra_position", position);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    public static void launch(Activity activity, CustomEvent dynamic, long eventId)
    {
        // -1 is the same value onCreate uses when "extra_position" is absent.
        launch(activity, dynamic, eventId, -1);
    }
    
    /**
     * With only this extra, onCreate yields dynamic null, eventId 0 and position -1.
     */
    public static void launchByCustomId(Activity activity, long customId)
    {
        Intent intent = new Intent(activity, DynamicDetailActivity.class);
        intent.putExtra("extra_customid", customId); 
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        enableActionBar();// 激活 actionbar

        setFinishAnimation(R.anim.push_right_out);

        // Bundle 数据
        long eventId = 0;
        long customId = 0;
        CustomEvent dynamic = null;
        int position = -1;
        // With no extras at all, the defaults above are what the fragment receives.
        if (getIntent().getExtras() != null)
        {
            // getSerializableExtra returns null when "extra_dynamic" is absent, and the null is
            // passed on to the fragment as is.
            dynamic = (CustomEvent) getIntent().getSerializableExtra("extra_dynamic");
            eventId = getIntent().getLongExtra("extra_eventid", 0);
            customId = getIntent().getLongExtra("extra_customid", 0);
            position = getIntent().getIntExtra("extra_position", -1);
        }

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setId(containerId);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(linearLayout);

        if (findViewById(containerId) != null && savedInstanceState == null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            detailFragment = new DynamicDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra_dynamic", dynamic);
            bundle.putLong("extra_eventid", eventId);
            bundle.putLong("extra_customid", customId);
            bundle.putInt("extra_position", position);
            detailFragment.setArguments(bundle);

            transaction.add(containerId, detailFragment);
            transaction.commit();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK && detailFragment != null)
        {
            // 0 equals View.VISIBLE. hidePanel's return value reports whether the key was
            // consumed; if it is true, back only closes the panel and does not leave the screen.
            if (detailFragment.getPanelVisibility() == 0)
            { // 点赞面板自己消失
                return detailFragment.hidePanel();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
