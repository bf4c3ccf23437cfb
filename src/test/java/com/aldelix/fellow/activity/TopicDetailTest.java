/*
 * Exercises the topic detail screen, the comments-on-me screen and the report screen under
 * Robolectric. Each test sets up its data through the static helpers of HometownTopicsTest, then
 * usually switches to another account so the viewer is not the author. Loading and sending are
 * asynchronous, so each check on server-backed state waits through TestSupport.idleUntil with a
 * timeout instead of asserting at once. The private helpers build on one another: open waits for
 * the screen to load, comments unwraps the list adapter, last and send read through it, and choose
 * clicks a tagged view in the newest dialog.
 */
package com.aldelix.fellow.activity;

import static com.aldelix.fellow.activity.HometownTopicsTest.call;
import static com.aldelix.fellow.activity.HometownTopicsTest.comment;
import static com.aldelix.fellow.activity.HometownTopicsTest.pictures;
import static com.aldelix.fellow.activity.HometownTopicsTest.publish;
import static com.aldelix.fellow.activity.HometownTopicsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.adapter.CommentListAdapter;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.CommentManager;
import com.aldelix.fellow.network.bean.meta.Comment;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * A topic's detail and its comments, the comments on me, and reports.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailTest {

    @After
    public void tearDown() {
        // Closes the activities opened through TestSupport.open and logs the AccountManager
        // singleton out, since each test logs in with accounts of its own.
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    /**
     * Passes the topic id under extra_tid and returns once title_right turns enabled, which the
     * tests take as the topic having loaded; if that takes over 5000 ms the assertTrue fails the
     * calling test.
     */
    private static TopicDetailActivity open(long tid) throws Exception {
        Intent intent = new Intent().putExtra("extra_tid", tid);
        TopicDetailActivity detail = TestSupport.open(TopicDetailActivity.class, intent).get();
        assertTrue(TestSupport.idleUntil(() -> detail.findViewById(R.id.title_right).isEnabled(), 5000));
        return detail;
    }

    /** The comments the shown page's list holds. */
    private static CommentListAdapter comments(Activity detail) {
        // The ListView wraps its adapter in a HeaderViewListAdapter once it has header views, so
        // the CommentListAdapter is unwrapped from it; without headers the adapter is cast as it
        // is, and any other adapter type throws ClassCastException.
        ListAdapter adapter = ((ListView) detail.findViewById(R.id.comment_listview)).getAdapter();
        return (CommentListAdapter) (adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter);
    }

    private static Comment last(Activity detail) {
        CommentListAdapter adapter = comments(detail);
        // Reads position getCount() - 1 of the unwrapped adapter; callers reach it only after a
        // wait has seen at least one row, as an empty list would ask for position -1.
        return (Comment) adapter.getItem(adapter.getCount() - 1);
    }

    private static void send(Activity detail, String text) throws Exception {
        // The count is taken before the text is typed so the wait can tell the new row from old
        // ones; the && keeps last from running until the count has grown, and a match needs both a
        // longer list and the same content at its end within 10000 ms.
        int before = comments(detail).getCount();
        ((EditText) detail.findViewById(R.id.comment_input)).setText(text);
        detail.findViewById(R.id.send).performClick();
        assertTrue(TestSupport.idleUntil(() -> comments(detail).getCount() > before
                && text.equals(last(detail).content), 10000));
    }

    /** Clicks item of the menu or the button of the dialog shown last. */
    private static void choose(Object tag) {
        // findViewWithTag compares tags with equals, so an int argument is boxed to Integer and
        // matches only a view tagged with an Integer of that value; when no view matches it
        // returns null and performClick throws NullPointerException.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.content).findViewWithTag(tag).performClick();
    }

    @Test
    public void detailPagesCommentsByTwentyAndCommentsWithPictureAndReply() throws Exception {
        TestSupport.loginNewAccount("13800080011", "阿东");
        long tid = publish("家乡的老街", 1, 430000);
        // Twenty-one comments are one more than the page of twenty the first wait expects, leaving
        // exactly one comment, the 21st, for page 2.
        for (int i = 1; i <= 21; i++) {
            String content = "评论" + i;
            // content is declared inside the loop so the lambda captures a fresh effectively final
            // value; the loop variable i could not be captured.
            call(s -> s.doPubComment(tid, content, 0, null));
        }
        TestSupport.loginNewAccount("13800080012", "阿南");
        TopicDetailActivity detail = open(tid);
        assertEquals("家乡的老街", text(detail, R.id.title));
        assertEquals("湖南·长沙·岳麓", text(detail, R.id.area));
        assertTrue(TestSupport.idleUntil(() -> comments(detail).getCount() == 20, 5000));
        // The CommentManager singleton's copy of page 1 must hold the same 20 comments as the
        // list.
        assertEquals(20, CommentManager.getInstance().getSinglePageComments(tid, 1).commentArray.size());

        // the page picker: page 2 of 2 holds the 21st comment
        detail.findViewById(R.id.title_right).performClick();
        detail.findViewById(R.id.more_page).performClick();
        // 21 comments at 20 per page give ceil(21 / 20) = 2 pages, shown as /2.
        assertEquals("/2", text(detail, R.id.page_picker_total_page));
        ((ViewGroup) detail.findViewById(R.id.page_picker_number_picker)).getChildAt(2).performClick();
        detail.findViewById(R.id.page_picker_skip).performClick();
        assertTrue(TestSupport.idleUntil(() -> comments(detail).getCount() == 1, 5000));
        assertEquals("评论21", last(detail).content);
        // reopened on page 2, 跳转 stays there
        detail.findViewById(R.id.title_right).performClick();
        detail.findViewById(R.id.more_page).performClick();
        assertEquals("2", text(detail, R.id.page_picker_current_page));
        // The current list view is kept so the wait below can require a different ListView
        // instance, showing that jumping to the page already shown still reloads it rather than
        // leaving the old list in place.
        View page2 = detail.findViewById(R.id.comment_listview);
        detail.findViewById(R.id.page_picker_skip).performClick();
        assertTrue(TestSupport.idleUntil(() -> detail.findViewById(R.id.comment_listview) != page2
                && comments(detail).getCount() > 0, 5000));
        assertEquals("评论21", last(detail).content);
        detail.findViewById(R.id.title_right).performClick();
        detail.findViewById(R.id.more_page).performClick();
        // With the picker open, the back key goes straight to onKeyDown; the asserts expect it to
        // hide the picker and leave the activity running.
        detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, detail.findViewById(R.id.page_picker).getVisibility());
        assertTrue(!detail.isFinishing());

        // a comment with a picture, then a reply to it
        detail.findViewById(R.id.btn_more).performClick();
        detail.findViewById(R.id.btn_bottom_picture).performClick();
        // The picture button starts the album for a result, asking for at most one picture;
        // receiveResult hands back the list from pictures(1) as the album's answer.
        Intent album = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(1, album.getIntExtra("max", 0));
        shadowOf(detail).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("extra_album_list", pictures(1)));
        send(detail, "老街的照片");
        assertNotNull(last(detail).media);
        ListView list = (ListView) detail.findViewById(R.id.comment_listview);
        // Page 2 now holds the 21st comment at adapter position 0 and the picture comment at 1;
        // ListView positions count header views first, so headers + 1 addresses the picture
        // comment, whose click sets the input's hint to reply to its author.
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        assertEquals("回复阿南", ((EditText) detail.findViewById(R.id.comment_input)).getHint().toString());
        send(detail, "拍得真好");
        assertEquals("老街的照片", last(detail).replyComment.content);
        // Seq 23 follows the 21 earlier comments and the picture comment at 22.
        assertEquals(23, last(detail).seq);
    }

    @Test
    public void visitorLikesStarsSharesAndReportsButCannotDelete() throws Exception {
        TestSupport.loginNewAccount("13800080013", "阿北");
        long tid = (Long) call(s -> s.doPublishTopic("家乡的小河", "<span style=\"color:#FF3756;font-size:15px;\">小河</span>边的柳树",
                "TEXT", 430000, 1, new ArrayList<String>(), null));
        TestSupport.loginNewAccount("13800080014", "阿西");
        TopicDetailActivity detail = open(tid);
        // a styled word with its size in px, and the plain text after it
        ViewGroup content = (ViewGroup) detail.findViewById(R.id.topic_content_container);
        // getChildAt(0) is the first rendered block of the content; its text must read as one
        // string with the span's tags gone.
        assertEquals("小河边的柳树", ((TextView) content.getChildAt(0)).getText().toString());

        detail.findViewById(R.id.like).performClick();
        assertTrue(TestSupport.idleUntil(() -> "1".equals(text(detail, R.id.like_count)), 5000));
        // Once the count reads 1 the like button must be disabled.
        assertTrue(!detail.findViewById(R.id.like).isEnabled());

        detail.findViewById(R.id.title_right).performClick();
        // For a reader the more menu hides the delete entry; the publisher test checks the
        // opposite, with report hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.more_delete).getVisibility());
        detail.findViewById(R.id.more_store).performClick();
        assertTrue(TestSupport.idleUntil(() -> detail.getString(R.string.added_to_star).equals(ShadowToast.getTextOfLatestToast()), 5000));

        detail.findViewById(R.id.share).performClick();
        detail.findViewById(R.id.share_to_wx_friends).performClick();
        assertTrue(TestSupport.idleUntil(() -> "1".equals(text(detail, R.id.share_count)), 5000));

        detail.findViewById(R.id.title_right).performClick();
        detail.findViewById(R.id.more_report).performClick();
        // The report entry starts TipOffActivity, and its extras carry the kind of target as an
        // int and the topic id as a long.
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(TipOffActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(FellowBaseTransaction.TRANSACTION_TIP_OFF_TOPIC, report.getIntExtra("extra_tip_off_type", 0));
        assertEquals(tid, report.getLongExtra("extra_tip_off_id", 0));

        // opened again, the topic is liked and starred already
        TopicDetailActivity again = open(tid);
        assertTrue(!again.findViewById(R.id.like).isEnabled());
        again.findViewById(R.id.title_right).performClick();
        assertEquals(again.getString(R.string.unstar), text(again, R.id.more_store));
    }

    @Test
    public void publisherDeletesOwnCommentAndTopic() throws Exception {
        TestSupport.loginNewAccount("13800080015", "阿中");
        long tid = publish("要删掉的话题", 1, 430000);
        TopicDetailActivity detail = open(tid);
        send(detail, "我的评论");

        // getView with no convertView and no parent inflates a fresh row for position 0, the
        // comment just sent; its topic_btn opens the menu that choose reads.
        comments(detail).getView(0, null, null).findViewById(R.id.topic_btn).performClick();
        // Tag 1 picks the menu entry used to delete, and the positive button confirms it; the
        // comment stays in the list, marked deleted.
        choose(1);
        choose(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestSupport.idleUntil(() -> last(detail).deleted, 5000));

        detail.findViewById(R.id.title_right).performClick();
        assertEquals(View.GONE, detail.findViewById(R.id.more_report).getVisibility());
        detail.findViewById(R.id.more_delete).performClick();
        choose(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(TestSupport.idleUntil(() -> ShadowToast.showedToast(detail.getString(R.string.already_delete_Topic)), 5000));
        // After the topic is deleted the list is expected to carry no header views.
        assertEquals(0, ((ListView) detail.findViewById(R.id.comment_listview)).getHeaderViewsCount());
    }

    @Test
    public void commentsOnMeAreRepliedOpenedAndReported() throws Exception {
        TestSupport.loginNewAccount("13800080021", "阿春");
        long tid = publish("家乡的庙会", 1, 430000);
        // The returned id is the target of the reply posted below; the plain comments pass 0
        // instead.
        long first = comment(tid, "楼主先说", 0);
        TestSupport.loginNewAccount("13800080022", "阿夏");
        comment(tid, "说得好", 0);
        comment(tid, "同意", first);
        // Logging back in as the author makes the next screen list the comments addressed to that
        // account: the plain comment on the topic and the reply to the author's comment, 2 in all.
        TestSupport.login("13800080021");

        CommentMeActivity me = TestSupport.open(CommentMeActivity.class, null).get();
        ListView list = HometownTopicsTest.list(me, R.id.comment_me_list);
        assertTrue(TestSupport.idleUntil(() -> HometownTopicsTest.count(list) == 2, 5000));
        CommentListAdapter adapter = (CommentListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        Comment agree = (Comment) adapter.getItem(0);
        assertEquals("同意", agree.content);

        adapter.getView(0, null, null).findViewById(R.id.topic_btn).performClick();
        // Entry 0 of the row's menu is reply, entry 1 report and entry 2 the topic, as the three
        // blocks below use them.
        choose(0);
        assertEquals("回复阿夏", ((EditText) me.findViewById(R.id.comment_input)).getHint().toString());
        ((EditText) me.findViewById(R.id.comment_input)).setText("谢谢");
        me.findViewById(R.id.send).performClick();
        assertTrue(TestSupport.idleUntil(() -> me.findViewById(R.id.bottom_layout).getVisibility() == View.GONE, 5000));

        adapter.getView(0, null, null).findViewById(R.id.topic_btn).performClick();
        choose(1);
        Intent report = shadowOf(me).getNextStartedActivity();
        assertEquals(FellowBaseTransaction.TRANSACTION_TIP_OFF_COMMENT, report.getIntExtra("extra_tip_off_type", 0));
        assertEquals(agree.cid, report.getLongExtra("extra_tip_off_id", 0));

        adapter.getView(0, null, null).findViewById(R.id.topic_btn).performClick();
        choose(2);
        // The topic is opened by the id in the intent the menu started; four comments are
        // expected: the author's, the plain one, the reply and the answer just sent.
        TopicDetailActivity detail = open(shadowOf(me).getNextStartedActivity().getLongExtra("extra_tid", 0));
        assertTrue(TestSupport.idleUntil(() -> comments(detail).getCount() == 4, 5000));
        assertEquals("谢谢", last(detail).content);
        assertEquals("同意", last(detail).replyComment.content);
    }

    @Test
    public void reportsNeedAReasonAndAnExistingTarget() throws Exception {
        TestSupport.loginNewAccount("13800080023", "阿秋");
        long tid = publish("可以举报的话题", 1, 430000);
        long cid = comment(tid, "可以举报的评论", 0);
        long uid = Long.parseLong(AccountManager.getInstance().getCurrentAccount().mUid);
        // The array is long[][] so ids fit, which widens the int type constants; they are cast
        // back to int in the intent, matching the getIntExtra the detail test reads the type with.
        long[][] targets = { { FellowBaseTransaction.TRANSACTION_TIP_OFF_USER, uid },
                { FellowBaseTransaction.TRANSACTION_TIP_OFF_TOPIC, tid },
                { FellowBaseTransaction.TRANSACTION_TIP_OFF_COMMENT, cid },
                { FellowBaseTransaction.TRANSACTION_TIP_OFF_COMMENT, 0 } };
        for (long[] target : targets) {
            Intent intent = new Intent().putExtra("extra_tip_off_type", (int) target[0]).putExtra("extra_tip_off_id", target[1]);
            TipOffActivity tipOff = TestSupport.open(TipOffActivity.class, intent).get();
            tipOff.findViewById(R.id.title_right).performClick();
            // Sending before typing a reason must only raise the empty-reason toast.
            assertEquals(tipOff.getString(R.string.tip_off_cannot_be_empty), ShadowToast.getTextOfLatestToast());
            ((EditText) tipOff.findViewById(R.id.tipoff_input)).setText("广告");
            tipOff.findViewById(R.id.title_right).performClick();
            // a comment id of 0, as the comments on me once sent, names nothing
            String result = target[1] == 0 ? "没找到相关资源" : tipOff.getString(R.string.tip_off_success);
            assertTrue(TestSupport.idleUntil(() -> result.equals(ShadowToast.getTextOfLatestToast()), 5000));
            // 600 ms of looper time lets a delayed finish run; the screen must be finishing after
            // a success and still open after the not-found reply.
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertEquals(target[1] != 0, tipOff.isFinishing());
        }
    }
}
