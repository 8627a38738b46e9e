// Stand-in for the AMap location SDK's client: each start gives one fix, taken from Android's
// LocationManager last known location (the newest among its providers), on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private static final int ERROR_NO_LOCATION = 1;
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_PRIVACY = 555;

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    /**
     * This constructor never throws, even before privacy is shown and agreed; the AMap SDK throws
     * there instead, and this stub reports that case as an error fix.
     */
    public AMapLocationClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    // One fix per start whatever the option says.
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(locate());
                }
            }
        });
    }

    // Drops a fix not yet delivered.
    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
    }

    private AMapLocation locate() {
        if (!privacyShown || !privacyAgreed) {
            return new AMapLocation(ERROR_PRIVACY, "privacy not shown or not agreed", 0, 0);
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : manager.getProviders(false)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (SecurityException e) {
            return new AMapLocation(ERROR_NO_PERMISSION, "no location permission: " + e.getMessage(), 0, 0);
        }
        if (newest == null) {
            return new AMapLocation(ERROR_NO_LOCATION, "no last known location", 0, 0);
        }
        return new AMapLocation(0, "success", newest.getLongitude(), newest.getLatitude());
    }
}
