/*
 * Checks the chat settings screen and the notifications it governs. The first test opens a
 * one-to-one chat, sends a message and opens the settings from the title's right button. It checks
 * the peer's name and id and the profile link, that the switch disables notifications in
 * HXMsgNotifyManager, and that clearing history empties the chat. The second test mutes one sender
 * for the receiver, has two accounts send, and marks the app as a background process. It then logs
 * the receiver in and expects a single notification that opens the unmuted sender's chat.
 */
package com.aldelix.fellow.activity;

import static com.aldelix.fellow.chat.activity.NewChatActivityTest.account;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.chat;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.clickInLatestDialog;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.openChat;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.send;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.title;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.until;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.use;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.HXMsgNotifyManager;
import com.aldelix.fellow.network.bean.LoginBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** A chat's settings (peer, notification switch, clear history) and the notifications they govern. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingActivityTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    @Test
    public void settingsShowThePeerKeepTheSwitchAndClearTheHistory() throws Exception {
        LoginBean hua = account("阿花");
        LoginBean ming = account("阿明");
        use(ming);
        ActivityController<NewChatActivity> controller = chat(new Intent(RuntimeEnvironment.getApplication(),
                NewChatActivity.class).putExtra("chatType", NewChatActivity.CHATTYPE_SINGLE).putExtra("userId", hua.account.chatUsername));
        NewChatActivity chat = controller.get();
        // The title shows the peer's nickname only once it has loaded, so the test waits up to 10
        // s.
        assertTrue(until(() -> "阿花".equals(title(chat)), 10000));
        send(chat, "你好");

        chat.findViewById(R.id.title_right).performClick();
        ChatSettingActivity settings = TestSupport.open(ChatSettingActivity.class,
                shadowOf(chat).getNextStartedActivity()).get();
        assertEquals("阿花", ((TextView) settings.findViewById(R.id.nickname)).getText().toString());
        assertEquals(settings.getString(R.string.runtu_id, hua.user.rtid),
                ((TextView) settings.findViewById(R.id.runtu_id)).getText().toString());
        settings.findViewById(R.id.profile_layout).performClick();
        Intent profile = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserInfoBrowseActivity.class.getName(), profile.getComponent().getClassName());

        settings.findViewById(R.id.switcher).performClick();
        // One tap leaves notifications disabled for this pair, keyed by the owner's and the peer's
        // chat user names.
        assertFalse(HXMsgNotifyManager.getInstance().getNotifyEnable(ming.account.chatUsername, hua.account.chatUsername));

        settings.findViewById(R.id.clear_all_msg).performClick();
        clickInLatestDialog(settings.getString(R.string.confirm));
        assertEquals(settings.getString(R.string.clear_msg_success), ShadowToast.getTextOfLatestToast());
        // The emptied list is checked after the chat goes through pause and resume and a 100 ms
        // idle.
        controller.pause().resume();
        until(() -> false, 100);
        assertEquals(0, chat.getMessageListView().getCount());
    }

    @Test
    public void aMutedChatStaysSilentAndAnotherNotifiesOpeningItsChat() throws Exception {
        LoginBean hua = account("阿花");
        LoginBean ming = account("阿明");
        LoginBean qiang = account("阿强");
        // Owner first, then peer: value 0 mutes the second account's messages for the first
        // account.
        HXMsgNotifyManager.getInstance().setNotifyEnable(hua.account.chatUsername, ming.account.chatUsername, 0);
        use(qiang);
        send(openChat(NewChatActivity.CHATTYPE_SINGLE, hua.account.chatUsername, ""), "有提醒的消息");
        use(ming); // the muted chat's message comes last: one notification shows, the latest
        send(openChat(NewChatActivity.CHATTYPE_SINGLE, hua.account.chatUsername, ""), "静音的消息");

        // the app is in the background when hua's messages arrive
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        // With the app's only process at background importance, arriving messages are handled as
        // though no screen of the app is in front.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // Logging the receiver in is what delivers both waiting messages; the idle gives them 100
        // ms to arrive.
        use(hua);
        until(() -> false, 100);

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(NewChatActivity.class.getName(), open.getComponent().getClassName());
        // The one notification opens a single chat with the third account, the sender that was not
        // muted.
        assertEquals(qiang.account.chatUsername, open.getStringExtra("userId"));
    }
}
