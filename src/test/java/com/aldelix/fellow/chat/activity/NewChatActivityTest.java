/*
 * Drives NewChatActivity between two freshly registered accounts that take turns as the current
 * user in one process: use switches the app's account and the chat engine login, so messages one
 * sends can be read as the other's unread ones. Its public static helpers for opening chats,
 * registering accounts, sending, polling, reading rows, clicking text in dialogs, making pictures
 * and pressing views are shared with other test classes, WebActivityTest among them. until is the
 * common wait: it advances the main looper in small steps while real time passes, and callers
 * assert on its result. The tests cover single chat, paging and resending, group chat from the
 * hall and the dialect game card with its pig head.
 */
package com.aldelix.fellow.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.activity.AlbumActivity;
import com.aldelix.fellow.activity.ChatHallActivity;
import com.aldelix.fellow.activity.ChatHallActivityTest;
import com.aldelix.fellow.activity.ChatSettingActivity;
import com.aldelix.fellow.activity.UserListActivity;
import com.aldelix.fellow.app.MemoryDataCenter;
import com.aldelix.fellow.network.bean.meta.ChatUser;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.database.FellowDBHelper;
import com.aldelix.fellow.network.jsobjects.RoomGameJSObject;
import com.aldelix.fellow.network.bean.LoginBean;
import com.handmark.pulltorefresh.compat.PullListView;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.VoiceRecorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** One-to-one and group chat between two accounts, through the chat screen. */
@RunWith(RobolectricTestRunner.class)
public class NewChatActivityTest {

    /**
     * Counter shared by every account call in the process, so numbers made within one run differ
     * in their last digits.
     */
    private static final AtomicInteger sPhone = new AtomicInteger();

    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    /** Opens the chat the intent names; TestSupport.closeAll closes it. */
    public static ActivityController<NewChatActivity> chat(Intent intent) {
        // TestSupport.open returns the controller so a caller can reach the activity with get.
        return TestSupport.open(NewChatActivity.class, intent);
    }

    /** A new account with its own phone and an avatar (the first profile asks for one), left logged in. */
    public static LoginBean account(String nickname) throws Exception {
        return account(nickname, new Location());
    }

    /** The same, registered where location says. */
    public static LoginBean account(String nickname, Location location) throws Exception {
        // The 11-digit phone is 1371 followed by seven digits: the counter plus nanoTime % 1000
        // times 1000, so a counter of 3 with nanoTime ending in 457 gives 457003 and the phone
        // 13710457003.
        String phone = String.format("1371%07d", sPhone.incrementAndGet() + (int) (System.nanoTime() % 1000) * 1000);
        return TestSupport.loginNewAccount(phone, nickname, location);
    }

    /** Makes the account the app's current one and logs the chat engine in with it, as Home does. */
    public static void use(LoginBean bean) {
        AccountManager.getInstance().setLoginAccount(bean);
        EMChatManager.getInstance().login(bean.account.chatUsername, bean.account.chatPassword, null);
        // The main looper is idled between login and loading conversations, so whatever the login
        // posted to the main thread has run first.
        shadowOf(Looper.getMainLooper()).idle();
        EMChatManager.getInstance().loadAllConversations();
    }

    /** Types text and taps send; returns once the message is sent. */
    public static void send(NewChatActivity chat, String text) throws Exception {
        ((TextView) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        ListView list = chat.getMessageListView();
        // The last list item is read right after the click, and its status is polled until SUCCESS
        // within 10000 ms.
        EMMessage last = (EMMessage) list.getAdapter().getItem(list.getCount() - 1);
        assertTrue(until(() -> last.status == EMMessage.Status.SUCCESS, 10000));
    }

    /** Runs the main looper, its clock moving with real time so that lists lay out, until done or ms pass. */
    public static boolean until(Callable<Boolean> done, long ms) throws Exception {
        // end is fixed before the first pass and the body runs at least once, even with ms 0. Each
        // pass moves the looper clock 20 ms and sleeps 5 ms of real time before checking done, so
        // the call can run a little past ms. A timeout returns false rather than throwing, so
        // callers wrap it in assertTrue.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
            if (done.call()) {
                return true;
            }
        } while (System.currentTimeMillis() <= end);
        return false;
    }

    public static NewChatActivity openChat(int type, String name, String groupName) {
        // The peer goes under userId for a single chat and under groupId for any other type;
        // groupName is put in either case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewChatActivity.class)
                .putExtra("chatType", type).putExtra(type == NewChatActivity.CHATTYPE_SINGLE ? "userId" : "groupId", name)
                .putExtra("groupName", groupName);
        return chat(intent).get();
    }

    public static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_title)).getText().toString();
    }

    public static View row(NewChatActivity chat, int position) {
        ListView list = chat.getMessageListView();
        // getView with a null convertView inflates a new row for position, separate from any row
        // the list shows, with the list as its parent.
        return list.getAdapter().getView(position, null, list);
    }

    /** Clicks the first view in the tree whose text is text. */
    public static boolean clickText(View view, String text) {
        // The search is depth-first in child order. performClick returns false for a matching view
        // with no click listener, and the search then goes on to later views, so the first match
        // that has a listener is the one clicked.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void clickInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The whole decor view of the dialog's window is searched; the assert message names the
        // text that was not clicked.
        assertTrue(text, clickText(dialog.getWindow().getDecorView(), text));
    }

    public static File picture(String name) throws Exception {
        // An 8 by 8 bitmap is written as JPEG at quality 90 into the cache directory; an existing
        // file of that name is overwritten, which the resend test uses to put a missing picture
        // back.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    public static void press(View view, int action) {
        // Down time and event time are 0 and the point is (5, 5); each call sends one event, so a
        // test sends down and up itself.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
    }

    @Test
    public void singleChatSendsTextVoiceAndPicturesThatThePeerReceivesUnread() throws Exception {
        // External storage is marked mounted before the chat opens, for the voice and picture
        // steps.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginBean hua = account("阿花");
        LoginBean ming = account("阿明");
        use(ming);
        NewChatActivity chat = openChat(NewChatActivity.CHATTYPE_SINGLE, hua.account.chatUsername, "");
        assertTrue(until(() -> "阿花".equals(title(chat)), 10000));

        // an empty text is not sent; a text with an emoji from the panel is
        chat.findViewById(R.id.btn_send).performClick();
        // An empty input is not sent: the list stays at 0 rows.
        assertEquals(0, chat.getMessageListView().getCount());
        TextView input = (TextView) chat.findViewById(R.id.et_sendmessage);
        input.setText("你好");
        chat.findViewById(R.id.btn_expression).performClick();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) chat.findViewById(R.id.vPager);
        // instantiateItem builds page 0 of the emoji pager to reach its grid; clicking item 0
        // appends an emoji to the text already typed, so the input starts with it and is longer
        // than 2 characters.
        GridView emojis = (GridView) ((View) pager.getAdapter().instantiateItem(pager, 0)).findViewById(R.id.gridview);
        emojis.performItemClick(null, 0, 0);
        String typed = input.getText().toString();
        assertTrue(typed, typed.startsWith("你好") && typed.length() > 2);
        send(chat, typed);
        assertEquals("", input.getText().toString());

        // a voice message: press, the microphone records a second, release
        chat.findViewById(R.id.btn_set_mode_voice).performClick();
        View speak = chat.findViewById(R.id.btn_press_to_speak);
        press(speak, MotionEvent.ACTION_DOWN);
        // mVoiceRecorder is private, so reflection reads it to find the path the recorder writes
        // to; eight bytes are written there so a file exists when the press ends.
        Field recorder = NewChatActivity.class.getDeclaredField("mVoiceRecorder");
        recorder.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream(((VoiceRecorder) recorder.get(chat)).getVoiceFilePath())) {
            out.write(new byte[] { '#', '!', 'A', 'M', 'R', '\n', 0, 0 });
        }
        // The real sleep makes the press last over a second.
        Thread.sleep(1100);
        press(speak, MotionEvent.ACTION_UP);
        EMConversation sent = EMChatManager.getInstance().getConversation(hua.account.chatUsername);
        // Index 1 is the voice message, after the text at 0.
        assertTrue(until(() -> sent.getMsgCount() == 2 && sent.getMessage(1).status == EMMessage.Status.SUCCESS, 10000));

        // a picture from the album, one from the camera
        chat.findViewById(R.id.btn_more).performClick();
        GridView actions = (GridView) chat.findViewById(R.id.gv_action);
        // Item 0 of the action grid starts the album and item 1 the camera; both results are
        // handed back with receiveResult.
        actions.performItemClick(null, 0, 0);
        Intent album = shadowOf(chat).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>();
        picked.add("file://" + picture("album.jpg").getAbsolutePath());
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("extra_album_list", picked));
        actions.performItemClick(null, 1, 1);
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera writes to the file named in EXTRA_OUTPUT, so a picture is renamed to that
        // path before RESULT_OK is returned with no data.
        File shot = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture("camera.jpg").renameTo(shot);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        chat.onBackPressed(); // closes the panel: the list shows all the rows, which send
        assertTrue(until(() -> sent.getAllMessages().stream().allMatch(m -> m.status == EMMessage.Status.SUCCESS), 10000));
        // Four messages: the text, the voice, the album picture and the camera picture at index 3.
        assertEquals(4, sent.getMsgCount());
        assertEquals(EMMessage.Type.VOICE, sent.getMessage(1).getType());
        assertEquals(EMMessage.Type.IMAGE, sent.getMessage(3).getType());

        // the peer has them, unread, and reads them in its chat with the sender's name
        use(hua);
        EMConversation received = EMChatManager.getInstance().getConversation(ming.account.chatUsername);
        // Unread counts are read before the chat opens; opening it brings them to 0.
        assertEquals(4, received.getUnreadMsgCount());
        NewChatActivity peer = openChat(NewChatActivity.CHATTYPE_SINGLE, ming.account.chatUsername, "");
        assertTrue(until(() -> "阿明".equals(title(peer)), 10000));
        assertEquals(0, received.getUnreadMsgCount());
        assertEquals(4, peer.getMessageListView().getCount());
        assertEquals(typed, ((TextMessageBody) received.getMessage(0).getBody()).getMessage());
    }

    @Test
    public void olderMessagesPageInAndAFailedRowIsResentAndARowDeleted() throws Exception {
        LoginBean hua = account("阿花");
        LoginBean ming = account("阿明");
        use(ming);
        NewChatActivity chat = openChat(NewChatActivity.CHATTYPE_SINGLE, hua.account.chatUsername, "");
        for (int i = 1; i <= 25; i++) {
            send(chat, "第" + i + "条");
        }

        use(hua);
        NewChatActivity peer = openChat(NewChatActivity.CHATTYPE_SINGLE, ming.account.chatUsername, "");
        ListView list = peer.getMessageListView();
        // 25 sent messages open as a page of 20.
        assertEquals(20, list.getCount());
        list.setSelection(0);
        assertTrue(until(() -> list.getFirstVisiblePosition() == 0, 10000));
        // The scroll listener is called by hand with the idle state while the top row shows, which
        // is expected to page in the 5 older messages, making 25.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(25, list.getCount());
        assertEquals("第1条", ((TextMessageBody) ((EMMessage) list.getAdapter().getItem(0)).getBody()).getMessage());

        // a picture gone before it is sent fails; once it is back, tapping the mark resends it
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        peer.findViewById(R.id.btn_more).performClick();
        ((GridView) peer.findViewById(R.id.gv_action)).performItemClick(null, 0, 0);
        ArrayList<String> picked = new ArrayList<String>();
        picked.add("file://" + gone.getAbsolutePath());
        shadowOf(peer).receiveResult(shadowOf(peer).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra_album_list", picked));
        peer.onBackPressed();
        // Index 25 is the 26th row, after the 25 texts.
        EMMessage picture = (EMMessage) list.getAdapter().getItem(25);
        assertTrue(until(() -> picture.status == EMMessage.Status.FAIL, 10000));
        View failed = row(peer, 25).findViewById(R.id.msg_status);
        assertEquals(View.VISIBLE, failed.getVisibility());
        CountDownLatch loads = new CountDownLatch(1); // the row's tries to fetch the missing picture end first
        // SERIAL_EXECUTOR runs its tasks one at a time in the order given, so the countdown runs
        // only after the AsyncTasks queued before it; await allows 10 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(loads::countDown);
        assertTrue(loads.await(10, TimeUnit.SECONDS));
        // The file is created at the same path before the failed mark is tapped.
        picture("gone.jpg");
        failed.performClick();
        assertTrue(until(() -> picture.status == EMMessage.Status.SUCCESS, 10000));

        // a long press on a row deletes it
        row(peer, 0).findViewById(R.id.tv_chatcontent).performLongClick();
        clickInLatestDialog(peer.getString(R.string.delete));
        // 26 rows less the deleted first one leave 25, now starting with the second text.
        assertEquals(25, list.getCount());
        assertEquals("第2条", ((TextMessageBody) ((EMMessage) list.getAdapter().getItem(0)).getBody()).getMessage());
    }

    @Test
    public void groupChatFromTheHallReachesTheOtherMemberAndItsSettingsListTheMembers() throws Exception {
        LoginBean hua = account("阿花");
        LoginBean ming = account("阿明");
        use(hua);
        // ChatHallActivityTest.join returns the intent for the room joined under the named city;
        // the chat opens with it and shows the room's title.
        Intent room = ChatHallActivityTest.join(TestSupport.open(ChatHallActivity.class, null).get(), "广州");
        NewChatActivity huaChat = chat(room).get();
        assertEquals("湖南老乡在广州", title(huaChat));

        use(ming);
        room = ChatHallActivityTest.join(TestSupport.open(ChatHallActivity.class, null).get(), "广州");
        NewChatActivity mingChat = chat(room).get();
        send(mingChat, "大家好");

        use(hua);
        assertTrue(until(() -> huaChat.getMessageListView().getCount() == 1, 10000));
        // Row 0 is built before the wait for the sender's ChatUser in MemoryDataCenter, which must
        // then hold the sender's nickname.
        row(huaChat, 0);
        assertTrue(until(() -> MemoryDataCenter.getInstance().isExists(ming.account.chatUsername), 10000));
        assertEquals("阿明", ((ChatUser) MemoryDataCenter.getInstance().getObject(ming.account.chatUsername)).nickname);

        // "more": the room's settings, its members
        huaChat.findViewById(R.id.title_right).performClick();
        // The title bar's right button starts ChatSettingActivity, opened here from the intent it
        // started.
        Intent more = shadowOf(huaChat).getNextStartedActivity();
        ChatSettingActivity settings = TestSupport.open(ChatSettingActivity.class, more).get();
        assertEquals("湖南老乡在广州", title(settings));
        settings.findViewById(R.id.profile_layout).performClick();
        UserListActivity members = TestSupport.open(UserListActivity.class,
                shadowOf(settings).getNextStartedActivity()).get();
        ListView list = ((PullListView) members.findViewById(R.id.user_listview)).getRefreshableView();
        List<String> names = new ArrayList<String>();
        assertTrue(until(() -> {
            names.clear();
            // The adapter is null until the members load and may hold entries that are not User,
            // so names is rebuilt from the User items on each pass until it holds exactly two.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof User) {
                    names.add(((User) list.getAdapter().getItem(i)).nickname);
                }
            }
            return names.size() == 2;
        }, 10000));
        assertEquals(Arrays.asList("阿花", "阿明"), names);
    }

    /** A column of the account's row for the question in interaction_game, -100 when there is none. */
    static int gameColumn(LoginBean bean, String column) {
        // column is put into the SQL as given, while the uid is bound as a parameter, and the row
        // is the one with act_id 1. A new helper opens the database on each call; the cursor
        // closes first and the database in finally, and -100 comes back when no row exists.
        SQLiteDatabase db = new FellowDBHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT " + column + " FROM interaction_game WHERE uid=? AND act_id=1",
                new String[] { String.valueOf(bean.user.uid) })) {
            return c.moveToFirst() ? c.getInt(0) : -100;
        } finally {
            db.close();
        }
    }

    @Test
    public void dialectCardIsRefusedTooSoonAndItsAnswerGivesThePigHead() throws Exception {
        LoginBean hua = account("阿花");
        LoginBean ming = account("阿明");
        use(ming);
        NewChatActivity chat = openChat(NewChatActivity.CHATTYPE_SINGLE, hua.account.chatUsername, "");
        assertTrue(until(() -> "阿花".equals(title(chat)), 10000));
        chat.findViewById(R.id.btn_more).performClick();
        GridView actions = (GridView) chat.findViewById(R.id.gv_action);
        // Item 2 of the action grid offers the dialect game, confirmed with the dialog's positive
        // button text.
        actions.performItemClick(null, 2, 2);
        clickInLatestDialog(chat.getString(R.string.dialect_dialog_pos_btn));
        EMConversation sent = EMChatManager.getInstance().getConversation(hua.account.chatUsername);
        // Closing the panel before the wait lets the card's row send, as in the single chat test.
        chat.onBackPressed();
        assertTrue(until(() -> sent.getMsgCount() == 1 && sent.getMessage(0).status == EMMessage.Status.SUCCESS, 10000));
        assertEquals("DIALECT", sent.getMessage(0).getStringAttribute("InteractionType"));

        // the same game again within seconds is refused
        chat.findViewById(R.id.btn_more).performClick();
        actions.performItemClick(null, 2, 2);
        clickInLatestDialog(chat.getString(R.string.dialect_dialog_pos_btn));
        // The toast and a message count still at 1 show the second card was refused.
        assertEquals(chat.getString(R.string.send_game_too_quick_tips), ShadowToast.getTextOfLatestToast());
        assertEquals(1, sent.getMsgCount());

        // the peer's card shows the question; its page answers wrong and hands the pig head on
        use(hua);
        NewChatActivity peer = openChat(NewChatActivity.CHATTYPE_SINGLE, ming.account.chatUsername, "");
        View card = row(peer, 0);
        assertEquals("“恰饭”是什么意思？", ((TextView) card.findViewById(R.id.game_card_title)).getText().toString());
        // The question id 1 matches the act_id that gameColumn reads.
        answerDialectWrongly(card, 1);
        // until with a condition that is never true runs the looper for about 100 ms; its result
        // is ignored.
        until(() -> false, 100);
        // The answering account's row now has current_index 2, and the answering chat's
        // mPigHeadMap holds that account's chat username.
        assertEquals(2, gameColumn(hua, "current_index"));
        assertTrue(peer.mPigHeadMap.containsKey(hua.account.chatUsername));

        // the command reaches the sender: the question's result, the pig head in its open chat
        use(ming);
        // After switching back, the sending chat receives the command and records the same pig
        // head, while its own row keeps show_correct 0.
        assertTrue(until(() -> chat.mPigHeadMap.containsKey(hua.account.chatUsername), 10000));
        assertEquals(0, gameColumn(ming, "show_correct"));
    }

    /** Answers the dialect card's question wrongly as its page does: the pig head to the member its address names. */
    private static void answerDialectWrongly(View card, int questionId) {
        WebView web = (WebView) card.findViewById(R.id.game_card_wv);
        // myChatUsername in the card's URL names the account viewing the card, so the pig head
        // goes to whoever answered.
        String me = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("myChatUsername");
        RoomGameJSObject page = (RoomGameJSObject) shadowOf(web).getJavascriptInterface("runtuNative");
        // The question status is updated first, then a CMD message carries Action notifyPigHead,
        // the member, Correct false and the question id.
        page.notifyUpdateQuestionStatus(questionId, 2);
        page.sendMsg("{\"type\":\"CMD\",\"ext\":{\"Action\":\"notifyPigHead\",\"PigHeadUser\":\"" + me
                + "\",\"Correct\":false,\"QuestionId\":" + questionId + "}}");
    }

    @Test
    public void roomDialectCardAnsweredWronglyPutsThePigHeadOnTheMemberWhoAnswered() throws Exception {
        LoginBean hua = account("阿花");
        LoginBean ming = account("阿明");
        use(hua);
        NewChatActivity peer = chat(ChatHallActivityTest.join(TestSupport.open(ChatHallActivity.class, null).get(), "北京")).get();
        use(ming);
        NewChatActivity chat = chat(ChatHallActivityTest.join(TestSupport.open(ChatHallActivity.class, null).get(), "北京")).get();
        chat.findViewById(R.id.btn_more).performClick();
        ((GridView) chat.findViewById(R.id.gv_action)).performItemClick(null, 2, 2);
        clickInLatestDialog(chat.getString(R.string.dialect_dialog_pos_btn));
        chat.onBackPressed();
        // A room's conversation is keyed by the chat's recipient name, read through
        // getToChatUsername.
        EMConversation sent = EMChatManager.getInstance().getConversation(chat.getToChatUsername());
        assertTrue(until(() -> sent.getMsgCount() == 1 && sent.getMessage(0).status == EMMessage.Status.SUCCESS, 10000));

        use(hua);
        assertTrue(until(() -> peer.getMessageListView().getCount() == 1, 10000));
        // The question id is the card's ActId attribute, with "0" parsed when the attribute is
        // absent.
        answerDialectWrongly(row(peer, 0), Integer.parseInt(sent.getMessage(0).getStringAttribute("ActId", "0")));
        assertTrue(until(() -> peer.mPigHeadMap.containsKey(hua.account.chatUsername), 10000));
        use(ming);
        // Both members' open chats must record the pig head on the answering member.
        assertTrue(until(() -> chat.mPigHeadMap.containsKey(hua.account.chatUsername), 10000));
    }
}
