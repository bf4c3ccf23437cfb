/*
 * Checks the truth-game card from delivery to reply. One account sends another a text message
 * carrying card attributes and a JSON game description. The receiver then logs in, opens the
 * single chat, and lays the message list out so that the card's row view is built. The test then
 * calls the page's JavaScript interface directly, records an answer and sends a reply card. It
 * asserts the stored answer index and the attributes of the conversation's newest message. The
 * order matters: the sender's message must be processed before the receiver logs in, or the chat
 * would have no card to show.
 */
package com.aldelix.fellow.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.InteractionGameMsgManager;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.jsobjects.RoomGameJSObject;
import com.aldelix.fellow.view.RoomGameCard;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * A truth game card in the chat: its page, run by RoomGameCard with RoomGameJSObject, keeps the
 * answer and sends a message card into the open chat.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomGameCardTest {

    /**
     * Runs after each test and logs out the current account, so the next test starts with no
     * account logged in.
     */
    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    /**
     * Searches depth-first in child order and returns the first RoomGameCard it finds, or null if
     * there is none. Only views that already exist are searched, so the list must be laid out
     * before this is called.
     */
    private static RoomGameCard findCard(View view) {
        if (view instanceof RoomGameCard) {
            return (RoomGameCard) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RoomGameCard card = findCard(((ViewGroup) view).getChildAt(i));
                if (card != null) {
                    return card;
                }
            }
        }
        return null;
    }

    @Test
    public void truthCardPageKeepsTheAnswerAndSendsACardIntoTheChat() throws Exception {
        LoginBean b = TestSupport.loginNewAccount("13900001231", "阿贝");
        LoginBean a = TestSupport.loginNewAccount("13900001232", "阿安");
        EMChatManager chat = EMChatManager.getInstance();

        // A's chat sends B a truth game, as its game menu does
        chat.login(a.account.chatUsername, a.account.chatPassword, null);
        // Runs the callbacks that the login posted to the main looper, so the sender is logged in
        // before the message is sent.
        ShadowLooper.idleMainLooper();
        // The game JSON is stored as a string attribute, with its quotes escaped. Its actId of 41
        // matches the ActId attribute and the id used later for the answer.
        String content = "{\"type\":\"TRUTH\",\"actId\":41,\"content\":{\"title\":\"真心话\",\"subTitle\":\"说实话\","
                + "\"options\":[\"想家\",\"不想\"],\"correctIndex\":-1}}";
        EMMessage truth = EMMessage.createSendMessage(EMMessage.Type.TXT);
        truth.setAttribute("RuntuType", "Card");
        truth.setAttribute("Style", "WebViewCard");
        truth.setAttribute("InteractionType", "TRUTH");
        truth.setAttribute("ActId", "41");
        // OptionsCount is set as an int, while the other attributes are strings.
        truth.setAttribute("OptionsCount", 2);
        truth.setAttribute("Content", content);
        truth.addBody(new TextMessageBody("[互动] 真心话"));
        // Addresses the message to the receiver's chat username.
        truth.setReceipt(b.account.chatUsername);
        chat.sendMessage(truth, null);
        ShadowLooper.idleMainLooper();

        // B receives it and opens the chat with A
        AccountManager.getInstance().setLoginAccount(b);
        chat.login(b.account.chatUsername, b.account.chatPassword, null);
        ShadowLooper.idleMainLooper();
        Intent intent = new Intent().setClassName("com.aldelix.fellow", NewChatActivity.class.getName())
                .putExtra("chatType", NewChatActivity.CHATTYPE_SINGLE).putExtra("userId", a.account.chatUsername);
        NewChatActivity activity = TestSupport.open(NewChatActivity.class, intent).get();
        // Gives the chat screen time to load the conversation before its list is read.
        TestSupport.idleFor(200);
        ListView list = (ListView) activity.findViewById(R.id.list);
        // A ListView creates row views only during layout. Measuring and laying it out at a fixed
        // 480 by 800 is what makes the card's row, and its WebView, exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        RoomGameCard card = findCard(list);
        assertNotNull(card);
        ShadowWebView web = shadowOf(card.getWebView());
        assertTrue(web.getLastLoadedUrl().contains("/shake-game/game/app/true.html?baseUri="));
        // No answer has been recorded yet, so the page URL is expected to end in selectIndex=-1.
        assertTrue(web.getLastLoadedUrl().endsWith("&selectIndex=-1"));

        // the page's answer is kept, and its card goes into the open chat
        RoomGameJSObject bridge = (RoomGameJSObject) web.getJavascriptInterface("runtuNative");
        // Records option 0 for game 41. The later assertion reads it back keyed by the receiver's
        // uid, 41 and "TRUTH".
        bridge.notifyUpdateQuestionStatus(41, 0);
        bridge.sendMsg("{\"type\":\"TXT\",\"message\":\"真心话：想家\",\"ext\":{\"Style\":\"MessageCard\","
                + "\"NotifyText\":\"我的真心话：想家\"}}");
        // Lets the send posted by sendMsg finish before the conversation is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, InteractionGameMsgManager.getInstance().getCurrentIndex(String.valueOf(b.user.uid), 41, "TRUTH"));
        // The reply card must be the newest message in the conversation with the sender, carrying
        // the ext keys from the JSON as string attributes.
        EMMessage sent = chat.getConversation(a.account.chatUsername).getLastMessage();
        assertEquals("MessageCard", sent.getStringAttribute("Style", ""));
        assertEquals("我的真心话：想家", sent.getStringAttribute("NotifyText", ""));
    }
}
