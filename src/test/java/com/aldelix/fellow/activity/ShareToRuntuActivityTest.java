/*
 * Runs the in-app share screen end to end against the test server and the chat SDK. `follow` makes
 * one account follow another so that each lists the other as a friend. `page` finds a view-pager
 * fragment's view once it is inflated, so the polling lambdas can reach its lists. The test makes
 * two accounts follow each other and has both join the same chat-hall room. One account then
 * shares a topic card to the other and to that room, and the test switches to the receiver to read
 * both conversations.
 */
package com.aldelix.fellow.activity;

import static com.aldelix.fellow.chat.activity.NewChatActivityTest.account;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.chat;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.until;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.use;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.fragment.ShareToMyFriendsFragment;
import com.aldelix.fellow.fragment.ShareToMyGroupsFragment;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.transaction.FellowBaseTransaction;
import com.aldelix.fellow.utils.FellowSendCardHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Sharing a topic card with a friend and into one of my chat rooms. */
@RunWith(RobolectricTestRunner.class)
public class ShareToRuntuActivityTest {

    /**
     * Closing the activities and logging out stops the next test from starting inside this test's
     * session.
     */
    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    /** The account, logged in, follows the other. */
    static void follow(LoginBean who, LoginBean whom) throws Exception {
        // The session is switched first so the follow request goes out as `who`.
        use(who);
        // The set is concurrent because the callback may add to it on another thread while the
        // test thread polls it.
        Set<Integer> followed = ConcurrentHashMap.newKeySet();
        FellowCallBack callBack = new FellowCallBack() {
            @Override
            public void onFollow(int tid) {
                followed.add(tid);
            }
        };
        FellowService.getInstance().addListener(callBack);
        // The returned transaction id tags this request, so follow callbacks from any other
        // request are ignored by the wait below.
        int tid = FellowService.getInstance().doUpdateUserRelation(FellowBaseTransaction.TRANSACTION_FOLLOW, whom.user.uid);
        // Polls for up to 10000 ms, and the assertion fails if the server never confirms this
        // transaction id.
        assertTrue(until(() -> followed.contains(tid), 10000));
        // Removing the listener keeps it from collecting ids during later follows.
        FellowService.getInstance().removeListener(callBack);
    }

    /** The view of the pager's page of that class, null until it is made. */
    static View page(ShareToRuntuActivity share, Class<?> type) {
        // Fragments whose views are not created yet are passed over, so a caller that polls simply
        // tries again.
        for (Fragment page : share.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page) && page.getView() != null) {
                return page.getView();
            }
        }
        // Null means the page is not built yet, and the polling condition reads it as "not ready".
        return null;
    }

    @Test
    public void topicCardGoesToTheChosenFriendAndRoom() throws Exception {
        LoginBean hua = account("阿花");
        LoginBean ming = account("阿明");
        // The follow goes both ways, so each account is the other's friend and shows up on the
        // friends tab.
        follow(hua, ming);
        follow(ming, hua);
        use(ming);
        // The receiving account joins first. Its room intent is kept because its "groupId" extra
        // names the group conversation checked at the end.
        Intent room = ChatHallActivityTest.join(TestSupport.open(ChatHallActivity.class, null).get(), "长沙");
        chat(room);
        use(hua);
        // The sharing account joins the same room, so the room appears on its groups tab.
        ChatHallActivityTest.join(TestSupport.open(ChatHallActivity.class, null).get(), "长沙");

        // The share screen reads the "module" and "params" extras. Tid "12" should come back as
        // tid=12 in the card's link.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", "12");
        ShareToRuntuActivity share = TestSupport.open(ShareToRuntuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareToRuntuActivity.class)
                        .putExtra("module", FellowSendCardHelper.Module.Topic).putExtra("params", params)).get();
        // Pressing send before anyone is chosen is refused with a toast, and the screen stays
        // open.
        share.findViewById(R.id.title_right).performClick();
        assertEquals(share.getString(R.string.please_choose_your_rt_friends), ShadowToast.getTextOfLatestToast());

        // a friend (we follow each other) on the first tab
        ListView[] friends = new ListView[1];
        // The friends tab is an outer list of sections. Row 0's view holds the inner list of
        // friends, so that view is built from the outer adapter to reach it. The array lets the
        // lambda hand the list out. A count of exactly 1 is the single mutual friend.
        assertTrue(until(() -> {
            View page = page(share, ShareToMyFriendsFragment.class);
            ListView sections = page == null ? null : (ListView) page.findViewById(R.id.listview);
            friends[0] = sections == null || sections.getAdapter() == null ? null
                    : (ListView) sections.getAdapter().getView(0, null, sections).findViewById(R.id.listview);
            return friends[0] != null && friends[0].getAdapter() != null && friends[0].getAdapter().getCount() == 1;
        }, 10000));
        // A null view is enough here, because only the position selects the friend.
        friends[0].performItemClick(null, 0, 0);

        ((ViewPager) share.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView[] rooms = new ListView[1];
        // After the pager moves to index 1, the groups tab is polled until its list shows the one
        // room both accounts joined.
        assertTrue(until(() -> {
            View page = page(share, ShareToMyGroupsFragment.class);
            rooms[0] = page == null ? null : (ListView) page.findViewById(R.id.listview);
            return rooms[0] != null && rooms[0].getAdapter() != null && rooms[0].getAdapter().getCount() == 1;
        }, 10000));
        rooms[0].performItemClick(null, 0, 0);
        // With a friend and a room chosen, send is accepted this time.
        share.findViewById(R.id.title_right).performClick();
        // The screen finishes itself once both sends succeed, so the success toast is checked only
        // after that.
        assertTrue(until(share::isFinishing, 10000));
        assertEquals(share.getString(R.string.share_to_runtu_success), ShadowToast.getTextOfLatestToast());

        // Messages land in the receiver's local conversations, so the checks below run under that
        // account.
        use(ming);
        // The direct conversation is keyed by the sender's chat username, and its last message
        // carries the card link built from the params.
        assertEquals("runtu://topic.detail/?tid=12",
                EMChatManager.getInstance().getConversation(hua.account.chatUsername).getLastMessage().getStringAttribute("Link"));
        EMConversation conversation = EMChatManager.getInstance().getConversation(room.getStringExtra("groupId"));
        // The card is the only unread message in the room.
        assertEquals(1, conversation.getUnreadMsgCount());
        assertEquals("runtu://topic.detail/?tid=12", conversation.getLastMessage().getStringAttribute("Link"));
    }
}
