package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts AppActivity as Android would, and reads what reached Lua from the bridge stand-in's log.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    protected Intent launchIntent() {
        return new Intent(Intent.ACTION_MAIN);
    }

    @Before
    public void startApp() {
        ShadowLog.clear();
        controller = Robolectric.buildActivity(AppActivity.class, launchIntent()).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stopApp() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every bridge call so far ("call ID VALUE", "release ID", "global FLAG VALUE"). */
    protected static List<String> lua() {
        idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The last value Lua function id got, or null when none. */
    protected static String luaAnswer(int id) {
        return last(lua(), "call " + id + " ");
    }

    /** The last value the global Lua callback flag got, or null when none. */
    protected static String luaGlobal(String flag) {
        return last(lua(), "global " + flag + " ");
    }

    /** Checks the last {"result": ..., "data": ...} answer of Lua function id. */
    protected static void assertAnswer(int id, String result, String data) throws JSONException {
        JSONObject json = new JSONObject(luaAnswer(id));
        assertEquals(result, json.getString("result"));
        assertEquals(data, json.getString("data"));
    }

    private static String last(List<String> calls, String prefix) {
        String value = null;
        for (String call : calls) {
            if (call.startsWith(prefix)) {
                value = call.substring(prefix.length());
            }
        }
        return value;
    }
}
