/*
 * Hosts the game and keeps a static handle to itself for the helpers, set in onCreate and cleared
 * in onDestroy. It parses launch parameters from every intent it receives and starts the SDK
 * helpers once. It forwards resume, pause, destroy, activity results, permission results and key
 * events to the helpers that take them.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import org.cocos2dx.lib.CallbackHelper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.PermissionHelper;
import org.cocos2dx.lua.sdk.AMapSDKHelper;
import org.cocos2dx.lua.sdk.AlbumSDKHelper;
import org.cocos2dx.lua.sdk.BatteryInfoHelper;
import org.cocos2dx.lua.sdk.FacebookHelper;
import org.cocos2dx.lua.sdk.FirebaseHelper;
import org.cocos2dx.lua.sdk.GoogleHelper;
import org.cocos2dx.lua.sdk.GooglePayHelper;
import org.cocos2dx.lua.sdk.KeyboardHelper;

/**
 * The activity Android launches; the helpers reach it through getInstance().
 */
public class AppActivity extends Cocos2dxActivity {

    private static AppActivity sInstance = null;

    public static AppActivity getInstance() {
        return sInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the helper init calls below, so getInstance() already returns this activity
        // while they run.
        sInstance = this;
        LaunchData.parseLaunchParam(getIntent());
        AlbumSDKHelper.init();
        AMapSDKHelper.init();
        FacebookHelper.init(this);
        FirebaseHelper.init(this);
        GoogleHelper.init();
        GooglePayHelper.init();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent() calls return this one instead of the
        // launch intent.
        setIntent(intent);
        LaunchData.parseLaunchParam(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BatteryInfoHelper.onResume();
        KeyboardHelper.onResume();
    }

    @Override
    protected void onPause() {
        // Helpers pause before the base class and resume after it, so the two sequences mirror
        // each other.
        BatteryInfoHelper.onPause();
        KeyboardHelper.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        KeyboardHelper.onDestroy();
        // Cleared so that getInstance() returns null once the activity is gone.
        sInstance = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all three handlers in turn, each with the same request code.
        CallbackHelper.postEvent(requestCode, resultCode, data);
        FacebookHelper.onActivityResult(requestCode, resultCode, data);
        GoogleHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The helper only observes the event; its result is ignored and normal dispatch still
        // happens.
        KeyboardHelper.dispatchKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }
}
