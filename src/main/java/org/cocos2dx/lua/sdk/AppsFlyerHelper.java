/*
 * Sends named analytics events to AppsFlyer, with their parameters given as a JSON string.
 * logEvent() tries to parse the string into a flat key-to-string map. If parsing throws
 * JSONException, the whole raw string is sent under af_param_1 instead. The outcome of either send
 * is only logged.
 */
package org.cocos2dx.lua.sdk;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerHelper {
    static String TAG = "AppsFlyerHelper";

    /**
     * Throws JSONException when the text is not a JSON object, which is how logEvent() chooses its
     * fallback.
     */
    public static Map<String, Object> jsonStringToMap(String json) throws JSONException {
        return jsonToMap(toJsonObject(json));
    }

    public static JSONObject toJsonObject(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static Map<String, Object> jsonToMap(final JSONObject jsonobj) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> iter = jsonobj.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // getString turns non-string values into text. For example, {"level":5} yields "5",
            // and a nested object yields its JSON text, so the map stays one level deep.
            String value = jsonobj.getString(key);
            map.put(key, value);
        }
        return map;
    }

    public static void logEvent(final String event, final String param) {
        Log.d(TAG, "logEvent:  " + event);
        Log.d(TAG, "logParam:  " + param);
        try {
            // This succeeds only for a JSON object string; a malformed string or a JSON array
            // falls to the catch below.
            Map<String, Object> eventValues = jsonStringToMap(param);
            Log.i(TAG, eventValues.toString());
            AppsFlyerLib.getInstance().logEvent(AppActivity.getInstance().getApplicationContext(), event, eventValues, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "Event sent json successfully: " + event);
                }

                @Override
                public void onError(int i, String s) {
                    Log.d(TAG, "Event failed to be sent:\n" +
                            "Error code: " + i + "\n"
                            + "Error description: " + s);
                }
            });
        } catch (JSONException e) {
            // For example, a param of abc, which is not JSON, is sent as {af_param_1: "abc"} with
            // the same event name.
            Map<String, Object> eventValues = new HashMap<String, Object>();
            eventValues.put("af_param_1", param);
            AppsFlyerLib.getInstance().logEvent(AppActivity.getInstance().getApplicationContext(), event, eventValues, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "Event sent PARAM_1 successfully: " + event);
                }

                @Override
                public void onError(int i, String s) {
                    Log.d(TAG, "Event failed to be sent:\n" +
                            "Error code: " + i + "\n"
                            + "Error description: " + s);
                }
            });
        }
    }
}
