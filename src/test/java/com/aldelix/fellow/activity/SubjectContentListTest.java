/*
 * Runs a subject's tweet list as two accounts. The author publishes, then the reader, who is also
 * logged into chat, publishes too. The reader then likes, comments on, shares and reports the
 * author's tweet, and deletes its own. `pubTweet` publishes through FellowService and has a
 * Recorder await the returned transaction id. `open` starts the screen with a Subject that carries
 * only its id, and `adapter` unwraps the header-wrapped ListView. `row` builds a fresh row from
 * the adapter, so clicks reach that position's listeners. The second test opens two screens on one
 * tweet and deletes it from each.
 */
package com.aldelix.fellow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.adapter.SubjectContentAdapter;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.protocal.Recorder;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * A subject's tweets: like, comment (with the two chat messages to the author), share, report
 * and deleting one's own.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectContentListTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    /** Publishes a text tweet in subject subid as the current account. */
    static void pubTweet(long subid, String content) throws Exception {
        // The Recorder is removed in the finally block, so a failed wait does not leave it
        // listening.
        Recorder recorder = new Recorder();
        try {
            // The two nulls publish a text-only tweet, as the method's doc says.
            recorder.await(FellowService.getInstance().doPubTweet(subid, content, null, null));
        } finally {
            FellowService.getInstance().removeListener(recorder);
        }
    }

    static SubjectContentListActivity open(long subid) {
        // Only subid is set. The screen fetches the rest, such as the title asserted in the test.
        Subject subject = new Subject();
        subject.setSubid(subid);
        return TestSupport.open(SubjectContentListActivity.class, new Intent().putExtra(SubjectContentListActivity.KEY, subject)).get();
    }

    static SubjectContentAdapter adapter(SubjectContentListActivity screen) {
        // Headers make the ListView wrap its adapter, and unwrapping it gives item indexes with no
        // header offset.
        return (SubjectContentAdapter) ((HeaderViewListAdapter) SubjectListTest.list(screen).getAdapter()).getWrappedAdapter();
    }

    static View row(SubjectContentListActivity screen, int position) {
        // A new row view is built with no convertView. It is not attached to the list, but its
        // click listeners act on the item at that position.
        return adapter(screen).getView(position, null, SubjectListTest.list(screen));
    }

    @Test
    public void likesCommentsSharesReportsAndDeletes() throws Exception {
        LoginBean author = TestSupport.loginNewAccount("13900090011", "作者");
        pubTweet(1, "家乡的腊肉");
        // Logging in the reader makes it the current account, so the reader's actions below are on
        // the author's tweet.
        LoginBean reader = TestSupport.loginNewAccount("13900090012", "读者");
        // The reader also logs into chat, so that replies can go to the author as chat messages.
        EMChatManager.getInstance().login(reader.account.chatUsername, reader.account.chatPassword, null);
        pubTweet(1, "我写的一条");

        SubjectContentListActivity screen = open(1);
        SubjectContentAdapter adapter = adapter(screen);
        // Waits for at least the two tweets just published.
        assertTrue(TestSupport.idleUntil(() -> adapter.getCount() >= 2, 10000));
        assertEquals("家乡美食", ((TextView) screen.getActionBar().getCustomView().findViewById(R.id.title_title)).getText());
        // newest first
        assertEquals("我写的一条", adapter.getItem(0).getContent());
        assertEquals("家乡的腊肉", adapter.getItem(1).getContent());
        // The count is saved so the delete at the end can be checked to remove exactly one tweet.
        int count = adapter.getCount();

        // like, then unlike, the author's tweet
        row(screen, 1).findViewById(R.id.subject_tweet_like).performClick();
        // The like is polled for on the item, then shown as a count of "1" on a freshly built row.
        assertTrue(TestSupport.idleUntil(() -> adapter.getItem(1).isLike(), 10000));
        assertEquals("1", ((TextView) row(screen, 1).findViewById(R.id.subject_tweet_like_count)).getText().toString());
        row(screen, 1).findViewById(R.id.subject_tweet_like).performClick();
        assertTrue(TestSupport.idleUntil(() -> !adapter.getItem(1).isLike(), 10000));
        // Unliking brings the count back to 0.
        assertEquals(0, adapter.getItem(1).getLikeCnt());

        // comment: the reply goes to the server and, as two chat messages, to the author
        assertEquals(View.GONE, screen.findViewById(R.id.subject_input).getVisibility());
        // Commenting on someone else's tweet shows the input bar.
        row(screen, 1).findViewById(R.id.subject_tweet_comment).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.subject_input).getVisibility());
        ((EditText) screen.findViewById(R.id.subject_tweet_edit)).setText("看着就香");
        screen.findViewById(R.id.subject_send).performClick();
        // The wait needs both the success toast and two messages in the conversation keyed by the
        // author's chat username.
        assertTrue(TestSupport.idleUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast())
                && EMChatManager.getInstance().getConversation(author.account.chatUsername).getMsgCount() == 2, 10000));
        List<EMMessage> sent = EMChatManager.getInstance().getConversation(author.account.chatUsername).getAllMessages();
        assertEquals("看着就香", ((TextMessageBody) sent.get(0).getBody()).getMessage());
        // The second message is a card whose link names the tweet. The link ends with the tweet's
        // twid and subid 1.
        assertTrue(sent.get(1).getStringAttribute("Link", "").startsWith("runtu://subject.tweet/?"));
        assertTrue(sent.get(1).getStringAttribute("Link", "").endsWith("&twid=" + adapter.getItem(1).getTwid() + "&subid=1"));

        // share to a platform, then the server counts it
        row(screen, 1).findViewById(R.id.subject_tweet_share).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.share_layout).getVisibility());
        screen.findViewById(R.id.share_to_wx_friends).performClick();
        // The platform share is counted by the server and then seen on the item.
        assertTrue(TestSupport.idleUntil(() -> adapter.getItem(1).getShareCnt() == 1, 10000));

        // report the author's tweet
        row(screen, 1).findViewById(R.id.subject_content_tweet_btn_more_click_layout).performClick();
        // For someone else's tweet, item 0 of the menu is report, which opens TipOffActivity.
        SubjectListTest.clickDialogItem(0);
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(TipOffActivity.class.getName(), report.getComponent().getClassName());

        // one's own tweet takes no reply
        row(screen, 0).findViewById(R.id.subject_tweet_comment).performClick();
        // On one's own tweet the comment button leaves the input hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.subject_input).getVisibility());

        // delete one's own: the list reloads without it
        row(screen, 0).findViewById(R.id.subject_content_tweet_btn_more_click_layout).performClick();
        // For one's own tweet, item 0 is delete, and the dialog's right button confirms it.
        SubjectListTest.clickDialogItem(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
        // The reload is done once the count has dropped by exactly one.
        assertTrue(TestSupport.idleUntil(() -> adapter.getCount() == count - 1, 10000));
        // With one's own tweet gone, the author's tweet is at the top.
        assertEquals("家乡的腊肉", adapter.getItem(0).getContent());
    }

    /** Deletes the tweet of the row through its menu, as its author. */
    private static void delete(SubjectContentListActivity screen, int position) {
        row(screen, position).findViewById(R.id.subject_content_tweet_btn_more_click_layout).performClick();
        SubjectListTest.clickDialogItem(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
    }

    @Test
    public void deletingATweetAlreadyGoneSaysSoAndStopsWaiting() throws Exception {
        TestSupport.loginNewAccount("13900090013", "删除者");
        pubTweet(1, "要删的一条");
        SubjectContentListActivity first = open(1);
        // Both screens load the same tweet. The second keeps it after the first deletes it.
        SubjectContentListActivity second = open(1);
        assertTrue(TestSupport.idleUntil(() -> adapter(first).getCount() > 0 && adapter(second).getCount() > 0, 10000));
        assertEquals("要删的一条", adapter(second).getItem(0).getContent());
        delete(first, 0);
        // The first screen counts as reloaded once it is empty or its top tweet has changed.
        assertTrue(TestSupport.idleUntil(() -> adapter(first).getCount() == 0
                || !"要删的一条".equals(adapter(first).getItem(0).getContent()), 10000));

        delete(second, 0);
        // Deleting a tweet that is already gone shows the not-found toast.
        assertTrue(TestSupport.idleUntil(() -> "没找到相关资源".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The dialog is dismissed afterwards rather than left waiting.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
