/*
 * Tests the subject list screen and the create-subject form for one fresh account against the stub
 * server. Its helpers unwrap the pull-to-refresh list, click dialog items by tag, and press the
 * action-bar right button, and SubjectContentListTest reuses two of them. The test pins and unpins
 * a subject by calling the long-click listener directly with list positions that count the
 * headers. It submits one subject and sees a second refused the same day, then reopens the list to
 * find the new one and taps a row to check the intent it starts.
 */
package com.aldelix.fellow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.adapter.SubjectListAdapter;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.meta.Subject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The subject list from the discovery tab: pin and unpin, creating a subject.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectListTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    static ListView list(Activity activity) {
        // The pull-to-refresh view wraps the real ListView, and getRefreshableView returns that
        // inner list.
        return ((com.handmark.pulltorefresh.compat.PullListView) activity.findViewById(R.id.subject_list_list))
                .getRefreshableView();
    }

    /** Clicks the item with the given tag in the dialog on screen. */
    static void clickDialogItem(int tag) {
        // findViewWithTag compares with equals, so the int is boxed and matches only Integer tags.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(tag).performClick();
    }

    static void clickTitleRight(Activity activity) {
        activity.getActionBar().getCustomView().findViewById(R.id.title_right).performClick();
    }

    @Test
    public void pinsAndUnpinsASubjectAndCreatesOne() throws Exception {
        TestSupport.loginNewAccount("13900090001", "频道甲");
        SubjectListActivity screen = TestSupport.open(SubjectListActivity.class, null).get();
        ListView lv = list(screen);
        // Headers make the list wrap its adapter, so the real adapter is unwrapped to index items
        // without the header offset.
        SubjectListAdapter adapter = (SubjectListAdapter) ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // Waits for at least two subjects, so that a second one exists to pin.
        assertTrue(TestSupport.idleUntil(() -> adapter.getCount() >= 2, 10000));
        Subject second = (Subject) adapter.getItem(1);
        assertFalse(second.isTop());

        // a long press on the second subject (position 3: the list's and the screen's headers) pins it
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 3, 3);
        // Item 0 of the long-press menu toggles the pin.
        clickDialogItem(0);
        // The pinned subject moves to item 0, which is checked by subid.
        assertTrue(TestSupport.idleUntil(() -> adapter.getCount() >= 2
                && ((Subject) adapter.getItem(0)).getSubid() == second.getSubid(), 10000));
        assertTrue(((Subject) adapter.getItem(0)).isTop());

        // and again unpins it
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 2, 2);
        // The pinned subject is now item 0, which is list position 2 (0 plus the two headers).
        // Pressing again unpins it.
        clickDialogItem(0);
        assertTrue(TestSupport.idleUntil(() -> adapter.getCount() >= 2 && !((Subject) adapter.getItem(0)).isTop(), 10000));

        // the menu's first option opens the create form
        clickTitleRight(screen);
        // The menu is a PopupWindow, found through the application's shadow rather than the
        // activity's.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(0).performClick();
        // The create intent is kept and reused for the second form.
        Intent create = shadowOf(screen).getNextStartedActivity();
        CreateSubjectActivity form = TestSupport.open(CreateSubjectActivity.class, create).get();
        // The audio class chosen here comes back as type "AUDIO" on the listed subject.
        form.findViewById(R.id.subject_audio_class).performClick();
        ((EditText) form.findViewById(R.id.subject_et_name)).setText("家乡话接龙");
        ((EditText) form.findViewById(R.id.subject_et_description)).setText("用家乡话接一句, 看谁接得最地道");
        // Commit is enabled once a type is chosen and both fields are filled.
        assertTrue(form.findViewById(R.id.subject_commit).isEnabled());
        form.findViewById(R.id.subject_commit).performClick();
        // Commit asks for confirmation, and the right button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        assertTrue(TestSupport.idleUntil(() -> "提交成功了, 我们会尽快审核!".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // a second one the same day is refused with the limit the code names
        form = TestSupport.open(CreateSubjectActivity.class, create).get();
        // The same account submits again on the same day, with a picture class this time.
        form.findViewById(R.id.subject_pic_class).performClick();
        ((EditText) form.findViewById(R.id.subject_et_name)).setText("家乡小吃");
        ((EditText) form.findViewById(R.id.subject_et_description)).setText("晒一晒家乡的小吃, 说说它的做法");
        form.findViewById(R.id.subject_commit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        assertTrue(TestSupport.idleUntil(() -> "1天内只能申请创建一个频道".equals(ShadowToast.getTextOfLatestToast()), 10000));

        // the new subject is listed, as the member's own
        screen = TestSupport.open(SubjectListActivity.class, null).get();
        SubjectListAdapter again = (SubjectListAdapter) ((android.widget.HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
        // The reopened list has more subjects than the first adapter held.
        assertTrue(TestSupport.idleUntil(() -> again.getCount() > adapter.getCount(), 10000));
        // The new subject is the last item.
        Subject mine = (Subject) again.getItem(again.getCount() - 1);
        assertEquals("家乡话接龙", mine.getTitle());
        assertEquals("AUDIO", mine.getType());
        assertTrue(mine.isMine());

        // a tap on a subject opens its tweets
        list(screen).performItemClick(null, 2, 2);
        // Position 2 is item 0 once the two headers are skipped, and the started intent carries
        // that subject's id.
        Intent tweets = shadowOf(screen).getNextStartedActivity();
        assertEquals(((Subject) again.getItem(0)).getSubid(),
                ((Subject) tweets.getSerializableExtra(SubjectContentListActivity.KEY)).getSubid());
    }
}
