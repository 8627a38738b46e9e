// Stand-in for the picture selector's camera (a device here): the "photo" is a plain
// solid-colour JPEG written to DCIM/Camera, handed back on the main looper.
package com.luck.picture.lib.basic;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Makes a grey 640 by 480 JPEG with no camera, where the library opens the device camera screen; a
 * failed write calls onCancel instead of onResult.
 */
public class PictureSelectionCameraModel {
    private static final String TAG = "PictureSelectionCamera";
    private static final int PHOTO_WIDTH = 640;
    private static final int PHOTO_HEIGHT = 480;

    public void forResultActivity(final OnResultCallbackListener<LocalMedia> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
                Bitmap bitmap = Bitmap.createBitmap(PHOTO_WIDTH, PHOTO_HEIGHT, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.GRAY);
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(photo)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    Log.e(TAG, "cannot write photo " + photo, e);
                    listener.onCancel();
                    return;
                } finally {
                    bitmap.recycle();
                }
                ArrayList<LocalMedia> result = new ArrayList<>();
                result.add(new LocalMedia(photo.getAbsolutePath()));
                listener.onResult(result);
            }
        });
    }
}
