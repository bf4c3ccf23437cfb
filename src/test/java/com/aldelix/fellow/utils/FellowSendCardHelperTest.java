/*
 * Sends chat cards with FellowSendCardHelper and checks them from both ends. All accounts share
 * the one EMChatManager, and login switches it between accounts. Each test logs in the sender,
 * sends and idles the main looper so the send completes. It then logs in the receiver and reads
 * the message from the conversation keyed by the other side's chat name. The checks cover the
 * card's RuntuType and Link attributes, built from the module and URL-encoded params, and its text
 * body. tearDown logs out the app account shared across tests.
 */
package com.aldelix.fellow.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldelix.fellow.R;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.DataLayerTest;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FellowSendCardHelperTest {

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    /** Logs the app account uid in, and the chat engine with its chat name "chat" + uid. */
    private static void login(long uid) {
        // The app-side account comes from DataLayerTest.loginBean with token "token" + uid.
        AccountManager.getInstance().setLoginAccount(DataLayerTest.loginBean(uid, "token" + uid));
        // The chat name is "chat" + uid, so uid 2 is "chat2"; that name is used as the send
        // target.
        EMChatManager.getInstance().login("chat" + uid, "pwd", null);
        // Lets login finish before anything is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void topicCardReachesTheOtherAccountUnreadWithItsLink() throws Exception {
        EMChatManager chat = EMChatManager.getInstance();
        login(1);
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("tid", "12");
        params.put("title", "老乡 聚会");
        // false sends to a single chat. The group test passes true with "group_7" and checks a
        // GroupChat message.
        FellowSendCardHelper.getInstance().sendCard(FellowSendCardHelper.Module.Topic, "chat2", false, params);

        EMMessage sent = chat.getConversation("chat2").getLastMessage();
        // The send is still in progress right after sendCard and succeeds only once the main
        // looper runs.
        assertEquals(EMMessage.Status.INPROGRESS, sent.status);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(EMMessage.Status.SUCCESS, sent.status);
        assertEquals(1, chat.getConversation("chat2").getMsgCount());

        login(2);
        // On the receiving side the conversation is keyed by the sender's chat name.
        EMConversation conversation = chat.getConversation("chat1");
        assertEquals(1, conversation.getMsgCount());
        assertEquals(1, conversation.getUnreadMsgCount());
        EMMessage received = conversation.getLastMessage();
        assertEquals(EMMessage.Direct.RECEIVE, received.direct);
        assertEquals("chat1", received.getFrom());
        assertEquals("Card", received.getStringAttribute("RuntuType"));
        // The params keep insertion order (LinkedHashMap), so tid comes before title. The space is
        // encoded as "+" and each Chinese character as three %XX bytes of UTF-8.
        assertEquals("runtu://topic.detail/?tid=12&title=%E8%80%81%E4%B9%A1+%E8%81%9A%E4%BC%9A",
                received.getStringAttribute("Link"));
        // Without a text argument the body is the from_runtu_share string; the group test passes
        // "卡片" and gets it back as the body.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.from_runtu_share),
                ((TextMessageBody) received.getBody()).getMessage());
    }

    @Test
    public void groupCardReachesTheGroupsConversationOfAMember() throws Exception {
        EMChatManager chat = EMChatManager.getInstance();
        login(4);
        // Account 4 opens group_7 before account 3 sends, so 4 is the member whose conversation is
        // checked later.
        chat.getConversation("group_7");
        login(3);
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("url", "http://example.com/a");
        FellowSendCardHelper.getInstance().sendCard(FellowSendCardHelper.Module.Link, "group_7", true, "卡片", params);
        shadowOf(Looper.getMainLooper()).idle();

        login(4);
        EMConversation group = chat.getConversation("group_7");
        assertTrue(group.isGroup());
        assertEquals(1, group.getUnreadMsgCount());
        EMMessage received = group.getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, received.getChatType());
        assertEquals("runtu://link/?url=http%3A%2F%2Fexample.com%2Fa", received.getStringAttribute("Link"));
        assertEquals("卡片", ((TextMessageBody) received.getBody()).getMessage());
    }
}
