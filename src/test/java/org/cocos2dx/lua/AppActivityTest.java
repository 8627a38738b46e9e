/*
 * Launches AppActivity from a VIEW deep link and checks that the link's type and param query
 * values land in LaunchData. It checks that JniCallback reaches Lua both by numeric id and by
 * global flag. It also checks that destroying the activity clears its static instance.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

public class AppActivityTest extends AppTestBase {

    @Override
    protected Intent launchIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("appscheme://launch.example?type=room&param=42"));
    }

    @Test
    public void startsFromDeepLinkAndReachesLua() {
        assertSame(activity, AppActivity.getInstance());
        assertEquals("room", LaunchData.getOpenType());
        assertEquals("42", LaunchData.getOpenParam());

        JniCallback.callbackToLua(7, "hello");
        JniCallback.callbackToLua("BATTERY_INFO_CHANGE", "{}");
        // An int value reaches Lua as its decimal text, "300".
        JniCallback.callbackToLua("KEYBOARD_HEIGHT", 300);
        assertEquals("hello", luaAnswer(7));
        assertEquals("{}", luaGlobal("BATTERY_INFO_CHANGE"));
        assertEquals("300", luaGlobal("KEYBOARD_HEIGHT"));

        // After this destroy, AppTestBase's stopApp sees isDestroyed and does not destroy the
        // activity a second time.
        controller.pause().stop().destroy();
        assertNull(AppActivity.getInstance());
    }
}
