/*
 * Drives the filter screen end to end under Robolectric: Home's search button opens
 * ScreenActivity, a gender, a job from JobSelectionActivity and a hometown from the picker dialog
 * are chosen, and confirming opens LikeListActivity with the matches. choose builds that filter
 * step by step and hands the screen to results, which confirms and waits for the list's first load
 * to end. Each test first signs up one fellow and logs in a second account, so a matching gender
 * and a non-matching one can be compared. tearDown closes every opened screen and logs out so
 * tests share no session.
 */
package com.aldelix.fellow.activity;

import static com.aldelix.fellow.activity.HomeActivityTest.openHome;
import static com.aldelix.fellow.activity.HomeActivityTest.texts;
import static com.aldelix.fellow.activity.HomeActivityTest.row;
import static com.aldelix.fellow.fragment.VicinityFellowFragmentTest.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.view.SearchAreaPicker;
import com.handmark.pulltorefresh.compat.PullListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * The filter: from the nearby tab's search to ScreenActivity's choices, and the result list.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenActivityTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    /** Turns a picker as a finger would, telling its listener. */
    private static void turn(SearchAreaPicker picker, int id, int value) throws Exception {
        // The private setValueInternal is reached by reflection because its boolean argument makes
        // NumberPicker notify its value-change listener, which the public setValue does not, and
        // the area picker only updates its lower columns through that listener.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        // Without this, invoking the private method throws IllegalAccessException.
        set.setAccessible(true);
        // The id picks one inner NumberPicker (province, city or district) inside the
        // SearchAreaPicker.
        set.invoke(picker.findViewById(id), value, true);
    }

    /** Opens the filter from Home and chooses gender, the job 医疗 and the hometown 广东 深圳 南山. */
    private static ScreenActivity choose(int genderId) throws Exception {
        HomeActivity home = openHome().get();
        home.findViewById(R.id.vicinity_search).performClick();
        // The shadow only records the launch; the test opens the recorded intent itself.
        Intent next = shadowOf(home).getNextStartedActivity();
        ScreenActivity screen = TestSupport.open(ScreenActivity.class, next).get();
        // Confirm stays disabled until a choice has been made.
        assertFalse(screen.findViewById(R.id.screen_confirm).isEnabled());
        screen.findViewById(genderId).performClick();

        screen.findViewById(R.id.screen_job_layout).performClick();
        // The job row starts JobSelectionActivity for a result; the recorded request carries the
        // intent needed to send the result back.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        JobSelectionActivity jobs = TestSupport.open(JobSelectionActivity.class, pick.intent).get();
        ((ListView) jobs.findViewById(R.id.job_listview)).performItemClick(null, 5, 5);
        jobs.finish();
        // Delivers the job list's result intent to the screen as if the list had returned
        // RESULT_OK.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(jobs).getResultIntent());
        assertEquals("医疗", ((TextView) screen.findViewById(R.id.screen_job)).getText().toString());
        // reopened, the list has the chosen row checked
        screen.findViewById(R.id.screen_job_layout).performClick();
        // Reopening the list passes the chosen position as extra_job_id; the -1 default would show
        // the extra was missing.
        assertEquals(5, shadowOf(screen).getNextStartedActivityForResult().intent.getIntExtra("extra_job_id", -1));

        screen.findViewById(R.id.screen_hometown_layout).performClick();
        // The picker lives in a dialog, so it is found through the latest dialog rather than the
        // screen.
        SearchAreaPicker picker = (SearchAreaPicker) ShadowDialog.getLatestDialog().findViewById(R.id.search_area_picker);
        // Province is turned first because changing it resets the city and district columns;
        // indices 3, 1, 1 give 广东, 深圳, 南山.
        turn(picker, R.id.picker_province, 3);
        turn(picker, R.id.picker_city, 1);
        turn(picker, R.id.picker_district, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.search_area_picker_ok).performClick();
        assertEquals("广东–深圳–南山", ((TextView) screen.findViewById(R.id.screen_hometown)).getText().toString());
        return screen;
    }

    /** Confirms the filter and lets the result list load. */
    private static ListView results(ScreenActivity screen) throws Exception {
        screen.findViewById(R.id.screen_confirm).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        LikeListActivity list = TestSupport.open(LikeListActivity.class, next).get();
        // texts gathers the text of every view in the window, so this finds the result title
        // wherever it is drawn.
        assertTrue(texts(list.getWindow().getDecorView()).contains(list.getString(R.string.screen_result)));
        // PullListView wraps the real ListView; rows and the header live in its refreshable view.
        ListView rows = ((PullListView) list.findViewById(R.id.user_listview)).getRefreshableView();
        // loading, begun as the list was made, ends when the header's spinner is gone
        assertTrue(TestSupport.idleUntil(() -> !spinning(rows), 5000));
        return rows;
    }

    private static boolean spinning(ListView rows) {
        // Position 0 is the header row, whose first child is the loading spinner.
        ViewGroup header = (ViewGroup) rows.getAdapter().getView(0, null, rows);
        return header.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    @Test
    public void chosenFilterFindsTheFellowAndIsRememberedNextTime() throws Exception {
        signUp("13700072001", "戊姐", 6, "FEMALE", 440000, 440300, 440305);
        TestSupport.loginNewAccount("13700072002", "己哥");
        ListView rows = results(choose(R.id.screen_female));
        assertTrue(row(rows, "戊姐") > 0);

        // Opened with no intent, the filter shows the choices remembered from the last confirm.
        ScreenActivity again = TestSupport.open(ScreenActivity.class, null).get();
        again.findViewById(R.id.screen_hometown_layout).performClick();
        SearchAreaPicker picker = (SearchAreaPicker) ShadowDialog.getLatestDialog().findViewById(R.id.search_area_picker);
        assertEquals("广东", picker.getProvince().value);
        assertEquals("深圳", picker.getCity().value);
        assertEquals("南山", picker.getDistrict().value);
        // another province after a city starts at its first city; the district shown is one of that city's
        turn(picker, R.id.picker_province, 2);
        assertEquals("长沙", picker.getCity().value);
        assertEquals("岳麓", picker.getDistrict().value);
    }

    @Test
    public void aFilterNobodyMatchesEndsWithAnEmptyList() throws Exception {
        signUp("13700072003", "庚姐", 6, "FEMALE", 440000, 440300, 440305);
        TestSupport.loginNewAccount("13700072004", "辛哥");
        ListView rows = results(choose(R.id.screen_male));
        // Subtracting header and footer rows leaves the data rows; the only signed-up fellow is
        // female, so a male filter finds none.
        assertEquals(0, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
    }
}
