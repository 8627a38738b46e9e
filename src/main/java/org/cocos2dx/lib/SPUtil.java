/*
 * Reads, writes and removes single boolean, string and int values in one private preferences file
 * named "config". Every method shares one static handle that is set lazily by the first call.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helper
 */

public class SPUtil {

    /**
     * Set from whichever context reaches a method first and reused afterwards, so the context
     * passed to later calls is ignored once this is non-null.
     */
    private static SharedPreferences sharedPreferences;

    public static void putBoolean(Context context, String key, Boolean value) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        // commit() writes to storage synchronously before returning, which blocks the calling
        // thread for the duration of the write.
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, Boolean defvalue) {

        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        // Returns defvalue when the key is absent; defvalue is unboxed, so passing a null default
        // throws a NullPointerException.
        return sharedPreferences.getBoolean(key, defvalue);

    }

    public static void putString(Context context, String key, String value) {

        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defvalue) {

        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        return sharedPreferences.getString(key, defvalue);

    }

    public static void putInt(Context context, String key, int value) {

        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        sharedPreferences.edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defvalue) {

        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }

        return sharedPreferences.getInt(key, defvalue);
    }

    /**
     * Deletes the key so later reads return their default; removing an absent key has no effect on
     * stored values.
     */
    public static void remove(Context context, String key) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        }
        sharedPreferences.edit().remove(key).commit();
    }
}
