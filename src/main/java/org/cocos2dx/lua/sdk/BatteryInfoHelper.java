/*
 * Watches battery broadcasts while monitoring is enabled and the activity is in the foreground. It
 * sends BATTERY_INFO_CHANGE to Lua with a JSON object of percent and temperature, but only when
 * either value has moved. setMonitorEnabled stores the wish, and onResume and onPause register and
 * unregister the receiver. onResume does nothing unless monitoring is on, and both guard on
 * mIsRegisterReceiver so repeated calls neither double register nor double unregister.
 */
package org.cocos2dx.lua.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniCallback;
import org.json.JSONObject;

public class BatteryInfoHelper {

    /**
     * Last values sent to Lua; the first broadcast reports unless it reads exactly these starting
     * values.
     */
    private static int mPrevTemperature = -1;
    private static float mPrevPercent = 0;
    private static boolean mIsMonitorEnabled = false;
    private static boolean mIsRegisterReceiver = false;

    private static BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", -1);
                int scale = intent.getIntExtra("scale", -1);
                // Guards the division below; a missing scale stays -1 and gives a negative
                // percent. Example: level 57 and scale 100 give 5700 / 100 = 57.0.
                if (scale == 0) {
                    scale = 1;
                }

                int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                float percent = (float) (level * 100) / scale;

                // The 0.001 tolerance absorbs float noise in the percent; a change in either value
                // is enough to notify.
                if (mPrevTemperature != temperature || Math.abs(mPrevPercent - percent) > 0.001f) {
                    mPrevTemperature = temperature;
                    mPrevPercent = percent;

                    Map<String, String> infoMap = new HashMap<>();
                    infoMap.put("percent", String.valueOf(percent));
                    infoMap.put("temperature", String.valueOf(temperature));
                    JniCallback.callbackToLua("BATTERY_INFO_CHANGE", new JSONObject(infoMap).toString());
                }
            }
        }
    };


    /**
     * Enabling registers at once if the activity exists; disabling unregisters, and onResume won't
     * register again until monitoring is re-enabled.
     */
    public static void setMonitorEnabled(boolean enabled) {
        mIsMonitorEnabled = enabled;
        if (mIsMonitorEnabled) {
            onResume();
        } else {
            onPause();
        }
    }

    public static void onResume() {
        if (mIsMonitorEnabled == false || mIsRegisterReceiver) return;

        AppActivity activity = AppActivity.getInstance();
        if (activity == null) return;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        activity.registerReceiver(mBroadcastReceiver, intentFilter);
        mIsRegisterReceiver = true;
    }

    public static void onPause() {
        if (mIsRegisterReceiver == false) return;

        AppActivity activity = AppActivity.getInstance();
        if (activity == null) return;
        activity.unregisterReceiver(mBroadcastReceiver);
        mIsRegisterReceiver = false;
    }
}
