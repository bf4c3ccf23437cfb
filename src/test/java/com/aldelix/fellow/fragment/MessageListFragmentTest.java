/*
 * Tests the home screen's "me" tab conversation list and its chat-room header, using helpers from
 * NewChatActivityTest to create accounts and send messages. Each test first writes messages while
 * logged in as other accounts. It then calls openMeTab as the receiving account and reads the
 * screen through names and badge. Loading is asynchronous, so the tests poll with until for up to
 * 10000 before asserting. The first test also deletes a conversation by long press and checks the
 * list and badge again. The second follows the header click into the rooms list.
 */
package com.aldelix.fellow.fragment;

import static com.aldelix.fellow.chat.activity.NewChatActivityTest.account;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.chat;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.clickInLatestDialog;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.openChat;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.send;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.until;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.use;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.activity.ChatHallActivity;
import com.aldelix.fellow.activity.ChatHallActivityTest;
import com.aldelix.fellow.activity.GroupMessageListActivity;
import com.aldelix.fellow.activity.HomeActivity;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.LoginBean;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.compat.PullListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The "me" tab's conversations and the chat rooms' list, as the account that was written to sees them. */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    @After
    public void tearDown() {
        // Logs out the current account after each test, so the next one starts with nobody logged
        // in.
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    /** Starts the app at Home logged in as the account (the chat engine logged out before, as after a logout), on the "me" tab. */
    static HomeActivity openMeTab(LoginBean bean) {
        // Logging the chat engine out first makes the home screen log in to chat again as the
        // given account, instead of keeping the previous sender's session.
        EMChatManager.getInstance().logout(null);
        AccountManager.getInstance().setLoginAccount(bean);
        HomeActivity home = TestSupport.open(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).get();
        ((ViewPager) home.findViewById(R.id.home_viewpager)).setCurrentItem(3);
        return home;
    }

    /** The names the list's rows show, top down. */
    static List<String> names(Activity activity) {
        // The pull-to-refresh wrapper holds the real ListView, whose adapter includes header and
        // footer rows.
        ListView list = ((PullListView) activity.findViewById(R.id.message_listview)).getRefreshableView();
        List<String> names = new ArrayList<String>();
        // Walks only the data rows, from the header count up to the count minus the footers. If
        // the list has no adapter yet, the result is empty. Each row is built fresh with no
        // convertView, so the list does not need to be laid out.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null
                && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** The count the tab bar's badges show (only the "me" tab's counts chats), "" when none shows. */
    static String badge(View view) {
        // A view counts only if it is shown, meaning it and all its ancestors are visible, and its
        // whole text is digits.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().matches("[0-9]+")) {
            return ((TextView) view).getText().toString();
        }
        String count = "";
        // The counts of all matching views are joined as text. A single badge of 3 gives "3",
        // while two badges would run together, which is why only one badge is expected.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += badge(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    @Test
    public void meTabListsConversationsNewestFirstWithTheBadgeAndDeletesOnLongPress() throws Exception {
        LoginBean hua = account("阿花");
        LoginBean ming = account("阿明");
        LoginBean qiang = account("阿强");
        use(ming);
        // Two messages come from one sender and one from another, so three are unread in total,
        // which the badge should show.
        NewChatActivity chat = openChat(NewChatActivity.CHATTYPE_SINGLE, hua.account.chatUsername, "");
        send(chat, "在吗");
        send(chat, "晚上聚聚");
        use(qiang);
        send(openChat(NewChatActivity.CHATTYPE_SINGLE, hua.account.chatUsername, ""), "老乡好");

        HomeActivity home = openMeTab(hua);
        // The sender who wrote last must come first.
        assertTrue(until(() -> names(home).equals(Arrays.asList("阿强", "阿明")), 10000));
        assertEquals("3", badge(home.findViewById(R.id.home_navigation_bar)));

        ListView list = ((PullListView) home.findViewById(R.id.message_listview)).getRefreshableView();
        // Position header count plus one is the second data row, the older conversation with its
        // two messages. Deleting it should leave one row and lower the badge from 3 to 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount() + 1, 0);
        clickInLatestDialog("删除消息");
        assertEquals(Arrays.asList("阿强"), names(home));
        assertEquals("1", badge(home.findViewById(R.id.home_navigation_bar)));
    }

    @Test
    public void chatRoomMessagesShowInTheHeaderAndTheRoomsList() throws Exception {
        LoginBean hua = account("阿花");
        LoginBean ming = account("阿明");
        use(hua);
        // The first account joins the room and opens its chat, so it is a member when the second
        // account later writes there.
        Intent room = ChatHallActivityTest.join(TestSupport.open(ChatHallActivity.class, null).get(), "北京");
        chat(room);
        use(ming);
        room = ChatHallActivityTest.join(TestSupport.open(ChatHallActivity.class, null).get(), "北京");
        NewChatActivity chat = chat(room).get();
        send(chat, "北京的老乡好");
        send(chat, "周末爬山");

        HomeActivity home = openMeTab(hua);
        View header = home.findViewById(R.id.header);
        assertTrue(until(() -> header.getVisibility() == View.VISIBLE, 10000));
        // Two room messages were sent, so the header text is the string resource formatted with 2.
        assertEquals(home.getString(R.string.have_x_chat_room_msg, 2),
                ((TextView) header.findViewById(R.id.message)).getText().toString());

        header.performClick();
        // Robolectric records the started intent without starting the screen, so the test checks
        // the target class and then opens it itself.
        Intent rooms = shadowOf(home).getNextStartedActivity();
        assertEquals(GroupMessageListActivity.class.getName(), rooms.getComponent().getClassName());
        GroupMessageListActivity list = TestSupport.open(GroupMessageListActivity.class, rooms).get();
        assertTrue(until(() -> names(list).equals(Arrays.asList("湖南老乡在北京")), 10000));
    }
}
