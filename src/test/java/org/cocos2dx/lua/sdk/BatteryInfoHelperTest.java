/*
 * Checks that the battery helper, while monitoring is on, reports a changed battery percent to Lua
 * once per change. It stays quiet when the same level comes again and stops reporting once
 * monitoring is off.
 */
package org.cocos2dx.lua.sdk;

import static org.junit.Assert.*;

import android.content.Intent;

import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class BatteryInfoHelperTest extends AppTestBase {

    private void battery(int level) {
        // With scale 50 the percent is level * 100 / 50, so level 37 gives 74.0 and level 1 gives
        // 2.0.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 50));
        idle();
    }

    private static long reports() {
        return lua().stream().filter(c -> c.startsWith("global BATTERY_INFO_CHANGE ")).count();
    }

    @Test
    public void reportsChangesOnlyWhileMonitored() throws Exception {
        BatteryInfoHelper.setMonitorEnabled(true);
        battery(1); // leaves the kept percent at 2.0 whatever ran before
        ShadowLog.clear();
        battery(37);
        assertEquals(1, reports());
        assertEquals(74.0, new JSONObject(luaGlobal("BATTERY_INFO_CHANGE")).getDouble("percent"), 0);
        battery(37);
        assertEquals(1, reports());
        BatteryInfoHelper.setMonitorEnabled(false);
        battery(20);
        assertEquals(1, reports());
    }
}
