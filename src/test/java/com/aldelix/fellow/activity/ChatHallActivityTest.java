/*
 * Drives the chat hall through helpers shared with the chat tests. choose waits for the
 * joined-rooms label to load, picks a hometown level from a popup and a city from the index
 * screen, feeds the index result back and taps join. join does this for the province and waits for
 * the chat intent. The test follows one group room: one account creates it, a second account
 * located in that city finds and joins it, and the first account lists it again and quits it.
 * Finally a district-level request brings a server message and no chat.
 */
package com.aldelix.fellow.activity;

import static com.aldelix.fellow.chat.activity.NewChatActivityTest.account;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.chat;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.clickInLatestDialog;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.clickText;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.until;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.use;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.meta.Location;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

/** The chat hall: joining the room of my hometown in a city, my rooms, quitting one. */
@RunWith(RobolectricTestRunner.class)
public class ChatHallActivityTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    static ListView myRooms(Activity hall) {
        return (ListView) hall.findViewById(R.id.listview_my_join);
    }

    /** Picks who (a level of the hometown) and where (a city from the index), and taps join. */
    static void choose(ChatHallActivity hall, String who, String city) throws Exception {
        TextView joined = (TextView) hall.findViewById(R.id.current_my_join_count);
        // The label keeps its placeholder string until the joined rooms load; waiting for a change
        // keeps the choice from starting too early.
        assertTrue(until(() -> !joined.getText().toString().equals(hall.getString(R.string.label_my_join)), 10000));
        hall.findViewById(R.id.who).performClick();
        // The who button opens a popup window rather than a screen, so the option is tapped inside
        // the latest popup's content view.
        assertTrue(clickText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), who));
        hall.findViewById(R.id.where).performClick();
        Intent pick = shadowOf(hall).getNextStartedActivity();
        IndexActivity index = TestSupport.open(IndexActivity.class, pick).get();
        ListView cities = (ListView) index.findViewById(R.id.index_listview);
        assertTrue(until(() -> cities.getAdapter() != null, 10000));
        boolean clicked = false;
        // Each row is built with getView and searched for the city text; the loop stops at the
        // first hit, and a miss fails with the city as message.
        for (int i = 0; i < cities.getCount() && !clicked; i++) {
            clicked = clickText(cities.getAdapter().getView(i, null, cities), city);
        }
        assertTrue(city, clicked);
        // The index screen's result is passed to the hall by hand; afterwards the where label must
        // show the chosen city.
        shadowOf(hall).receiveResult(pick, shadowOf(index).getResultCode(), shadowOf(index).getResultIntent());
        assertEquals(city, ((TextView) hall.findViewById(R.id.where)).getText().toString());
        hall.findViewById(R.id.join).performClick();
    }

    /** Joins the room of the hometown's province in the city; returns the chat it opens. */
    public static Intent join(ChatHallActivity hall, String city) throws Exception {
        choose(hall, "湖南", city);
        Intent[] chat = new Intent[1];
        // The one-element array lets the lambda keep the started intent; polling goes on until the
        // hall starts something, up to 10 s.
        assertTrue(until(() -> (chat[0] = shadowOf(hall).getNextStartedActivity()) != null, 10000));
        return chat[0];
    }

    @Test
    public void joinsTheHometownRoomOfACityAndQuitsIt() throws Exception {
        LoginBean hua = account("阿花");
        use(hua);
        ChatHallActivity hall = TestSupport.open(ChatHallActivity.class, null).get();
        hall.findViewById(R.id.join).performClick();
        // Tapping join before choosing anything only shows the 请选择 toast.
        assertEquals("请选择", ShadowToast.getTextOfLatestToast());
        Intent chat = join(hall, "深圳");
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(NewChatActivity.CHATTYPE_GROUP, chat.getIntExtra("chatType", 0));
        // The room name combines the province and the city, here 湖南 and 深圳.
        assertEquals("湖南老乡在深圳", chat.getStringExtra("groupName"));
        assertEquals(1, myRooms(hall).getCount());
        String count = ((TextView) hall.findViewById(R.id.current_my_join_count)).getText().toString();
        assertTrue(count, count.contains("1"));

        // a member located in 深圳 finds it among the local rooms and joins it from there
        Location shenzhen = new Location();
        shenzhen.area.provinceId = 440000;
        shenzhen.area.cityId = 440300;
        use(account("阿明", shenzhen));
        ChatHallActivity local = TestSupport.open(ChatHallActivity.class, null).get();
        ListView rooms = (ListView) local.findViewById(R.id.listview_chat_group);
        TextView joined = (TextView) local.findViewById(R.id.current_my_join_count);
        // Both conditions must hold: the local list shows the one room, and the my-rooms label
        // reads a count of 0, so a later count of 1 can only come from this join.
        assertTrue(until(() -> rooms.getCount() == 1 // and my rooms have loaded, empty
                && joined.getText().toString().equals(local.getString(R.string.my_join_count, 0)), 10000));
        // performItemClick with a freshly built row view stands for a tap on the first local room.
        rooms.performItemClick(rooms.getAdapter().getView(0, null, rooms), 0, 0);
        assertTrue(until(() -> myRooms(local).getCount() == 1, 10000));
        // Both chat intents carry the same groupId, so the second account joined the room the
        // first one created.
        assertEquals(chat.getStringExtra("groupId"), shadowOf(local).getNextStartedActivity().getStringExtra("groupId"));

        // a new visit lists the room among mine; manage, tap it, quit
        use(hua);
        ChatHallActivity again = TestSupport.open(ChatHallActivity.class, null).get();
        assertTrue(until(() -> myRooms(again).getCount() == 1, 10000));
        // After set, tapping the room brings a dialog that offers quit.
        again.findViewById(R.id.set).performClick();
        ListView mine = myRooms(again);
        mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
        clickInLatestDialog(again.getString(R.string.quit));
        assertTrue(until(() -> myRooms(again).getCount() == 0, 10000));

        // the server has no room for a district: the hall says so and opens no chat
        Dialog quit = ShadowDialog.getLatestDialog();
        choose(again, "岳麓", "深圳");
        assertTrue(until(() -> ShadowDialog.getLatestDialog() != quit, 10000));
        clickInLatestDialog(again.getString(R.string.confirm));
        // After the server's message is confirmed, the hall must not have started any chat.
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
