package org.cocos2dx.lib;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The device GUID: made once and kept in SPUtil and, from API 29, in a file of Downloads (the one
 * MediaDownload.insertFile makes), so it outlives the app's data.
 */
public class GuidUtil {
    private static final String TAG = GuidUtil.class.getName();
    private static final String KEY_GUID = "device_guid";
    // The name DeviceInfoHelper.initDeviceID passes to MediaDownload.insertFile.
    private static final String DOWNLOAD_FILE_NAME = "iebhgknw";

    /**
     * The kept GUID: SPUtil's first, else the Downloads file's, else a new random UUID. Whichever
     * copy is missing is written again. The Downloads part never throws.
     */
    public static String createGUID(Context context) {
        String guid = SPUtil.getString(context, KEY_GUID, "");
        String downloaded = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            downloaded = readDownloadFile(context);
        }
        if (TextUtils.isEmpty(guid)) {
            guid = downloaded;
            if (TextUtils.isEmpty(guid)) {
                guid = UUID.randomUUID().toString();
            }
            SPUtil.putString(context, KEY_GUID, guid);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !guid.equals(downloaded)) {
            writeDownloadFile(context, guid);
        }
        return guid;
    }

    private static String readDownloadFile(Context context) {
        try {
            Uri uri = MediaDownload.findFile(context, DOWNLOAD_FILE_NAME);
            if (uri == null) {
                return "";
            }
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return "";
            }
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "readDownloadFile: " + DOWNLOAD_FILE_NAME, e);
            return "";
        }
    }

    private static void writeDownloadFile(Context context, String guid) {
        try {
            Uri uri = MediaDownload.findFile(context, DOWNLOAD_FILE_NAME);
            if (uri == null) {
                Log.e(TAG, "writeDownloadFile: no " + DOWNLOAD_FILE_NAME + " in Downloads");
                return;
            }
            // "wt" truncates what was there before.
            OutputStream out = context.getContentResolver().openOutputStream(uri, "wt");
            if (out == null) {
                Log.e(TAG, "writeDownloadFile: cannot open " + uri);
                return;
            }
            try {
                out.write(guid.getBytes(StandardCharsets.UTF_8));
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "writeDownloadFile: " + DOWNLOAD_FILE_NAME, e);
        }
    }
}
