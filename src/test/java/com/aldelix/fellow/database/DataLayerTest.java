/*
 * Tests the account store and the area lookup tables under Robolectric. loginBean builds a minimal
 * server login answer, and the first test feeds it to AccountManager. That test checks that a
 * saved login becomes the current account, that a second login takes its place while the first row
 * remains, and that logout blanks the token without deleting the row. The second test checks
 * province, city and district lookups by id and by name, including the zero ids returned for a
 * place that isn't found.
 */
package com.aldelix.fellow.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.aldelix.fellow.app.FellowApp;
import com.aldelix.fellow.network.bean.LoginBean;
import com.aldelix.fellow.network.bean.meta.Account;
import com.aldelix.fellow.network.bean.meta.Area;
import com.aldelix.fellow.network.bean.meta.Location;
import com.aldelix.fellow.network.bean.meta.Profession;
import com.aldelix.fellow.network.bean.meta.User;
import com.aldelix.fellow.network.bean.meta.UserSess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /** A login answer for uid, as the server gives it (chat name "chat" + uid). */
    public static LoginBean loginBean(long uid, String token) {
        // Every nested object is created, even when left empty, so no path the test reads runs
        // into null. For uid 7 this gives the username "13800007", the chat name "chat7" and a
        // birth province of 430000.
        LoginBean bean = new LoginBean();
        bean.token = token;
        bean.account = new Account();
        bean.account.username = "1380000" + uid;
        bean.account.chatUsername = "chat" + uid;
        bean.user = new User();
        bean.user.uid = uid;
        bean.user.nickname = "阿明";
        bean.user.bornArea = new Area();
        bean.user.bornArea.provinceId = 430000;
        bean.user.pro = new Profession();
        bean.user.session = new UserSess();
        bean.user.session.location = new Location();
        return bean;
    }

    @Test
    public void savedLoginBecomesCurrentAndLogoutClearsIt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FellowApp);
        AccountManager am = AccountManager.getInstance();
        // Before any login there is no current account, and the token reads as an empty string
        // rather than null.
        assertNull(am.getCurrentAccount());
        assertEquals("", am.getCurrentAccountToken());

        assertTrue(am.setLoginAccount(loginBean(7, "tok-7")));
        assertEquals("tok-7", am.getCurrentAccountToken());
        assertEquals("chat7", am.getCurrentAccount().mChatUsername);
        assertEquals(430000, am.getCurrentAccount().mBornProId);

        // a second login of another account takes the current place; the first keeps its row
        assertTrue(am.setLoginAccount(loginBean(8, "tok-8")));
        // The stored uid is a string, so the long 8 comes back as "8".
        assertEquals("8", am.getCurrentAccount().mUid);
        // The first account can still be fetched by its uid, with only its last-login flag
        // cleared.
        assertEquals(false, am.getAccount("7").mIsLastLogin);

        // logout is expected to return 1. Account 8 stays stored with an empty token instead of
        // being removed.
        assertEquals(1, am.logout());
        assertNull(am.getCurrentAccount());
        assertEquals("", am.getCurrentAccountToken());
        assertEquals("", am.getAccount("8").mToken);
    }

    @Test
    public void areaTablesGiveProvincesCitiesDistrictsAndIds() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The provinces come back in an order where 110000 is first, out of four in all.
        LocationPair[] provinces = AreaTable.getAllProvincePairs(ctx);
        assertEquals(4, provinces.length);
        assertEquals(110000, provinces[0].key);
        assertEquals("北京", provinces[0].value);

        LocationPair[] cities = AreaTable.getAllCityByProvinceId(ctx, 440000);
        assertEquals(3, cities.length);
        assertEquals("广州", cities[0].value);
        // Districts are looked up by both the province and the city id. Here the second district
        // of city 440300 has id 440305.
        LocationPair[] districts = AreaTable.getAllDistrictByProvinceIdAndCityId(ctx, 440000, 440300);
        assertEquals("福田", districts[0].value);
        assertEquals(440305, districts[1].key);

        // The result is always three ids: province, city, district. A part that isn't matched is
        // 0.
        assertArrayEquals(new int[]{430000, 430100, 430104},
                AreaTable.getIdsByLocateInfo(ctx, "湖南省", "长沙市", "岳麓区"));
        // a city without districts is found by its own name
        assertArrayEquals(new int[]{440000, 441900, 0},
                AreaTable.getIdsByLocateInfo(ctx, "广东省", "东莞市", ""));
        // an unknown place finds no ids
        assertArrayEquals(new int[]{0, 0, 0},
                AreaTable.getIdsByLocateInfo(ctx, "湖南省", "长沙市", "不存在区"));

        assertEquals(3, SearchAreaTable.getAllCityByProvinceId(ctx, 440000).length);
        // SearchAreaTable returns null, not an empty array, for a province it doesn't know.
        assertNull(SearchAreaTable.getAllCityByProvinceId(ctx, 999999));
    }
}
