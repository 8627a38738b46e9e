// Stand-in for the AppsFlyer SDK's entry point: events are logged with android.util.Log (no
// attribution service here), then the listener is told of success on the main looper.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;

import org.json.JSONObject;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
            AppsFlyerRequestListener listener) {
        // Values are logged as JSON, so a test can tell text "3" from number 3.
        Log.i(TAG, "logEvent " + eventName + " " + new JSONObject(eventValues));
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess());
    }
}
