package com.aldelix.fellow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.app.FellowConstants;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.bean.UpYunSignBean;
import com.aldelix.fellow.network.protocal.FellowService;
import com.aldelix.fellow.network.protocal.Recorder;
import com.aldelix.fellow.preferMgr.FellowPrefHelper;
import com.aldelix.fellow.utils.FellowAppEmbeddedUtils;
import com.aldelix.fellow.utils.PlatformUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kamranzafar.jtar.TarEntry;
import org.kamranzafar.jtar.TarHeader;
import org.kamranzafar.jtar.TarOutputStream;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import stubs.server.FellowServer;

/**
 * The embedded web bundle: Splash unpacks the shipped one, replaces it by a newer version that the
 * online setting names, and pages are loaded from the unpacked files when they are there.
 */
@RunWith(RobolectricTestRunner.class)
public class EmbeddedBundleTest {

    /**
     * Path of the shake page inside the bundle; the leading slash is dropped where it names a tar
     * entry.
     */
    private static final String SHAKE = "/shake-game/shake/app/shake.html";

    @After
    public void tearDown() {
        TestSupport.closeAll();
        // Clearing the properties set by the first test keeps the newer version and URL away from
        // later tests.
        System.clearProperty("umeng.online.appEmbeddedResVersion");
        System.clearProperty("umeng.online.appEmbeddedResDownloadUrl");
        AccountManager.getInstance().logout();
    }

    private static void startSplash() {
        TestSupport.open(SplashActivity.class, null);
        // Advances 1.6 s so the splash's delayed step runs; unpacking may still be going on
        // afterwards, hence the polling.
        ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
    }

    /** A bundle like res/raw/appembedded whose shake page is page. */
    private static File bundle(String page) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "appembedded-new.tgz");
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        try (TarOutputStream tar = new TarOutputStream(new GZIPOutputStream(new FileOutputStream(file)))) {
            // A single regular-file entry, mode 0644, stamped with the current time in seconds;
            // the tar header must carry the exact byte length before the data.
            tar.putNextEntry(new TarEntry(TarHeader.createHeader(SHAKE.substring(1), bytes.length,
                    System.currentTimeMillis() / 1000, false, 0644)));
            tar.write(bytes, 0, bytes.length);
        }
        // The archive is complete only after the try block closes the streams and writes the tar
        // end and the gzip trailer.
        return file;
    }

    @Test
    public void newerOnlineVersionReplacesTheBundleFromItsUrl() throws Exception {
        FellowServer server = TestSupport.server();
        TestSupport.loginNewAccount("13900001221", "阿兰");
        Application app = RuntimeEnvironment.getApplication();
        File shake = new File(app.getFilesDir().getParent(), "appembedded" + SHAKE);

        // the first start unpacks the shipped bundle and keeps its version
        startSplash();
        assertTrue(TestSupport.idleUntil(shake::exists, 10000));
        // registerOnShakeListener marks the shipped page and tells it apart from the v2 page used
        // later.
        assertTrue(new String(Files.readAllBytes(shake.toPath()), StandardCharsets.UTF_8).contains("registerOnShakeListener"));
        // After unpacking, the stored version equals the one PlatformUtils reports for the shipped
        // bundle.
        assertEquals(PlatformUtils.getAppEmbeddedVersion(), FellowPrefHelper.getAppEmbeddedVersion());

        // a newer bundle is put on the file server, and the online setting names it
        Recorder recorder = new Recorder();
        // upload sends the archive to the server and returns the stored file name, from which the
        // download URL is built.
        UpYunSignBean uploaded = (UpYunSignBean) recorder.upload(bundle("<html>v2</html>"));
        FellowService.getInstance().removeListener(recorder);
        System.setProperty("umeng.online.appEmbeddedResVersion", "2.0");
        System.setProperty("umeng.online.appEmbeddedResDownloadUrl",
                server.getBaseUrl() + FellowServer.BUCKET + "/" + uploaded.getFileName());
        startSplash();
        // The page must equal the new content exactly, which shows the download replaced the
        // shipped file.
        assertTrue(TestSupport.idleUntil(() -> new String(Files.readAllBytes(shake.toPath()),
                StandardCharsets.UTF_8).equals("<html>v2</html>"), 10000));
        assertEquals("2.0", FellowPrefHelper.getAppEmbeddedVersion());
    }

    @Test
    public void pagesComeFromTheUnpackedFileElseFromTheAsset() throws Exception {
        File page = new File(FellowConstants.EMBEDDED_EXTRACT_URI + SHAKE);
        page.getParentFile().mkdirs();
        page.createNewFile();
        // While the unpacked file exists, the page is served as a file URL to it.
        assertEquals("file://" + FellowConstants.EMBEDDED_EXTRACT_URI + SHAKE, FellowAppEmbeddedUtils.getEmbeddedUrl(SHAKE));
        page.delete();
        // Once the file is deleted, the same path maps under the app's assets.
        assertEquals("file:///android_asset" + SHAKE, FellowAppEmbeddedUtils.getEmbeddedUrl(SHAKE));
    }
}
