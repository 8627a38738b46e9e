/*
 * Wraps Firebase for Lua: Crashlytics user IDs, logs and reported errors, Analytics events and the
 * messaging token. init must run before logEvent, because it sets the analytics instance that
 * logEvent uses, while the Crashlytics calls fetch their instance each time. getMsgToken caches
 * the first token it receives and answers later requests from that cache. Replies reach Lua as
 * JSON with result and data through callbackToLua, which ignores handles at or below zero.
 */
package org.cocos2dx.lua.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Utility;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniCallback;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseHelper {

    private static FirebaseAnalytics mFirebaseAnalytics;
    private static int NOTIFICATION_REQUEST_CODE = 111;
    private static String TAG = "Firebase";
    private static String mToken;
    private static int mCallback = -1;

    public static void init(Activity activity) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        Log.i(TAG, "Firebase初始化");
    }

    //上传用户ID，崩溃信息后面会带上该ID
    public static void setUserId(String userId) {
        FirebaseCrashlytics.getInstance().setUserId(userId);
        Log.i(TAG, "Record user ID " + userId);
    }

    //正常的日志记录
    public static void log(String msg) {
        FirebaseCrashlytics.getInstance().log(msg);
        Log.i(TAG, "Record Log " + msg);
    }

    //上报一个错误
    public static void report(String stName, String detailInfo, int callback) {
        // stName becomes both the exception message and the file name of a single synthetic frame
        // with class LUA and method report, so Crashlytics labels the entry by the Lua-side name;
        // detailInfo only goes to logcat.
        Exception exception = new Exception(stName);
        StackTraceElement elem = new StackTraceElement("LUA", "report", stName, 0);
        exception.setStackTrace(new StackTraceElement[]{elem});

        FirebaseCrashlytics.getInstance().recordException(exception);
        // Asks Crashlytics to send queued reports now; the Lua handle then gets SUCCESS at once,
        // without waiting for the upload.
        FirebaseCrashlytics.getInstance().sendUnsentReports();
        Log.i(TAG, "Record Error" + detailInfo);
        callbackToLua(callback, "SUCCESS", "");
    }

    //制造一个崩溃
    public static void testCrash() {
        FirebaseCrashlytics.getInstance().log("Test Crash Log");
        Log.i(TAG, "Test Crash Report");

        AppActivity activity = AppActivity.getInstance();
        // Throwing inside a UI-thread Runnable escapes to the main looper and ends the process,
        // which gives Crashlytics a real crash to record.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("Test Crash Content");
            }
        });
    }

    //测试上报一个异常
    public static void testReportException() {
        FirebaseCrashlytics.getInstance().log("Test Exception Log");
        Log.i(TAG, "Test Exception Report");

        FirebaseCrashlytics.getInstance().recordException(new Exception("This is a test exception!"));
    }

    public static void logEvent(String eventName, String values) {

        try {
            // Non-JSON values fall back to a single content parameter holding the raw string.
            Bundle params = Utility.convertJsonToBundle(values);
            Log.i(TAG, params.toString());
            mFirebaseAnalytics.logEvent(eventName, params);
        } catch (JSONException e) {
            Bundle params = new Bundle();
            params.putString("content", values);
            mFirebaseAnalytics.logEvent(eventName, params);
        }
    }

    public static void getMsgToken(int callback) {
        if (mToken != null) {
            callbackToLua(callback, "SUCCESS", mToken);
        } else {

            // Only the latest handle is kept, so if two requests arrive before the token does,
            // both completions answer the later handle.
            mCallback = callback;

            FirebaseMessaging
                .getInstance()
                .getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure the waiting handle is answered with ERROR.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            callbackToLua(mCallback, "ERROR", "");
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        mToken = token;
                        Log.d(TAG, "Token received");
                        callbackToLua(mCallback, "SUCCESS", token);
                    }
                });
        }
    }

    public static void callbackToLua(int callback, String result, String data) {
        if (callback <= 0) return;

        Log.i(TAG, "callbackToLua");
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("result", result);
        hashMap.put("data", data);
        String userInfoJson = new JSONObject(hashMap).toString();
        JniCallback.callbackToLua(callback, userInfoJson);
    }
}
