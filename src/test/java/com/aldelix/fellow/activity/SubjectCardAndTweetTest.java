/*
 * Covers two ways into subject content. The first is the subject card, opened from the content
 * list's title button. Its share panel reports a platform share to FellowService listeners, and
 * its in-app share starts ShareToRuntuActivity with the subject module and id. The second is
 * TweetActivity opened by tweet id. It loads the tweet and links to its subject's list, and for an
 * unknown id it shows a not-found toast and starts nothing when tapped. Both tests open subjects 1
 * and 2 through SubjectContentListTest's helpers.
 */
package com.aldelix.fellow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.meta.Subject;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.utils.FellowSendCardHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A subject's card with its shares, and one tweet as a chat card opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class SubjectCardAndTweetTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void cardSharesToPlatformsAndToFriendsInTheApp() throws Exception {
        // Each test logs in a new account under its own phone number.
        TestSupport.loginNewAccount("13900090031", "分享者");
        SubjectContentListActivity list = SubjectContentListTest.open(2);
        View cardButton = list.getActionBar().getCustomView().findViewById(R.id.title_right);
        // The card button is polled until it is enabled before it is pressed.
        assertTrue(TestSupport.idleUntil(cardButton::isEnabled, 10000));
        cardButton.performClick();
        // The intent from the click is opened directly, as a real start would.
        SubjectCardActivity card = TestSupport.open(SubjectCardActivity.class, shadowOf(list).getNextStartedActivity()).get();
        assertEquals("老乡官方", ((TextView) card.findViewById(R.id.subject_card_hoster_name)).getText().toString());
        assertEquals("方言说一句", ((TextView) card.findViewById(R.id.subject_card_subject_name)).getText().toString());

        // Counting the callbacks, rather than just flagging one, lets the wait demand exactly one
        // share report.
        AtomicInteger shared = new AtomicInteger();
        FellowCallBack listener = new FellowCallBack() {
            @Override
            public void onShareSubject(int tid) {
                shared.incrementAndGet();
            }
        };
        FellowService.getInstance().addListener(listener);
        // The try/finally removes the listener even when the wait fails.
        try {
            card.findViewById(R.id.subject_card_share).performClick();
            assertEquals(View.VISIBLE, card.findViewById(R.id.share_layout).getVisibility());
            card.findViewById(R.id.share_to_qq).performClick();
            assertTrue(TestSupport.idleUntil(() -> shared.get() == 1, 10000));
        } finally {
            FellowService.getInstance().removeListener(listener);
        }

        // The in-app share starts the friend-and-room picker instead of reporting to a platform.
        card.findViewById(R.id.share_to_runtu).performClick();
        Intent toFriends = shadowOf(card).getNextStartedActivity();
        assertEquals(ShareToRuntuActivity.class.getName(), toFriends.getComponent().getClassName());
        assertEquals(FellowSendCardHelper.Module.Subject, toFriends.getSerializableExtra("module"));
        // The subject id travels as the string "2" under "subid", matching open(2).
        assertEquals("2", ((HashMap<String, String>) toFriends.getSerializableExtra("params")).get("subid"));
    }

    @Test
    public void tweetFromAChatCardShowsAndLeadsToItsSubject() throws Exception {
        TestSupport.loginNewAccount("13900090032", "卡片");
        // The tweet is published before the list opens, so the first load includes it.
        SubjectContentListTest.pubTweet(1, "一条卡片里的内容");
        SubjectContentListActivity list = SubjectContentListTest.open(1);
        assertTrue(TestSupport.idleUntil(() -> SubjectContentListTest.adapter(list).getCount() > 0, 10000));
        // The list is newest first, so item 0 is taken as the tweet just published.
        long twid = SubjectContentListTest.adapter(list).getItem(0).getTwid();

        // as TypeCardReceiveRender opens a runtu://subject.tweet card
        TweetActivity tweet = TestSupport.open(TweetActivity.class, new Intent().putExtra("twid", twid)).get();
        TextView content = (TextView) tweet.findViewById(R.id.subject_content);
        // The tweet loads asynchronously, so its text is polled for.
        assertTrue(TestSupport.idleUntil(() -> "一条卡片里的内容".equals(content.getText().toString()), 10000));
        assertEquals("家乡美食", ((TextView) tweet.findViewById(R.id.subject_name)).getText().toString());
        content.performClick();
        // Tapping the content opens the subject list. Its Subject extra carries subid 1, the
        // subject the tweet was published in.
        Intent subject = shadowOf(tweet).getNextStartedActivity();
        assertEquals(SubjectContentListActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals(1, ((Subject) subject.getSerializableExtra(SubjectContentListActivity.KEY)).getSubid());

        // a card of a tweet that is gone
        TweetActivity gone = TestSupport.open(TweetActivity.class, new Intent().putExtra("twid", 999999L)).get();
        assertTrue(TestSupport.idleUntil(() -> "没找到相关资源".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After a failed load, neither the image tap nor the header tap starts anything.
        gone.findViewById(R.id.subject_content_img).performClick();
        gone.findViewById(R.id.subject_mine_top_layout).performClick();
        assertNull(shadowOf(gone).getNextStartedActivity());
    }
}
