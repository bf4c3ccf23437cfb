/*
 * Drives Home's nearby tab against the server used by TestSupport. Each test logs in several fresh
 * accounts and uploads a location fix for each through FellowService.doLocate. The account logged
 * in last is the viewer, and only then is Home opened and the fragment's lists read. signUp and
 * uploadFix wait for their server replies before returning, so the fixes and the profile are in
 * place before any list loads. fragment and find walk nested fragment managers to reach the pages
 * under test. tearDown logs out because AccountManager is a process-wide singleton that would
 * otherwise carry the account into the next test.
 */
package com.aldelix.fellow.fragment;

import static com.aldelix.fellow.activity.HomeActivityTest.click;
import static com.aldelix.fellow.activity.HomeActivityTest.openHome;
import static com.aldelix.fellow.activity.HomeActivityTest.row;
import static com.aldelix.fellow.activity.HomeActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.activity.HomeActivity;
import com.aldelix.fellow.activity.JobSelectionActivity;
import com.aldelix.fellow.activity.UserInfoBrowseActivity;
import com.aldelix.fellow.chat.activity.NewChatActivity;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.protocal.FellowCallBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.protocal.Recorder;
import com.aldelix.fellow.utils.FellowEncryptUtils;
import com.aldelix.fellow.utils.FellowLocationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The nearby tab of Home: fellows by distance with the recommended chat rooms, and the
 * recommended fellows of one's job, with the job prompt when none is set.
 */
@RunWith(RobolectricTestRunner.class)
public class VicinityFellowFragmentTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
        // Without this the next test would start with this test's account already current.
        AccountManager.getInstance().logout();
    }

    /** Signs up and logs in an account with that job, gender and hometown. */
    public static void signUp(String phone, String nickname, int proId, String gender, int provinceId, int cityId,
            int districtId) throws Exception {
        // The Recorder adds itself to FellowService's listeners in its constructor, so it must
        // exist before the first call whose result it awaits.
        Recorder recorder = new Recorder();
        FellowService service = FellowService.getInstance();
        String password = FellowEncryptUtils.getInstance().passwordEncode("pw");
        recorder.register(TestSupport.server(), phone, password);
        // Steps run in order: register stores the token, attributes are set on that token, and
        // login last makes the account current with them. A proId of 0 gives an account with no
        // job, which withoutAJobThePromptLeadsToTheJobAndItsFellows relies on.
        recorder.await(service.doAddAttrsFirst("", nickname, 0L, proId, gender, "", provinceId, cityId, districtId, ""));
        recorder.await(service.doLogin(phone, password));
        // Otherwise this Recorder would stay registered and keep collecting results from later
        // calls.
        service.removeListener(recorder);
    }

    /** The fragment of that type Home holds, in its own or a child manager. */
    public static <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        // The search starts at Home's top-level manager and throws with the type name, so a
        // missing page fails here rather than as a null pointer later.
        T found = find(home.getSupportFragmentManager().getFragments(), type);
        if (found == null) {
            throw new AssertionError("no " + type.getSimpleName());
        }
        return found;
    }

    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        // Depth-first in manager order, so the first match wins. A null list counts as empty, and
        // a null entry is skipped rather than searched.
        for (Fragment f : fragments == null ? java.util.Collections.<Fragment>emptyList() : fragments) {
            T found = type.isInstance(f) ? type.cast(f)
                    : f == null ? null : find(f.getChildFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void fellowsShowByDistanceAndAChatRoomOpensItsGroupChat() throws Exception {
        // The first account is the one to be found, so its uid is kept to check the profile
        // intent. 甲哥 logs in last and is the viewer.
        long uid = TestSupport.loginNewAccount("13700071001", "乙哥").user.uid;
        uploadFix(22.61, 114.02);
        TestSupport.loginNewAccount("13700071002", "甲哥");
        uploadFix(22.6, 114.01);
        HomeActivity home = openHome().get();
        View page = fragment(home, VicinityFellowFragment.class).getView();
        ListView list = ((com.handmark.pulltorefresh.compat.PullListView) page.findViewById(R.id.user_listview))
                .getRefreshableView();
        // Rows arrive asynchronously from the server, so this idles for up to 5000 ms until 乙哥
        // appears.
        assertTrue(TestSupport.idleUntil(() -> row(list, "乙哥") > 0, 5000));

        int row = row(list, "乙哥");
        // The same utility computes the viewer-to-fellow distance from the two uploaded fixes, so
        // the row's text must start with exactly this string followed by " · ".
        String distance = FellowLocationUtils.getDistance(22.6, 114.01, 22.61, 114.02);
        assertTrue(texts(list.getAdapter().getView(row, null, list)).stream().anyMatch(t -> t.startsWith(distance + " · ")));
        list.performItemClick(null, row, 0);
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserInfoBrowseActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is opened for the clicked fellow, identified by the extra_uid extra.
        assertEquals(uid, profile.getLongExtra("extra_uid", 0));

        // first the room of my hometown in the city I am in
        ListView rooms = (ListView) page.findViewById(R.id.lv_chat);
        assertEquals(0, row(rooms, "湖南老乡在深圳"));
        rooms.performItemClick(null, 0, 0);
        // Opening the group chat does not happen at once on click, so this waits for the started
        // activity.
        assertTrue(TestSupport.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 5000));
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(NewChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("湖南老乡在深圳", chat.getStringExtra("groupName"));
        // Only checked to be non-empty, since the server assigns the id.
        assertTrue(chat.getStringExtra("groupId").length() > 0);
    }

    @Test
    public void theNearestFellowsComePageByPage() throws Exception {
        // Eleven neighbours, 邻0 to 邻10, each 0.001° of latitude (about 111 m) further north of
        // (31, 121). The viewer 邻居 sits at (31, 121), so their distance order is their index
        // order. The phone numbers run 13700071500 to 13700071510, clear of the viewer's
        // 13700071520.
        for (int i = 0; i <= 10; i++) {
            TestSupport.loginNewAccount(String.format("137000715%02d", i), "邻" + i);
            uploadFix(31 + i * 0.001, 121);
        }
        TestSupport.loginNewAccount("13700071520", "邻居");
        uploadFix(31, 121);
        HomeActivity home = openHome().get();
        ListView list = ((com.handmark.pulltorefresh.compat.PullListView) fragment(home, VicinityFellowFragment.class)
                .getView().findViewById(R.id.user_listview)).getRefreshableView();
        // 邻9 is the tenth and last of the first page.
        assertTrue(TestSupport.idleUntil(() -> row(list, "邻9") > 0, 5000));
        // the eleventh is on the second page, asked for at the end of the list
        list.setSelection(list.getCount() - 2);
        // Lets the scroll reach the list's listeners so the next page is asked for.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(TestSupport.idleUntil(() -> row(list, "邻10") > 0, 5000));
        for (int i = 0; i < 10; i++) {
            // Strict order across all eleven, including across the page boundary between 邻9 and
            // 邻10.
            assertTrue(row(list, "邻" + i) < row(list, "邻" + (i + 1)));
        }
    }

    /** Uploads a fix for the current account as Home does, in 深圳. */
    private static void uploadFix(double latitude, double longitude) throws Exception {
        // A one-element array, because the anonymous callback can only capture an effectively
        // final variable.
        final boolean[] done = new boolean[1];
        FellowCallBack callback = new FellowCallBack() {
            @Override
            public void onLocate(int transactionId) {
                done[0] = true;
            }
        };
        FellowService.getInstance().addListener(callback);
        Location location = new Location();
        location.latitude = latitude;
        location.longitude = longitude;
        // Whatever the coordinates, the area ids are always those of 深圳 (440000 province, 440300
        // city).
        location.area.provinceId = 440000;
        location.area.cityId = 440300;
        FellowService.getInstance().doLocate(location);
        // Fails the test if no onLocate arrives within 5000 ms.
        assertTrue(TestSupport.idleUntil(() -> done[0], 5000));
        FellowService.getInstance().removeListener(callback);
    }

    @Test
    public void withoutAJobThePromptLeadsToTheJobAndItsFellows() throws Exception {
        TestSupport.loginNewAccount("13700071003", "丙姐");
        // 丙姐's fix is 0.001° from 丁弟's in both directions, so the two are near each other.
        uploadFix(22.7, 114.1);
        // an account that chose no job at sign-up
        signUp("13700071004", "丁弟", 0, "MALE", 430000, 430100, 430104);
        // Confirms the precondition that the current account has no job before Home is opened.
        assertEquals(0, AccountManager.getInstance().getCurrentAccount().mProfessionId);
        uploadFix(22.701, 114.101);

        HomeActivity home = openHome().get();
        // Page 1 of the pager is the recommended page; switching to it with no job set shows the
        // prompt.
        fragment(home, HomeVinicityFragment.class).getHomeVicinityFragmentVP().setCurrentItem(1);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(home.getString(R.string.choose_job_prompt)));
        click(prompt.getWindow().getDecorView(), home.getString(R.string.confirm));

        // The picker intent is only recorded, not run. The test therefore opens
        // JobSelectionActivity itself with that intent and hands its result back to Home.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(JobSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
        JobSelectionActivity jobs = TestSupport.open(JobSelectionActivity.class, pick.intent).get();
        ListView jobList = (ListView) jobs.findViewById(R.id.job_listview);
        // Picking position 2 is expected to save profession id 3, as the wait below checks.
        jobList.performItemClick(null, 2, 2);
        jobs.finish();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(jobs).getResultIntent());

        assertTrue(TestSupport.idleUntil(() -> AccountManager.getInstance().getCurrentAccount().mProfessionId == 3, 5000));
        ListView recommended = ((com.handmark.pulltorefresh.compat.PullListView) fragment(home,
                VicinityRecommendFragment.class).getView().findViewById(R.id.user_listview)).getRefreshableView();
        assertTrue(TestSupport.idleUntil(() -> row(recommended, "丙姐") > 0, 5000));
        // 丙姐 must sit at exactly row 1 of the recommended list.
        assertEquals(1, row(recommended, "丙姐"));
    }
}
