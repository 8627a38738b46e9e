/*
 * Checks that asking twice for the messaging token gives the same non-empty token in identical
 * SUCCESS answers, and that reporting an error answers SUCCESS.
 */
package org.cocos2dx.lua.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;

public class FirebaseHelperTest extends AppTestBase {

    @Test
    public void answersSameTokenTwiceAndReportSuccess() throws Exception {
        FirebaseHelper.getMsgToken(1);
        JSONObject first = new JSONObject(luaAnswer(1));
        assertEquals("SUCCESS", first.getString("result"));
        assertFalse(first.getString("data").isEmpty());
        FirebaseHelper.getMsgToken(2);
        // Comparing the whole JSON strings checks that result and data both match.
        assertEquals(first.toString(), new JSONObject(luaAnswer(2)).toString());
        FirebaseHelper.report("LuaError", "detail", 3);
        assertEquals("SUCCESS", new JSONObject(luaAnswer(3)).getString("result"));
    }
}
