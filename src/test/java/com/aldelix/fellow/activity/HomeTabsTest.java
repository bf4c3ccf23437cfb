/*
 * Checks Home's discovery and community tabs against the test server. On discovery, the banner
 * pager, game grid, hometown topic grid and section headers must each start the expected activity
 * with the expected extras, and a profile-change loop-back must reload the page without adding
 * banners. The community test publishes a topic, adds two comments from another account, then
 * checks the tab's badge and that the community entry passes the same count on. Data is seeded
 * with HometownTopicsTest's publish and comment; views are opened and read with HomeActivityTest's
 * openHome, texts and click.
 */
package com.aldelix.fellow.activity;

import static com.aldelix.fellow.activity.HomeActivityTest.click;
import static com.aldelix.fellow.activity.HomeActivityTest.openHome;
import static com.aldelix.fellow.activity.HomeActivityTest.texts;
import static com.aldelix.fellow.fragment.VicinityFellowFragmentTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.aldelix.fellow.R;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.network.bean.meta.LoopBack;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.fragment.HomeDiscoveryFragment;
import com.aldelix.fellow.fragment.HomeEntertainmentFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The discovery and community tabs of Home: the server's banners and games, the hometown's topics,
 * the headers, and the community tab's news badge and entry.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    /**
     * Consumes the next started intent, so each check sees only what its own click started;
     * returns null if nothing was started.
     */
    private static Intent next(HomeActivity home) {
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Checks the WebActivity target, its url extra and its type extra; the -1 default makes a
     * missing type fail against any real type.
     */
    private static void assertWeb(Intent web, String url, int type) {
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(url, web.getStringExtra("url"));
        assertEquals(type, web.getIntExtra("type", -1));
    }

    @Test
    public void discoveryShowsBannersAndGamesAndItsHeadersLeadOn() throws Exception {
        TestSupport.loginNewAccount("13700073001", "壬哥");
        // A topic in province 430000 under tag 2, so the hometown grid has something to show.
        HometownTopicsTest.publish("家乡的米粉", 2, 430000);
        HomeActivity home = openHome().get();
        ((ViewGroup) home.findViewById(R.id.home_navigation_bar)).getChildAt(1).performClick();
        View page = fragment(home, HomeDiscoveryFragment.class).getView();
        ViewGroup banners = (ViewGroup) page.findViewById(R.id.banner_layout);
        // Banners arrive from the server after the tab is selected, so the test waits until the
        // layout gets its pager child.
        assertTrue(TestSupport.idleUntil(() -> banners.getChildCount() > 0, 5000));

        ViewPager pager = (ViewPager) banners.getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        // The first banner page opens help.html from the app's assets as a normal web page.
        assertWeb(next(home), "file:///android_asset/help.html", WebActivity.TYPE_NORMAL);

        ViewGroup games = (ViewGroup) page.findViewById(R.id.game_center_grid_layout);
        assertEquals(2, games.getChildCount());
        click(games, "方言猜猜");
        Intent game = next(home);
        // Game URLs are built from the test server's base URL and open with the external-game
        // type.
        assertWeb(game, TestSupport.server().getBaseUrl() + "fellow-media/game-dialect.html", WebActivity.TYPE_EXTGAME);

        // the hometown's topics, the hottest first
        ViewGroup topics = (ViewGroup) page.findViewById(R.id.hometown_grid_layout);
        assertTrue(topics.getChildCount() > 0);
        topics.getChildAt(0).performClick();
        Intent detail = next(home);
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Any positive topic id passes, so the grid's order is not tied to a particular id.
        assertTrue(detail.getLongExtra("extra_tid", 0) > 0);

        page.findViewById(R.id.subject_rec_title).performClick();
        assertEquals(SubjectListActivity.class.getName(), next(home).getComponent().getClassName());
        page.findViewById(R.id.hometown_rec_title).performClick();
        Intent hometown = next(home);
        assertEquals(MediaListActivity.class.getName(), hometown.getComponent().getClassName());
        assertEquals(430000, hometown.getIntExtra("extra_province_id", 0));
        page.findViewById(R.id.game_center_rec_title).performClick();
        assertEquals(WebActivity.class.getName(), next(home).getComponent().getClassName());

        // a changed profile reloads the page: its banners replace the old ones
        int shown = banners.getChildCount();
        // The banner count was taken before the reload; an equal count afterwards shows the new
        // banners replaced the old ones instead of being appended.
        LoopBack changed = new LoopBack();
        changed.mType = FellowConstants.LoopBack_Type.Changed_personal_info;
        // The loop-back goes straight into FellowService as if it came from the server, followed
        // by a 1 s idle for the page to reload.
        FellowService.getInstance().doLoopBack(changed);
        TestSupport.idleFor(1000);
        assertEquals(shown, banners.getChildCount());
    }

    @Test
    public void communityTabCountsTheNewCommentsOnMyTopicsAndOpensTheCommunity() throws Exception {
        // The first account publishes, a second account comments twice, then the first logs back
        // in, so both comments are new to it.
        TestSupport.loginNewAccount("13700073002", "癸姐");
        long topic = HometownTopicsTest.publish("老家的桥", 3, 430000);
        TestSupport.loginNewAccount("13700073003", "子哥");
        HometownTopicsTest.comment(topic, "我走过", 0);
        HometownTopicsTest.comment(topic, "我也走过", 0);
        TestSupport.login("13700073002");

        HomeActivity home = openHome().get();
        ViewGroup bar = (ViewGroup) home.findViewById(R.id.home_navigation_bar);
        bar.getChildAt(2).performClick();
        // The badge reads "2", one per comment; the test waits because the count arrives from the
        // server after the tab is selected.
        assertTrue(TestSupport.idleUntil(() -> texts(bar.getChildAt(2)).contains("2"), 5000));

        fragment(home, HomeEntertainmentFragment.class).getView().findViewById(R.id.dialect_topic).performClick();
        Intent open = next(home);
        assertEquals(CommunityActivity.class.getName(), open.getComponent().getClassName());
        // The entry passes the same count on as extra_tip_count.
        assertEquals(2, open.getIntExtra("extra_tip_count", 0));
    }
}
