package org.cocos2dx.lib;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

/**
 * GPS provider state.
 */
public class GPSHelper {
    private static final String TAG = GPSHelper.class.getName();

    /**
     * Whether the GPS location provider is enabled.
     */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks the system to enable the GPS provider through the secure location setting. Only apps
     * holding WRITE_SECURE_SETTINGS may; for others the refusal is logged, never thrown.
     */
    public static void openGPS(Context context) {
        try {
            Settings.Secure.setLocationProviderEnabled(context.getContentResolver(),
                    LocationManager.GPS_PROVIDER, true);
        } catch (Exception e) {
            Log.e(TAG, "openGPS: not allowed to enable GPS", e);
        }
    }
}
