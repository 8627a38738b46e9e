/*
 * Checks PermissionHelper's request flow and CallbackHelper's dispatch against the running
 * activity. A granted permission answers Lua at once. A denied one starts a system request under
 * the given request code and answers only when onRequestPermissionsResult arrives with that code.
 * CallbackHelper keys callbacks by an int flag: a default callback fires once, a REMOVE_BY_USER
 * one stays until removeCallback, and activity results reach only IntentCallBackInterface
 * callbacks. Notification permission is requested only when it is not already held.
 */
package org.cocos2dx.lua;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.POST_NOTIFICATIONS;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.cocos2dx.lib.CallbackHelper.CALLBACK_STRATEGY_REMOVE_BY_USER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.CallbackHelper;
import org.cocos2dx.lib.PermissionHelper;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

public class PermissionHelperTest extends AppTestBase {

    @Test
    public void requestPermissionAnswersLua() {
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        // Already granted, so Lua id 61 gets PERMISSION_GRANTED without any system request.
        PermissionHelper.requestPermission(CAMERA, 501, 61);
        assertEquals("PERMISSION_GRANTED", luaAnswer(61));

        shadowOf(activity.getApplication()).denyPermissions(CAMERA);
        PermissionHelper.requestPermission(CAMERA, 502, 62);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(502, request.requestCode);
        // Lua hears nothing until the result callback arrives.
        assertNull(luaAnswer(62));
        activity.onRequestPermissionsResult(502, request.requestedPermissions, new int[] {PERMISSION_DENIED});
        assertEquals("PERMISSION_DENIED", luaAnswer(62));

        PermissionHelper.requestPermission(CAMERA, 504, 64);
        // Empty result arrays, which Android delivers when a request is interrupted, count as
        // denied.
        activity.onRequestPermissionsResult(504, new String[0], new int[0]);
        assertEquals("PERMISSION_DENIED", luaAnswer(64));

        // An empty permission description cannot be parsed and answers FORMAT_ERROR.
        PermissionHelper.requestPermissionByPermissionDesc("", 503, 63);
        assertEquals("FORMAT_ERROR", luaAnswer(63));
    }

    @Test
    public void callbackStrategiesAndIntentPath() {
        List<String> got = new ArrayList<>();
        // The default strategy fires once, so the second post to 601 finds no callback and only
        // "601x" is recorded.
        CallbackHelper.addCallback(601, (flag, data) -> got.add(flag + data));
        CallbackHelper.postEvent(601, "x");
        CallbackHelper.postEvent(601, "y");
        // REMOVE_BY_USER keeps 602 registered for both x and y, and the post of z after
        // removeCallback is dropped.
        CallbackHelper.addCallback(602, (flag, data) -> got.add(flag + data), CALLBACK_STRATEGY_REMOVE_BY_USER);
        CallbackHelper.postEvent(602, "x");
        CallbackHelper.postEvent(602, "y");
        CallbackHelper.removeCallback(602);
        CallbackHelper.postEvent(602, "z");
        assertEquals(List.of("601x", "602x", "602y"), got);

        got.clear();
        CallbackHelper.addCallback(603, (flag, data) -> got.add("plain"));
        // A plain callback ignores activity results, so 603 adds nothing to the list.
        activity.onActivityResult(603, Activity.RESULT_OK, new Intent("x"));
        CallbackHelper.addCallback(604, new CallbackHelper.IntentCallBackInterface() {
            public void callback(int flag, String data) {
                got.add("string");
            }

            public void callback(int flag, int resultCode, Intent data) {
                got.add(flag + " " + resultCode + " " + data.getAction());
            }
        });
        // Only the three-argument form runs, with RESULT_OK as -1 and the intent's action.
        activity.onActivityResult(604, Activity.RESULT_OK, new Intent("y"));
        assertEquals(List.of("604 -1 y"), got);
    }

    @Test
    public void notificationPermission() {
        shadowOf(activity.getApplication()).grantPermissions(POST_NOTIFICATIONS);
        assertTrue(PermissionHelper.checkNotificationPermission());
        PermissionHelper.askNotificationPermission();
        // The permission is already held, so no request is made.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf(activity.getApplication()).denyPermissions(POST_NOTIFICATIONS);
        assertFalse(PermissionHelper.checkNotificationPermission());
        PermissionHelper.askNotificationPermission();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The notification request uses request code 111 and asks for that single permission.
        assertEquals(111, request.requestCode);
        assertArrayEquals(new String[] {POST_NOTIFICATIONS}, request.requestedPermissions);
    }
}
