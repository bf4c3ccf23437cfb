/*
 * Runs FellowLocationManager against a location source that reads its fix from fellow.location*
 * system properties and answers later on the main thread. locate builds a manager, sets a listener
 * that stores what it hears, checks nothing arrived yet, then idles the main looper. The tests
 * check that coordinates, street and area ids derived from the place names reach the listener, and
 * that without a fix nothing does. The properties are process-wide, so clearSettings removes every
 * key after each test.
 */
package com.aldelix.fellow.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldelix.fellow.network.bean.meta.Location;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FellowLocationManagerTest {

    /**
     * One slot holding the location the listener received, or null if it never fired.
     */
    private final Location[] mGot = new Location[1];

    private void locate() {
        FellowLocationManager manager = new FellowLocationManager(RuntimeEnvironment.getApplication());
        manager.setOnGetLocationCoor(new FellowLocationManager.IOnGetLocationCoor() {
            @Override
            public void onGetCoor(Location location) {
                mGot[0] = location;
            }
        });
        // the fix comes later on the main thread, after the listener is set
        assertNull(mGot[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void clearSettings() {
        // Left set, the fix would leak into withoutAFixTheListenerHearsNothing and any later test.
        System.clearProperty("fellow.location");
        System.clearProperty("fellow.location.province");
        System.clearProperty("fellow.location.city");
        System.clearProperty("fellow.location.district");
        System.clearProperty("fellow.location.street");
    }

    @Test
    public void fixFromTheSettingReachesTheListenerWithAreaIds() {
        System.setProperty("fellow.location", "22.5333,113.9304");
        System.setProperty("fellow.location.province", "广东省");
        System.setProperty("fellow.location.city", "深圳市");
        System.setProperty("fellow.location.district", "南山区");
        System.setProperty("fellow.location.street", "科技园路");
        locate();

        assertEquals(22.5333, mGot[0].latitude, 1e-9);
        assertEquals(113.9304, mGot[0].longitude, 1e-9);
        // The street property ends up as the address.
        assertEquals("科技园路", mGot[0].address);
        // The manager turns the names 广东省, 深圳市 and 南山区 into these area ids.
        assertEquals(440000, mGot[0].area.provinceId);
        assertEquals(440300, mGot[0].area.cityId);
        assertEquals(440305, mGot[0].area.districtId);
    }

    @Test
    public void withoutAFixTheListenerHearsNothing() {
        locate();
        // With fellow.location unset the request ends in an error and no fix, and the listener is
        // not called.
        assertNull(mGot[0]);
    }
}
