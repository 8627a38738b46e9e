package org.cocos2dx.lib;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Files of this app in the shared Downloads collection (MediaStore, API 29 and up).
 */
public class MediaDownload {
    private static final String TAG = MediaDownload.class.getName();

    /**
     * Makes an empty file named displayName in Downloads unless one is already there. Does nothing
     * below API 29; failures are logged.
     */
    public static void insertFile(Context context, String displayName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        try {
            if (findFile(context, displayName) != null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, displayName);
            values.put(MediaStore.Downloads.MIME_TYPE, "application/octet-stream");
            Uri uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                Log.e(TAG, "insertFile: not made " + displayName);
            }
        } catch (Exception e) {
            Log.e(TAG, "insertFile: " + displayName, e);
        }
    }

    /**
     * The oldest Downloads entry this app can see under displayName, or null when there is none.
     * The provider may have given the name an extension for its MIME type, so "name.ext" counts
     * too. API 29 and up; query failures are thrown to the caller.
     */
    static Uri findFile(Context context, String displayName) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Downloads._ID},
                MediaStore.Downloads.DISPLAY_NAME + "=? OR " + MediaStore.Downloads.DISPLAY_NAME + " LIKE ?",
                new String[]{displayName, displayName + ".%"},
                MediaStore.Downloads._ID);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, cursor.getLong(0));
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
