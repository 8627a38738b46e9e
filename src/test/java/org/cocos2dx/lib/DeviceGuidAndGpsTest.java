/*
 * Robolectric tests checking that device-ID requests answer Lua with one stable UUID when storage
 * access is granted and with an empty string when it is denied. They also check that
 * PermissionHelper's GPS state follows the location provider.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import org.cocos2dx.lua.AppTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

public class DeviceGuidAndGpsTest extends AppTestBase {

    @Test
    public void initDeviceIdAnswersTheKeptGuid() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Access is granted up front, so the answer can be read back under the same number that
        // was passed in.
        NativeFuncHelper.initDeviceID(21);
        String guid = luaAnswer(21);
        assertTrue(guid, guid.matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        // A second request must return the identical GUID, which shows it is kept and not made
        // afresh.
        NativeFuncHelper.initDeviceID(22);
        assertEquals(guid, luaAnswer(22));
    }

    @Test
    public void initDeviceIdAnswersEmptyWhenDenied() {
        DeviceInfoHelper.initDeviceID(23);
        PermissionsRequest req = shadowOf(activity).getLastRequestedPermission();
        // Both requested permissions are refused.
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("", luaAnswer(23));
    }

    @Test
    public void gpsFollowsProviderAndOpensSettings() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(PermissionHelper.isGPSOpen());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(PermissionHelper.isGPSOpen());
        // With GPS off, the test expects openGPS to return true and open the location source
        // settings screen.
        assertTrue(PermissionHelper.openGPS());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
