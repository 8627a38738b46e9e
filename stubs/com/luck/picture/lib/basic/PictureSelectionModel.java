// Stand-in for the picture selector's gallery: with no one to pick, it takes the newest images
// in the shared Pictures folder (at most the maximum, at least the minimum, else a cancel),
// runs the compress engine if set, then answers on the main looper.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class PictureSelectionModel {
    private static final int MODE_SINGLE = 1;

    private final Activity activity;
    private CompressEngine compressEngine;
    private int selectionMode = 2;
    private int maxSelectNum = 9;
    private int minSelectNum;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    /**
     * The engine is ignored because nothing is shown, whereas the library uses it to load images
     * into its picker grid.
     */
    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel setCompressEngine(CompressEngine engine) {
        compressEngine = engine;
        return this;
    }

    public PictureSelectionModel setSelectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int num) {
        maxSelectNum = num;
        return this;
    }

    public PictureSelectionModel setMinSelectNum(int num) {
        minSelectNum = num;
        return this;
    }

    /**
     * Also ignored: there is no grid here to hold the library's camera tile.
     */
    public PictureSelectionModel isDisplayCamera(boolean display) {
        return this;
    }

    public void forResult(final OnResultCallbackListener<LocalMedia> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<LocalMedia> picked = pickNewestImages();
                if (picked.isEmpty() || picked.size() < minSelectNum) {
                    listener.onCancel();
                } else if (compressEngine != null) {
                    compressEngine.onStartCompress(activity, picked, new OnCallbackListener<ArrayList<LocalMedia>>() {
                        @Override
                        public void onCall(ArrayList<LocalMedia> data) {
                            listener.onResult(data);
                        }
                    });
                } else {
                    listener.onResult(picked);
                }
            }
        });
    }

    private ArrayList<LocalMedia> pickNewestImages() {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        // Only files directly in this folder are read, ordered by date modified, whereas the
        // library lists images from the media store.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles();
        if (files == null) {
            return picked;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        int max = selectionMode == MODE_SINGLE ? 1 : maxSelectNum;
        for (File file : files) {
            if (picked.size() >= max) {
                break;
            }
            if (file.isFile() && isImage(file)) {
                picked.add(new LocalMedia(file.getAbsolutePath()));
            }
        }
        return picked;
    }

    // A file counts as an image when its header decodes to a size.
    private static boolean isImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return false;
        }
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
