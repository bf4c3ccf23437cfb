package com.aldelix.fellow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.handmark.pulltorefresh.compat.PullListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Hometown topics: the community's tags and menu, a tag's topics, publishing, the topic lists.
 */
@RunWith(RobolectricTestRunner.class)
public class HometownTopicsTest {

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    private static ListView list(android.app.Activity activity, int id) {
        return ((PullListView) activity.findViewById(id)).getRefreshableView();
    }

    @Test
    public void communityShowsTagsAndItsMenuOpensMyLists() throws Exception {
        TestSupport.loginNewAccount("13800080001", "阿香");
        Intent intent = new Intent().putExtra("extra_tip_count", 2);
        CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
        ListView tags = list(community, R.id.list);
        assertTrue(TestSupport.idleUntil(() -> tags.getAdapter().getCount() > 2, 5000));

        assertEquals("方言", ((TextView) tags.getChildAt(1).findViewById(R.id.tag_name)).getText().toString());
        tags.performItemClick(tags.getChildAt(1), 1, 1);
        Intent tag = shadowOf(community).getNextStartedActivity();
        assertEquals(CommunityEntertainmentActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals(1, tag.getIntExtra("extra_tagId", 0));
        assertTrue(tag.getBooleanExtra("extra_tag_is_show_digest", false));

        Class<?>[] opens = { CommentMeActivity.class, MediaListActivity.class, MediaListActivity.class };
        for (int row = 0; row < 3; row++) {
            community.findViewById(R.id.title_right).performClick();
            PopupWindow menu = shadowOf(community.getApplication()).getLatestPopupWindow();
            View item = menu.getContentView().findViewWithTag(row);
            if (row == 0) {
                assertEquals("2", ((TextView) item.findViewById(R.id.unread_count)).getText().toString());
            }
            item.performClick();
            assertTrue(!menu.isShowing());
            Intent next = shadowOf(community).getNextStartedActivity();
            assertEquals(opens[row].getName(), next.getComponent().getClassName());
            if (row > 0) {
                assertEquals(row + 1, next.getIntExtra("extra_media_list_from", 0));
            }
        }
        assertEquals(0, FellowPrefHelper.getLastCommentedMeCount());
    }
}
