/*
 * Checks the shake-to-meet screen: ShakeWebActivity loads the embedded shake page with the account
 * token and base URL, reports its title, and exposes a runtuNative bridge to the page. A hard
 * accelerometer reading makes the screen call the page's registered JavaScript callback and start
 * the shake sound, while a resting reading does neither. The bridge's goEmbedded then launches
 * WebActivity for the meet page, and pausing and stopping the screen drops its sensor listener
 * until a restart adds it back. Robolectric shadows stand in for the sensor service, media player
 * and web view throughout.
 */
package com.aldelix.fellow.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldelix.fellow.R;
import com.aldelix.fellow.TestSupport;
import com.aldelix.fellow.database.AccountManager;
import com.aldelix.fellow.network.jsobjects.MeetJSObject;
import com.aldelix.fellow.network.protocal.FellowProtocol;
import com.aldelix.fellow.utils.FellowAppEmbeddedUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Shake to meet: the embedded shake page, the accelerometer and the shake sound, and the page's
 * way on to a fellow (goEmbedded opens the meet page in WebActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeWebActivityTest {

    @After
    public void tearDown() {
        TestSupport.closeAll();
        AccountManager.getInstance().logout();
    }

    @Test
    public void shakeCallsThePageBackWithTheSoundAndThePageOpensTheMeetPage() throws Exception {
        TestSupport.loginNewAccount("13900001201", "阿强");
        Application app = RuntimeEnvironment.getApplication();
        // the device has an accelerometer, and the player knows the shake sound's length
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Adds an accelerometer so the screen has a sensor to register its listener on.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // Registers the raw shake sound's URI with a 300 ms duration and no preparation delay, so
        // the shadow player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app,
                Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.shake)),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Collects each player the screen creates so the test can count them and read their state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        ActivityController<ShakeWebActivity> controller = TestSupport.open(ShakeWebActivity.class, null);
        ShakeWebActivity shake = controller.get();
        ShadowWebView web = shadowOf((WebView) shake.findViewById(R.id.webview));
        // The page URL carries the current token and the protocol base URL as query parameters.
        assertEquals(FellowAppEmbeddedUtils.getEmbeddedUrl("/shake-game/shake/app/shake.html") + "?token="
                + AccountManager.getInstance().getCurrentAccountToken() + "&baseUri=" + FellowProtocol.getBaseUrl(),
                web.getLastLoadedUrl());
        assertEquals("老乡碰老乡", ((TextView) shake.getActionBar().getCustomView().findViewById(R.id.title_title)).getText());

        // the page's onRuntuInit registers its shake callback; a hard shake calls it and plays the sound
        MeetJSObject bridge = (MeetJSObject) web.getJavascriptInterface("runtuNative");
        // With the callback name registered, a shake is reported by loading javascript:onShake()
        // into the web view.
        bridge.registerOnShakeListener("onShake");
        // SensorEvent has no public constructor, so Robolectric builds the instances.
        SensorEvent still = Shadow.newInstanceOf(SensorEvent.class);
        SensorEvent hard = Shadow.newInstanceOf(SensorEvent.class);
        setValues(still, 0f, 0f, 9.8f);
        // The resting reading is gravity alone on z; the hard one adds 30 on x.
        setValues(hard, 30f, 0f, 9.8f);
        sensors.sendSensorEventToListeners(still);
        // Lets work the listener posted run before checking the web view.
        TestSupport.idleFor(50);
        assertFalse("javascript:onShake()".equals(web.getLastLoadedUrl()));
        sensors.sendSensorEventToListeners(hard);
        TestSupport.idleFor(50);
        assertEquals("javascript:onShake()", web.getLastLoadedUrl());
        // Exactly one player was created for the single shake, and it was started.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // the page greets the fellow it found: the meet page opens as a single-top redirect page
        bridge.goEmbedded("{\"uri\":\"/shake-game/shake/app/meet.html\",\"data\":\"%7B%22uid%22%3A7%7D\",\"title\":\"阿花\"}");
        TestSupport.idleFor(50);
        Intent meet = shadowOf(shake).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), meet.getComponent().getClassName());
        // Compares the whole flag set, so the intent carries single-top and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, meet.getFlags());
        assertEquals(FellowAppEmbeddedUtils.getEmbeddedUrl("/shake-game/shake/app/meet.html"), meet.getStringExtra("url"));
        assertEquals(WebActivity.TYPE_SINGLE_REDIRECT, meet.getIntExtra("type", 0));
        assertEquals("%7B%22uid%22%3A7%7D", meet.getStringExtra("urlData"));
        assertEquals("阿花", meet.getStringExtra("title"));

        // leaving the screen stops listening to the accelerometer, coming back listens again
        controller.pause().stop();
        assertTrue(sensors.getListeners().isEmpty());
        controller.restart();
        assertEquals(1, sensors.getListeners().size());
    }

    private static void setValues(SensorEvent event, float... values) throws Exception {
        // values is a public final field, so it is written through reflection with accessibility
        // turned on.
        java.lang.reflect.Field field = SensorEvent.class.getField("values");
        field.setAccessible(true);
        field.set(event, values);
    }
}
