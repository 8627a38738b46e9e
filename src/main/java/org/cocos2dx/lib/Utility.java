/*
 * Measures the display cutout or notch of the current activity so the game can keep its layout
 * clear of it. On Android 9 and later it reads the platform DisplayCutout safe insets; on Android
 * 8.x it asks a helper chosen by Build.MANUFACTURER. Raw pixel values are divided by the caller's
 * ppi for left and right and by density for top and bottom. A separate helper turns a JSON object
 * string into an Android Bundle.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DisplayCutout;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device info retreiver
 */

public class Utility {
    private static final String TAG = Utility.class.getName();

    /**
     * Returns a JSON object string with keys left, right, top and bottom, each starting at 0, and
     * each pair gets the larger of its two insets. Example on Android 9+: in portrait, insets top
     * 90 and bottom 0 with density 3 give top = bottom = 30. On Android 9+ a zero ppi or density
     * leaves its pair at 0; on Android 8.x the undivided pixel value is stored instead.
     */
    public static String getSafeAreaInsets(float ppi, float density) {
        Map result = new HashMap();
        result.put("left", 0.0f);
        result.put("right", 0.0f);
        result.put("bottom", 0.0f);
        result.put("top", 0.0f);
        AppActivity activity = AppActivity.getInstance();
        if (activity != null) {
            Configuration config = activity.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 安卓9 or later
                DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (cutout != null) {
                    List<Rect> rectList = cutout.getBoundingRects();
                    // An empty list of bounding rects is treated as having no cutout, so all four
                    // values stay 0.
                    if (rectList != null && rectList.size() != 0) {
                        if (ppi != 0) {
                            float left = Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()) / ppi;
                            result.put("left", left);
                            result.put("right", left);
                        }
                        // Top and bottom are filled only outside landscape, while left and right
                        // are filled in every orientation.
                        if (density != 0 && config.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                            float bottom = Math.max(cutout.getSafeInsetBottom(), cutout.getSafeInsetTop()) / density;
                            result.put("bottom", bottom);
                            result.put("top", bottom);
                        }
                    }
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                float notchHeight = 0.0f;
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer.equalsIgnoreCase("huawei")) {
                    notchHeight = getNotchHeightOfHuawei(activity);
                } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                    notchHeight  = getNotchHeightOfXiaomi(activity);
                } else if (manufacturer.equalsIgnoreCase("oppo")) {
                    notchHeight = getNotchHeightOfOppo(activity);
                } else if (manufacturer.equalsIgnoreCase("vivo")) {
                    notchHeight = getNotchHeightOfVivo(activity);
                }
                // The single height goes to left and right in landscape, or to top and bottom
                // otherwise; with a zero divisor the raw pixel count is stored.
                if (notchHeight > 0) {
                    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (ppi != 0) {
                            notchHeight = notchHeight / ppi;
                        }
                        result.put("left", notchHeight);
                        result.put("right", notchHeight);
                    } else {
                        if (density != 0) {
                            notchHeight = notchHeight / density;
                        }
                        result.put("bottom", notchHeight);
                        result.put("top", notchHeight);
                    }
                }
            }
        }
        // The map is a HashMap, so the key order in the output string is not fixed.
        JSONObject json = new JSONObject(result);
        return json.toString();
    }

    /**
     * Passes zero divisors, so the result is the raw pixel size.
     */
    public static float getNotchHeight() {
       return getNotchHeight(0, 0);
    }

    /**
     * Returns one number: the larger of the side insets in landscape or of the top and bottom
     * insets otherwise, divided by ppi or density when that divisor is nonzero. Example: portrait,
     * insets top 96 and bottom 0, density 3 gives 32, while density 0 gives 96. Below Android 8
     * and with no activity the result is 0.
     */
    public static float getNotchHeight(float ppi, float density) {
        float notchHeight = 0.0f;
        AppActivity activity = AppActivity.getInstance();
        if (activity != null) {
            Configuration config = activity.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // 安卓9 or later
                DisplayCutout cutout = activity.getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                if (cutout == null) {
                    notchHeight = 0.0f;
                } else {
                    List<Rect> rectList = cutout.getBoundingRects();
                    if (rectList == null || rectList.size() == 0) {
                        notchHeight = 0.0f;
                    } else {
                        // Unlike getSafeAreaInsets, orientation decides which inset pair is
                        // measured.
                        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            notchHeight = Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight());
                        } else {
                            notchHeight = Math.max(cutout.getSafeInsetBottom(), cutout.getSafeInsetTop());
                        }
                    }

                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notchHeight = 0.0f;
            } else {
                String manufacturer = Build.MANUFACTURER;
                if (manufacturer.equalsIgnoreCase("huawei")) {
                    notchHeight = getNotchHeightOfHuawei(activity);
                } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                    notchHeight  = getNotchHeightOfXiaomi(activity);
                } else if (manufacturer.equalsIgnoreCase("oppo")) {
                    notchHeight = getNotchHeightOfOppo(activity);
                } else if (manufacturer.equalsIgnoreCase("vivo")) {
                    notchHeight = getNotchHeightOfVivo(activity);
                }        
            }
            if (notchHeight > 0) {
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (ppi != 0) {
                        notchHeight = notchHeight / ppi;
                    }
                } else {
                    if (density != 0) {
                        // Writes the raw height and the density to standard error each time a
                        // portrait height is scaled.
                        System.err.println("--->>> " + notchHeight + " -> " + density);
                        notchHeight = notchHeight / density;
                    }
                }
            }
        }

        return notchHeight;
    }

    /**
     * Loads a vendor utility class by name through reflection and, if it reports a notch, returns
     * element 1 of the size array it gives back. A missing class or method or a failed invoke is
     * logged and yields 0; the outer Throwable catch also absorbs errors the inner catches cannot.
     */
    private static int getNotchHeightOfHuawei(final Context context) {
        int notchHeight = 0;
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                boolean hasNotch = (boolean) get.invoke(HwNotchSizeUtil);
                if (hasNotch) {
                    get = HwNotchSizeUtil.getMethod("getNotchSize");
                    int[] notchSize = (int[]) get.invoke(HwNotchSizeUtil);
                    notchHeight = notchSize[1];
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (NoSuchMethodException e) {
                Log.e(TAG, e.toString());
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } catch (Throwable e) {
        }
        return notchHeight;
    }
    private static int getNotchHeightOfXiaomi(final Context context) {
        int notchHeight = 0;
        // Looks up a system dimension resource by name; getIdentifier returns 0 when it is absent,
        // which leaves the height at 0.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            notchHeight = context.getResources().getDimensionPixelSize(resourceId);
        }

        return notchHeight;
    }
    private static int getNotchHeightOfOppo(final Context context) {
        int notchHeight = 0;
        // Returns a fixed pixel height when the system feature is declared; no measurement is
        // made.
        if (context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")) {
            notchHeight = 80;
        }

        return notchHeight;
    }
    /**
     * Asks a vendor class, through reflection, whether a feature flag is supported and, on true,
     * returns 27 times the screen density rounded to the nearest int. For example, density 3 gives
     * (int)(81 + 0.5) = 81 and density 2.75 gives (int)(74.25 + 0.5) = 74. Failures are logged or
     * absorbed and give 0.
     */
    private static int getNotchHeightOfVivo(final Context context) {
        int notchHeight = 0;
        try {
            try {
                ClassLoader cl = context.getClassLoader();
                Class FtFeature = cl.loadClass("android.util.FtFeature");
                Method get = FtFeature.getMethod("isFeatureSupport", int.class);
                boolean hasNotch = (boolean) get.invoke(FtFeature, 0x00000020);
                if (hasNotch) {
                    float density = context.getResources().getDisplayMetrics().density;
                    notchHeight = (int) (27 * density + 0.5f);
                }
            } catch (ClassNotFoundException e) {
                Log.e(TAG, e.toString());
            } catch (NoSuchMethodException e) {
                Log.e(TAG, e.toString());
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        } catch (Throwable e) {
        }
        return notchHeight;
    }

    /**
     * An empty string gives an empty Bundle, and a null string throws on length(). Malformed text
     * throws JSONException from the constructor to the caller, while one thrown inside the loop is
     * printed and the partly filled Bundle is returned.
     */
    public static Bundle convertJsonToBundle(String jsonString) throws JSONException {
        Bundle bundle = new Bundle();
        if (jsonString.length() <=0) {
            return bundle;
        }
        JSONObject jsonData = new JSONObject(jsonString);

        try {
            Iterator<String> iter = jsonData.keys();
            while(iter.hasNext()){
                String key = iter.next();
                Object value = jsonData.get(key);
                // Each value is mapped by the simple name of its runtime class. Nested objects
                // recurse through their text form into a child Bundle. Arrays and any other type
                // are stored as a string that holds only the class name, so a JSONArray value
                // becomes "JSONArray" and its contents are not carried over.
                switch (value.getClass().getSimpleName()) {
                    case "String":
                        bundle.putString(key, (String) value);
                        break;
                    case "Integer":
                        bundle.putInt(key, (int) value);
                        break;
                    case "Long":
                        bundle.putLong(key, (long) value);
                        break;
                    case "Boolean":
                        bundle.putBoolean(key, (boolean) value);
                        break;
                    case "JSONObject":
                        bundle.putBundle(key, convertJsonToBundle(value.toString()));
                        break;
                    case "Float":
                        bundle.putFloat(key, (float) value);
                        break;
                    case "Double":
                        bundle.putDouble(key, (double) value);
                        break;
                    default: 
                        bundle.putString(key, value.getClass().getSimpleName());
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return bundle;
    }
}
