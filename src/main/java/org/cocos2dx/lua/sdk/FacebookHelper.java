/*
 * Bridges the Facebook SDK to Lua for login, logout, link sharing and app-event logging, answering
 * each request with a JSON object of result and data sent to a Lua callback handle. init must run
 * first, since it creates the shared CallbackManager used by the login callback, every share
 * dialog and onActivityResult. init also copies any deferred app link into LaunchData. A login
 * that needs the Facebook UI parks its handle in mloginCallback until the registered callback
 * answers it and clears it, and shares park theirs in mShareCallback.
 */
package org.cocos2dx.lua.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Utility;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniCallback;
import org.cocos2dx.lua.LaunchData;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {

    /**
     * Pending Lua handles; -1 means none, and callbackToLua drops any handle that is not above
     * zero.
     */
    private static int mloginCallback = -1;
    private static int mShareCallback = -1;
    private static String TAG = "Facebook";
    private static AppEventsLogger mLogger;
    private static CallbackManager callbackManager;
    private static final int TYPE_LOGIN = 1;

    public static void init(Context context) {

        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        // Registered once for the LoginManager; each outcome answers the handle stored by login
        // and then resets it to -1 so the same handle isn't answered twice.
        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    callbackToLua(mloginCallback, "SUCCESS", loginResult.getAccessToken().getToken());
                    mloginCallback = -1;
                }

                @Override
                public void onCancel() {
                    callbackToLua(mloginCallback, "CANCEL", "");
                    mloginCallback = -1;
                }

                @Override
                public void onError(FacebookException e) {
                    Log.e(TAG, "exception: " + e);
                    callbackToLua(mloginCallback, "ERROR", e.getMessage());
                    mloginCallback = -1;
                }
            });

        // Deferred deep link: only a non-empty type query parameter triggers storage, and param is
        // stored with it even when absent; e.g. a query of type=room&param=42 stores room and 42.
        AppLinkData.fetchDeferredAppLinkData(context,
            new AppLinkData.CompletionHandler() {
                @Override
                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    Log.v(TAG, "onDeferredAppLinkDataFetched");
                    if (appLinkData != null) {
                        Uri targetUri = appLinkData.getTargetUri();
                        Log.v(TAG, appLinkData.toString());
                        if (targetUri != null) {
                            Log.v(TAG, targetUri.toString());
                            String type = targetUri.getQueryParameter("type");
                            String param = targetUri.getQueryParameter("param");
                            if (type != null && type.length() > 0) {
                                LaunchData.setOpenType(type);
                                LaunchData.setOpenParam(param);
                            }
                        }
                    }
                }
            });

        Log.i(TAG, "初始化成功");

    }

    public static void login(int callback) {
        Log.i(TAG, "调用login");

        // A handle of zero or less skips the whole request, not just the reply.
        if (callback > 0) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
            // A cached, unexpired token answers at once without opening the login UI; otherwise
            // the handle waits for the registered callback.
            if (isLoggedIn) {
                callbackToLua(callback, "SUCCESS", accessToken.getToken());
            } else {
                mloginCallback = callback;
                LoginManager
                    .getInstance()
                    .logInWithReadPermissions(AppActivity.getInstance(), Arrays.asList("public_profile"));
            }
        }
    }

    public static void logout(int callback) {
        Log.i(TAG, "调用logout");

        if (callback > 0) {
            LoginManager.getInstance().logOut();
            callbackToLua(callback, "SUCCESS", "");
        }
    }

    /**
     * Deleting does the same as logout here: it ends the local Facebook session and reports
     * SUCCESS.
     */
    public static void delete(int callback) {
        Log.i(TAG, "调用delete");

        if (callback > 0) {
            LoginManager.getInstance().logOut();
            callbackToLua(callback, "SUCCESS", "");
        }
    }

    public static void share(String link, int callback) {
        Log.i(TAG, "调用share");

        if (callback > 0) {
            ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .build();

            ShareDialog shareDialog = new ShareDialog(AppActivity.getInstance());
            // Only one share handle is kept, so a second share started before the first finishes
            // makes the first dialog's outcome answer the newer handle.
            mShareCallback = callback;
            shareDialog.registerCallback(callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Log.e(TAG, "onSuccess");
                        if (mShareCallback > 0) {
                            callbackToLua(mShareCallback, "SUCCESS", "");
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.e(TAG, "onCancel");
                        if (mShareCallback > 0) {
                            callbackToLua(mShareCallback, "CANCEL", "");
                        }

                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e(TAG, "onError" + error.toString());
                        if (mShareCallback > 0) {
                            callbackToLua(mShareCallback, "ERROR", "");
                        }

                    }
                });
            shareDialog.show(content);
        }
    }

    /**
     * The logger is created lazily from the current activity. values is parsed as JSON into a
     * Bundle; if it isn't valid JSON, the raw string is sent under the key content, so abc becomes
     * content=abc.
     */
    public static void logEvent(String eventName, String values) {

        if (mLogger == null) {
            mLogger = AppEventsLogger.newLogger(AppActivity.getInstance());
        }

        try {
            Bundle params = Utility.convertJsonToBundle(values);
            Log.i(TAG, params.toString());
            mLogger.logEvent(eventName, params);
        } catch (JSONException e) {
            Bundle params = new Bundle();
            params.putString("content", values);
            mLogger.logEvent(eventName, params);
        }
    }

    /**
     * Builds {"result":..., "data":...}; e.g. a login success yields result SUCCESS with the
     * access token string as data.
     */
    public static void callbackToLua(int callback, String result, String data) {
        if (callback <= 0) return;

        Log.i(TAG, "回调login");
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("result", result);
        hashMap.put("data", data);
        String userInfoJson = new JSONObject(hashMap).toString();
        JniCallback.callbackToLua(callback, userInfoJson);
    }

    /**
     * Must be forwarded from the activity's own onActivityResult so the login and share dialogs
     * can deliver their results; it depends on init having created callbackManager.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
