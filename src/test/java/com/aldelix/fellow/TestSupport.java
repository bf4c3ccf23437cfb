package com.aldelix.fellow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.protocal.Recorder;
import com.aldelix.fellow.utils.FellowEncryptUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.FellowServer;

/**
 * Shared by the screen tests: the server stand-in, an account logged in as the login screen
 * leaves it, the screens a test opens, and running the main looper while the network threads work.
 */
public final class TestSupport {

    private static final List<ActivityController<?>> sOpen = new ArrayList<ActivityController<?>>();

    private TestSupport() {
    }

    /** Starts the server stand-in once and points the app at it. */
    public static FellowServer server() throws Exception {
        return FellowServer.startLocal();
    }

    /** loginNewAccount with no location. */
    public static LoginBean loginNewAccount(String phone, String nickname) throws Exception {
        return loginNewAccount(phone, nickname, new Location());
    }

    /**
     * Registers phone with its SMS code where location says and a first profile (an avatar, as the
     * first profile asks for one; hometown 湖南 长沙 岳麓, job 3), then logs in through FellowService:
     * the account is AccountManager's current one.
     */
    public static LoginBean loginNewAccount(String phone, String nickname, Location location) throws Exception {
        FellowServer server = server();
        Recorder recorder = new Recorder();
        FellowService service = FellowService.getInstance();
        try {
            recorder.await(service.doGetSmsForReg(phone));
            recorder.await(service.doRegister(phone, FellowEncryptUtils.getInstance().passwordEncode("pw" + phone),
                    server.getSmsCode(phone), location));
            recorder.await(service.doAddAttrsFirst("/avatar" + phone + ".jpg", nickname, 0L, 3, "MALE", "",
                    430000, 430100, 430104, ""));
            return login(phone);
        } finally {
            service.removeListener(recorder);
        }
    }

    /** Logs in again, through FellowService, an account loginNewAccount made. */
    public static LoginBean login(String phone) throws Exception {
        Recorder recorder = new Recorder();
        try {
            return (LoginBean) recorder.await(FellowService.getInstance().doLogin(phone,
                    FellowEncryptUtils.getInstance().passwordEncode("pw" + phone)));
        } finally {
            FellowService.getInstance().removeListener(recorder);
        }
    }

    /** Opens a screen with the Intent its caller builds (null for none); closeAll closes it after the test. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        sOpen.add(controller);
        return controller.setup();
    }

    /**
     * Leaves the screens the test opened, the last first, as a user does: they let go of the media
     * player, the services and the listeners they hold, so the next test starts as the app does.
     */
    public static void closeAll() {
        for (int i = sOpen.size() - 1; i >= 0; i--) {
            sOpen.get(i).close();
        }
        sOpen.clear();
    }

    /** Runs the main looper, with short real waits for other threads, until done is true or ms pass. */
    public static boolean idleUntil(Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** Runs the main looper for ms of real time. */
    public static void idleFor(long ms) throws Exception {
        idleUntil(() -> false, ms);
    }
}
