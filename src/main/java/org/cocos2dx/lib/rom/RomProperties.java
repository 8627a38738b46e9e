package org.cocos2dx.lib.rom;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * System build properties (e.g. ro.miui.ui.version.name), read through android.os.SystemProperties,
 * which the SDK hides, so by reflection.
 */
public class RomProperties {
    private static final String TAG = RomProperties.class.getName();

    /**
     * The property's value, or null when it is absent, empty or cannot be read.
     */
    public String getProperty(String key) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            String value = (String) get.invoke(null, key);
            return TextUtils.isEmpty(value) ? null : value;
        } catch (Exception e) {
            Log.e(TAG, "getProperty: " + key, e);
            return null;
        }
    }
}
