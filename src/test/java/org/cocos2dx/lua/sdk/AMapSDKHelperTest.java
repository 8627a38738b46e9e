/*
 * Checks that AMapSDKHelper.getLocation answers Lua with JSON built from the location manager's
 * last known GPS fix. A fix gives errorCode 0 with longitude as x and latitude as y. No fix gives
 * a nonzero errorCode.
 */
package org.cocos2dx.lua.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;

public class AMapSDKHelperTest extends AppTestBase {

    @Test
    public void locationReachesLuaAsJson() throws Exception {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.4);
        fix.setLatitude(39.9);
        fix.setTime(System.currentTimeMillis());
        // luaAnswer idles the main looper before reading the log, so a posted answer is already
        // there.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AMapSDKHelper.getLocation(1);
        JSONObject json = new JSONObject(luaAnswer(1));
        assertEquals(0, json.getInt("errorCode"));
        // Longitude maps to x and latitude maps to y.
        assertEquals(116.4, json.getDouble("x"), 1e-9);
        assertEquals(39.9, json.getDouble("y"), 1e-9);

        // Clearing the fix makes the helper report a nonzero errorCode.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        AMapSDKHelper.getLocation(2);
        assertNotEquals(0, new JSONObject(luaAnswer(2)).getInt("errorCode"));
    }
}
