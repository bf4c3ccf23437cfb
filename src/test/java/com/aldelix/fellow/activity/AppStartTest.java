/*
 * Covers the launch path. A helper opens the splash screen, advances the main looper past its 1.5
 * s delay, checks that it finished and returns the intent it started. The tests use it to see the
 * target switch from welcome to home depending on a stored account. They also count
 * install-shortcut broadcasts over two starts and wait for the web bundle to be unpacked. A third
 * test taps the welcome screen's two buttons.
 */
package com.aldelix.fellow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.database.AccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;

/**
 * The app's start: Splash to Welcome or Home, and Welcome's two ways on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
        // Logging out after each test keeps a stored account from sending the next test's splash
        // to home instead of welcome.
        AccountManager.getInstance().logout();
    }

    /** Starts Splash, lets its 1.5 s pass, and returns the screen it opens. */
    private static Intent startSplash() throws Exception {
        ActivityController<SplashActivity> splash = TestSupport.open(SplashActivity.class, null);
        // 1600 ms is 100 ms past the splash's 1.5 s wait, so its delayed step has run once this
        // returns.
        ShadowLooper.idleMainLooper(1600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(splash.get().isFinishing());
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    private static long shortcuts(Application app) {
        // Counts every broadcast the application has sent with the launcher's install-shortcut
        // action, over the whole test, not only the last start.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    @Test
    public void firstStartWithoutAccountReachesWelcomeAndUnpacksTheBundle() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent next = startSplash();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, shortcuts(app));
        File shake = new File(app.getFilesDir().getParent(), "appembedded/shake-game/shake/app/shake.html");
        // The bundle lands in the app data directory beside files and may finish after the splash
        // does, so the test polls up to 10 s for the shake page.
        assertTrue(TestSupport.idleUntil(shake::exists, 10000));

        // a second start adds no second shortcut
        startSplash();
        // The count stays at 1 over both starts, so the second start sent no further shortcut
        // broadcast.
        assertEquals(1, shortcuts(app));
    }

    @Test
    public void storedAccountOpensHomeWithFourTabs() throws Exception {
        // loginNewAccount leaves this account as AccountManager's current one, which makes the
        // splash pick the home screen.
        TestSupport.loginNewAccount("13900000001", "阿明");
        Intent next = startSplash();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = TestSupport.open(HomeActivity.class, next).get();
        // A short idle lets queued main-looper work run before the pager is read.
        TestSupport.idleFor(200);
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
        assertNotNull(pager);
        assertEquals(4, pager.getAdapter().getCount());
    }

    @Test
    public void welcomeButtonsOpenSignUpAndLogin() {
        WelcomeActivity welcome = TestSupport.open(WelcomeActivity.class, null).get();
        welcome.findViewById(R.id.register).performClick();
        Intent register = shadowOf(welcome).getNextStartedActivity();
        assertEquals(RegisterModuleActivity.class.getName(), register.getComponent().getClassName());
        // The register button tags its intent with type REGISTER; 0 is only the default for a
        // missing extra.
        assertEquals(RegisterModuleActivity.REGISTER, register.getIntExtra("type", 0));

        welcome.findViewById(R.id.login).performClick();
        assertEquals(NewLoginActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}
