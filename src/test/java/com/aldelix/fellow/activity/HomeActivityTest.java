/*
 * Drives HomeActivity under Robolectric for an account stored by TestSupport. The tests cover tab
 * and pager switching, the unread badges, the two-press exit, and the logout dialog shown when the
 * server refuses the token or the chat engine reports a conflict or a removed account. They also
 * check the location upload on resume. The static helpers texts, row, click, fix and openHome walk
 * view trees, tap views by their shown text, set a location through system properties and open
 * Home; HomeTabsTest imports several of them. tearDown calls TestSupport.closeAll, logs out and
 * clears every property fix sets, so no fix or account carries over into the next test.
 */
package com.aldelix.fellow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.chat.EMChatManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Home from a stored account: the tab bar and pager, the badges, leaving with two backs, a token
 * the server no longer knows, and the location upload on resume.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
        // Clears exactly the four properties that fix sets: the coordinate pair and the province,
        // city and district names.
        for (String key : new String[] { "", ".province", ".city", ".district" }) {
            System.clearProperty("fellow.location" + key);
        }
    }

    /** The texts shown under view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // A view that is not VISIBLE is skipped along with its whole subtree, so GONE and
        // INVISIBLE are treated alike and a hidden badge adds nothing.
        if (view.getVisibility() == View.VISIBLE) {
            // Empty TextViews are left out, so a badge cleared to "" adds no entry.
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            // The walk is depth-first in child order, so a parent's own text comes before its
            // children's; a TextView that is also a ViewGroup contributes both.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }

    /** The row of the list's adapter that shows text, as a position of the list; -1 if none. */
    public static int row(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with a null convertView and searched through texts; the
            // first match wins, so duplicated text returns the lower position.
            if (texts(adapter.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the text shown under root; fails when there is none. */
    public static void click(View root, String text) {
        if (!clicked(root, text)) {
            throw new AssertionError("nothing shows " + text);
        }
    }

    /**
     * Depth-first search for a TextView whose whole text equals text exactly. If performClick
     * returns false for a match, the parent's loop goes on to later siblings.
     */
    private static boolean clicked(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // the tap reaches the nearest view that listens
            while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
                // Climbs until it reaches a view with a click listener or the top view, whose
                // parent is no longer a View.
                view = (View) view.getParent();
            }
            // If nothing up the chain listens, performClick runs on the topmost view and returns
            // false.
            return view.performClick();
        }
        // Because instanceof is part of the loop condition, a plain View ends the search without
        // iterating.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clicked(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Sets the location stand-in's fix (南山, 深圳, 广东 unless other names are given). */
    public static void fix(String latLng) {
        // latLng is a "lat,lng" pair; for example "22.5333,113.9304" later reads back as mLatitude
        // 22.5333 and mLongitude 113.9304. Each call overwrites all four properties, so a second
        // fix replaces the coordinates and keeps the same place names.
        System.setProperty("fellow.location", latLng);
        System.setProperty("fellow.location.province", "广东省");
        System.setProperty("fellow.location.city", "深圳市");
        System.setProperty("fellow.location.district", "南山区");
    }

    /** Opens Home as Splash does for the stored account, lets it select its first tab and load. */
    public static ActivityController<HomeActivity> openHome() throws Exception {
        // Starts Home through an explicit component intent with no extras; the conflict test
        // instead opens Home with the intent the app started.
        ActivityController<HomeActivity> home = TestSupport.open(HomeActivity.class,
                new Intent().setClassName("com.aldelix.fellow", HomeActivity.class.getName()));
        // Runs main-looper tasks due within the next 500 ms, then idles a further 600 ms through
        // TestSupport, so delayed posts have run before callers inspect the views.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        TestSupport.idleFor(600);
        return home;
    }

    @Test
    public void tabsSwitchThePagerBadgesShowAndTwoBacksLeave() throws Exception {
        TestSupport.loginNewAccount("13700070001", "阿七");
        HomeActivity home = openHome().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.home_navigation_bar);
        // There are four tab buttons, and child i selects pager item i, as clicking child 3 and
        // then child 1 shows.
        assertEquals(4, bar.getChildCount());
        bar.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());
        // the "me" tab: contacts and settings are PersonModuleActivity 1 and 2
        ViewGroup myself = (ViewGroup) home.findViewById(R.id.myself_tab_bar);
        // Children 1 and 2 of the "me" tab bar start PersonModuleActivity with type equal to the
        // index. getNextStartedActivity consumes each intent, so each pass sees only its own.
        for (int i = 1; i <= 2; i++) {
            myself.getChildAt(i).performClick();
            Intent person = shadowOf(home).getNextStartedActivity();
            assertEquals(PersonModuleActivity.class.getName(), person.getComponent().getClassName());
            assertEquals(i, person.getIntExtra("type", 0));
        }
        bar.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // The news count shows on child 2 and the total unread count on child 3; 120 unread is
        // displayed as "99+".
        home.setNaviBarNewsCount(3);
        home.setNaviBarTotalUnreadCount(120);
        assertTrue(texts(bar.getChildAt(2)).contains("3"));
        assertTrue(texts(bar.getChildAt(3)).contains("99+"));
        home.setNaviBarNewsCount(0);
        assertFalse(texts(bar.getChildAt(2)).contains("3"));

        // The first back press is consumed (onKeyDown returns true), shows only the exit tip and
        // leaves Home open. A second press straight after it finishes Home; that second return
        // value is not checked.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(home.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aTokenTheServerDoesNotKnowLogsOutToWelcome() throws Exception {
        TestSupport.loginNewAccount("13700070002", "阿八");
        AccountManager.Account account = AccountManager.getInstance().getCurrentAccount();
        // The token is saved through updateAccountByUserId, so Home opens with an account whose
        // token the test server does not recognise.
        account.mToken = "gone";
        AccountManager.getInstance().updateAccountByUserId(account);

        confirmLogoutToWelcome(openHome().get());
    }

    /** Home shows "logged in elsewhere"; its 确定 logs out to the welcome screen. */
    private static void confirmLogoutToWelcome(HomeActivity home) {
        // Takes the latest dialog Robolectric recorded, so this must run right after the step that
        // shows the dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(home.getString(R.string.logined_anywhere_else)));
        // Taps the confirm button by its text; click climbs from the TextView to whichever view
        // holds the listener.
        click(dialog.getWindow().getDecorView(), home.getString(R.string.confirm));
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // After logout the current account token reads as an empty string, not null.
        assertEquals("", AccountManager.getInstance().getCurrentAccountToken());
    }

    /** The chat engine's connection listener of this run's app (the last registered). */
    private static EMConnectionListener connection() throws Exception {
        // Reads EMChatManager's private mConnectionListeners list by reflection. Home's listener
        // must be the last one added, and an empty list makes get(size - 1) throw.
        Field field = EMChatManager.class.getDeclaredField("mConnectionListeners");
        field.setAccessible(true);
        List<?> listeners = (List<?>) field.get(EMChatManager.getInstance());
        return (EMConnectionListener) listeners.get(listeners.size() - 1);
    }

    @Test
    public void theChatEngineReportingAConflictOrARemovedAccountLogsOutToWelcome() throws Exception {
        TestSupport.loginNewAccount("13700070010", "阿十");
        openHome();
        // A conflict makes the application, not the activity, start an activity, so the intent is
        // read from the application's shadow. That intent carries conflict=true, and opening a new
        // Home with it shows the dialog.
        connection().onDisconnected(EMError.CONNECTION_CONFLICT);
        Intent conflict = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(conflict.getBooleanExtra("conflict", false));
        confirmLogoutToWelcome(TestSupport.open(HomeActivity.class, conflict).get());

        // Second case, a removed account: Home is already open, so the started intent is delivered
        // through newIntent to the same controller instead of a new Home.
        TestSupport.loginNewAccount("13700070011", "阿十一");
        ActivityController<HomeActivity> home = openHome();
        connection().onDisconnected(EMError.USER_REMOVED);
        confirmLogoutToWelcome(home.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get());
    }

    @Test
    public void resumeUploadsTheFixAtMostEveryHalfHour() throws Exception {
        TestSupport.loginNewAccount("13700070003", "阿九");
        // A last-success time of 0 makes the first resume's upload due at once.
        FellowPrefHelper.putLastLocateSucTime(0);
        fix("22.5333,113.9304");
        ActivityController<HomeActivity> home = openHome();
        // Waits up to 5 s for the upload to write the fix into the account. Latitude leaves 0,
        // longitude matches 113.9304 within 1e-9, and the stored success time becomes positive.
        assertTrue(TestSupport.idleUntil(() -> AccountManager.getInstance().getCurrentAccount().mLatitude != 0, 5000));
        assertEquals(113.9304, AccountManager.getInstance().getCurrentAccount().mLongitude, 1e-9);
        assertTrue(FellowPrefHelper.getLastLocateSucTime() > 0);

        // a later resume within 30 minutes sends no new fix
        fix("28.2,112.9");
        // Pause and resume happen at the same test time, well inside the window, so latitude is
        // still 22.5333 and not 28.2 after a 500 ms idle.
        home.pause().resume();
        TestSupport.idleFor(500);
        assertEquals(22.5333, AccountManager.getInstance().getCurrentAccount().mLatitude, 1e-9);
    }

    @Test
    public void withoutAFixNothingIsSentUntilALaterResumeFindsOne() throws Exception {
        TestSupport.loginNewAccount("13700070004", "阿十");
        // No fix is set and tearDown cleared the properties, so after opening Home both the
        // account latitude and the stored success time stay 0.
        FellowPrefHelper.putLastLocateSucTime(0);
        ActivityController<HomeActivity> home = openHome();
        TestSupport.idleFor(500);
        assertEquals(0, AccountManager.getInstance().getCurrentAccount().mLatitude, 0);
        assertEquals(0L, FellowPrefHelper.getLastLocateSucTime().longValue());

        // Home resumes three times before the fix comes
        fix("22.5333,113.9304");
        // Three pause/resume pairs in a row; latitude later becomes nonzero, so the earlier resume
        // without a fix did not block later ones.
        home.pause().resume().pause().resume().pause().resume();
        assertTrue(TestSupport.idleUntil(() -> AccountManager.getInstance().getCurrentAccount().mLatitude != 0, 5000));
    }
}
