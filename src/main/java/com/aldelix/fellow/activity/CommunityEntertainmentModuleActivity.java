/*
 * Shows one of three fragment kinds inside a container built in code, picked by an integer type
 * passed at launch. launch packs the type, tag id, tag name and chat group name into intent
 * extras, and onCreate reads them back under the same keys. On a fresh start, onCreate builds the
 * matching fragment, gives it the values it needs as arguments, and adds it. The fragment field
 * that onCreate sets is read again by onActivityResult, which asks an EntertainmentListFragment to
 * refresh after an OK result whose extra_type is 0.
 */
package com.aldelix.fellow.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.aldelix.fellow.R;
import com.aldelix.fellow.fragment.ContentFragment;
import com.aldelix.fellow.fragment.EntertainmentListFragment;
import com.aldelix.fellow.fragment.TagDetailFragment;
import com.aldelix.fellow.fragment.TagTopicFragment;

/**
 * 社区-娱乐模块 activity<br>
 * 往该 activity 的 Fragment 中增加 switch-case
 */
public class CommunityEntertainmentModuleActivity extends BaseToolbarActivity
{
    
    /**
     * Assigned only by the fresh-start branch of onCreate, so after the activity is recreated it
     * stays null; onActivityResult guards with instanceof for that reason.
     */
    private ContentFragment fragment = null;

    /**
     * 该 activity 的 Fragment 容器 id
     */
    private final int containerId = R.id.activity_runtu_community_entertainment_container_id;

    /**
     * 聊天群 Fragment 类型
     */
    public static final int TYPE_GROUP_CHAT = 0;

    /**
     * 聊天群主题 Fragment 类型
     */
    public static final int TYPE_GROUP_TOPIC = 1;

    /**
     * 标签详情 Fragment 类型
     */
    public static final int TYPE_TAG_DETAIL = 2;

    /**
     * 标签内主题 Fragment 类型
     */
    public static final int TYPE_TAG_TOPIC = 3;

    /**
     * 启动方法
     * 
     * @param activity
     * @param type 要呈现的 Fragment 类型
     * @param tagId tag_id
     * @param tagName tag_name
     * @param chatGroupName 聊天群名称
     */
    public static void launch(Activity activity, int type, int tagId, String tagName, String chatGroupName)
    {
        // The extra keys written here must match the ones onCreate reads; a renamed key silently
        // reads back as 0 or null.
        Intent intent = new Intent(activity, CommunityEntertainmentModuleActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("tagId", tagId);
        intent.putExtra("tagName", tagName);
        intent.putExtra("chatGroupName", chatGroupName);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.keep_still);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        enableActionBar();// 激活 actionbar

        setFinishAnimation(R.anim.push_right_out);

        // A missing "type" reads as 0, which is TYPE_GROUP_CHAT.
        int type = getIntent().getExtras().getInt("type");
        int tagId = getIntent().getExtras().getInt("tagId");
        String tagName = getIntent().getExtras().getString("tagName");
        String chatGroupName = getIntent().getExtras().getString("chatGroupName");

        // The container gets its id before setContentView so that findViewById and the fragment
        // transaction below can target it.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setId(containerId);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(linearLayout);

        // On recreation the fragment manager restores the earlier fragment into the container
        // itself, so adding a new one here would stack a second copy.
        if (findViewById(containerId) != null && savedInstanceState == null)
        {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            switch (type)
            {
            // Both chat types share EntertainmentListFragment and differ only by the "type"
            // argument it receives; the detail and topic cases omit that argument and
            // chatGroupName.
            case TYPE_GROUP_CHAT:
            // intentional fall through
            case TYPE_GROUP_TOPIC:
            {
                fragment = new EntertainmentListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                bundle.putInt("tagId", tagId);
                bundle.putString("tagName", tagName);
                bundle.putString("chatGroupName", chatGroupName);
                fragment.setArguments(bundle);
                break;
            }
            case TYPE_TAG_DETAIL:
            {
                fragment = new TagDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("tagId", tagId);
                bundle.putString("tagName", tagName);
                fragment.setArguments(bundle);
                break;
            }
            case TYPE_TAG_TOPIC:
            {
                fragment = new TagTopicFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("tagId", tagId);
                bundle.putString("tagName", tagName);
                fragment.setArguments(bundle);
                break;
            }
            }

            // A type outside 0 to 3 matches no case and leaves fragment null, so nothing is added
            // and the screen stays empty.
            if (fragment != null)
            {
                transaction.add(containerId, fragment);
                transaction.commit();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // -1 keeps a result with no data from matching the type == 0 test below, but extras that
        // lack "extra_type" still read as 0 through getInt.
        int type = -1;

        if (data != null && data.getExtras() != null)
        {
            type = data.getExtras().getInt("extra_type");
        }

        // 重建后 fragment 字段可能为空或为其他类型
        if (resultCode == Activity.RESULT_OK && type == 0 && fragment instanceof EntertainmentListFragment)
        {
            ((EntertainmentListFragment) fragment).refresh(type);
        }

        // super runs for every result, whether or not a refresh happened.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
