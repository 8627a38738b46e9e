/*
 * Makes a JPEG thumbnail of an image file in two steps: a power-of-two sample size cuts the decode
 * cost, then an exact scale brings the longer side to THUMBNAIL_SIZE. Each call writes a new file
 * under the cache's thumbnails folder and returns its path, or null on any failure.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes small JPEG thumbnails of pictures into the app's cache folder.
 */
public class MyThumbnailBuilder {
    private static final String TAG = MyThumbnailBuilder.class.getName();
    private static final int THUMBNAIL_SIZE = 200;
    private static final int JPEG_QUALITY = 80;

    private final Context mContext;

    public MyThumbnailBuilder(Context context) {
        mContext = context;
    }

    /**
     * Returns the thumbnail's path, its longer side at most THUMBNAIL_SIZE pixels, or null when
     * the image cannot be read or the thumbnail cannot be written.
     */
    public String createThumbnailForImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass decodes no pixels and only fills in outWidth and outHeight; the check below
        // treats non-positive values as an unreadable file.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            Log.e(TAG, "createThumbnailForImage: cannot read " + path);
            return null;
        }

        // Halve while the longer side stays at or above twice the thumbnail size.
        int longer = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        // E.g. 4000x3000: 4000/2, /4, /8 and /16 are all at least 200, but /32 gives 125, so
        // sampleSize ends at 16 and the decode is about 250x187.
        while (longer / (sampleSize * 2) >= THUMBNAIL_SIZE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            Log.e(TAG, "createThumbnailForImage: cannot decode " + path);
            return null;
        }

        float scale = (float) THUMBNAIL_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // This step only shrinks, so an image already within 200 pixels keeps its size; in the
        // example, 250x187 scales by 0.8 to 200x150.
        if (scale < 1) {
            // Each side is kept at 1 or more, because a very thin image could round to 0, which
            // createScaledBitmap rejects.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            bitmap.recycle();
            bitmap = scaled;
        }

        File dir = new File(mContext.getCacheDir(), "thumbnails");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot make " + dir);
            }
            // Each call gets a fresh name, so thumbnails of the same picture never overwrite each
            // other.
            File file = File.createTempFile("thumb_", ".jpg", dir);
            boolean written;
            try (FileOutputStream out = new FileOutputStream(file)) {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            }
            if (!written) {
                file.delete();
                throw new IOException("cannot encode " + file);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "createThumbnailForImage: cannot write thumbnail of " + path, e);
            return null;
        } finally {
            // This runs on every path after a successful decode, including success, because the
            // pixels are already written by then.
            bitmap.recycle();
        }
    }
}
