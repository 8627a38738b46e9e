/*
 * Checks how AppsFlyerHelper.logEvent turns its parameter text into event values, read back from
 * the AppsFlyerLib log tag. Every value of a JSON object becomes a string. Other text is sent
 * whole under af_param_1.
 */
package org.cocos2dx.lua.sdk;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AppsFlyerHelperTest extends AppTestBase {

    @Test
    public void sendsJsonAsTextValuesAndOtherParamWhole() throws Exception {
        AppsFlyerHelper.logEvent("lv", "{\"level\":3,\"name\":\"a\"}");
        AppsFlyerHelper.logEvent("raw", "level_5");
        idle();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppsFlyerLib");
        assertEquals(2, logs.size());
        JSONObject values = new JSONObject(logs.get(0).msg.substring("logEvent lv ".length()));
        assertEquals(2, values.length());
        // The number 3 arrives as the string "3", so JSON values are sent as text.
        assertEquals("3", values.get("level"));
        assertEquals("a", values.get("name"));
        // Text that is not JSON is not split, so "level_5" stays one value.
        assertEquals("logEvent raw {\"af_param_1\":\"level_5\"}", logs.get(1).msg);
    }
}
