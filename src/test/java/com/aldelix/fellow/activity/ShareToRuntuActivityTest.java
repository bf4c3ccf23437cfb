package com.aldelix.fellow.activity;

import static com.aldelix.fellow.chat.activity.NewChatActivityTest.account;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.until;
import static com.aldelix.fellow.chat.activity.NewChatActivityTest.use;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.fragment.ShareToMyGroupsFragment;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.utils.FellowSendCardHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/** Sharing a topic card into one of my chat rooms. */
@RunWith(RobolectricTestRunner.class)
public class ShareToRuntuActivityTest {

    @After
    public void tearDown() {
        AccountManager.getInstance().logout();
    }

    @Test
    public void topicCardGoesToTheChosenRoom() throws Exception {
        LoginBean hua = account("阿花");
        LoginBean ming = account("阿明");
        use(ming);
        Intent room = ChatHallActivityTest.join(Robolectric.buildActivity(ChatHallActivity.class).setup().get(), "长沙");
        Robolectric.buildActivity(NewChatActivity.class, room).setup();
        use(hua);
        ChatHallActivityTest.join(Robolectric.buildActivity(ChatHallActivity.class).setup().get(), "长沙");

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tid", "12");
        ShareToRuntuActivity share = Robolectric.buildActivity(ShareToRuntuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareToRuntuActivity.class)
                        .putExtra("module", FellowSendCardHelper.Module.Topic).putExtra("params", params)).setup().get();
        share.findViewById(R.id.title_right).performClick();
        assertEquals(share.getString(R.string.please_choose_your_rt_friends), ShadowToast.getTextOfLatestToast());

        ((ViewPager) share.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView[] rooms = new ListView[1];
        assertTrue(until(() -> {
            for (Fragment page : share.getSupportFragmentManager().getFragments()) {
                if (page instanceof ShareToMyGroupsFragment && page.getView() != null) {
                    rooms[0] = (ListView) page.getView().findViewById(R.id.listview);
                }
            }
            return rooms[0] != null && rooms[0].getAdapter() != null && rooms[0].getAdapter().getCount() == 1;
        }, 10000));
        rooms[0].performItemClick(null, 0, 0);
        share.findViewById(R.id.title_right).performClick();
        assertTrue(until(share::isFinishing, 10000));
        assertEquals(share.getString(R.string.share_to_runtu_success), ShadowToast.getTextOfLatestToast());

        use(ming);
        EMConversation conversation = EMChatManager.getInstance().getConversation(room.getStringExtra("groupId"));
        assertEquals(1, conversation.getUnreadMsgCount());
        assertEquals("runtu://topic.detail/?tid=12", conversation.getLastMessage().getStringAttribute("Link"));
    }
}
