/*
 * Connects Lua to four image tasks: saving a picture to the gallery, picking images, taking a
 * camera photo, and cropping to a square. Each *WithPermissionRequest method registers a
 * CallbackHelper callback under its request code. It then asks PermissionHelper for the same code,
 * using READ_MEDIA_IMAGES from Android 13 (TIRAMISU) and legacy storage permissions below it. On
 * PERMISSION_GRANTED it runs the plain method. The clip flows pick one image with PictureSelector
 * and pass its real path to cropImage(), which launches UCrop and reports from an intent callback.
 * Almost every answer goes through callbackToLua() as JSON with result and code keys. init() must
 * run before selectPicFiles(), because the compress step uses mThumbnailBuilder.
 */
package org.cocos2dx.lua.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CompressEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCallbackListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.CallbackHelper;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GlideEngine;
import org.cocos2dx.lib.MyThumbnailBuilder;
import org.cocos2dx.lib.PermissionHelper;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniCallback;
import org.json.JSONObject;

public class AlbumSDKHelper {
    protected static final int REQUEST_CODE_CHOOSE = 236;
    private static final String SAVE_PIC_SUCCEED = "SAVE_PIC_SUCCEED";
    private static final String SAVE_PIC_ERROR = "SAVE_PIC_ERROR";
    /**
     * The request code for saving; it keys both the CallbackHelper entry and the permission
     * request in savePictureToGallery().
     */
    private static final int FLAG_SAVE_PIC = 5281046;

    /**
     * Set by init() and used only by the compress engine in selectPicFiles(); it is null until
     * init() runs.
     */
    private static MyThumbnailBuilder mThumbnailBuilder;

    /**
     * Used below Android 13, where gallery access needs the storage permissions.
     */
    private static final String[] SAVE_PICTURE_old = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static final String[] TAKE_PICTURE_old = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Used from Android 13 (TIRAMISU) on, where READ_MEDIA_IMAGES replaces storage read access.
     */
    private static final String[] SAVE_PICTURE = {
            Manifest.permission.READ_MEDIA_IMAGES };

    private static final String[] TAKE_PICTURE = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES };

    /**
     * Holds the most recent picker result; each new selection overwrites it.
     */
    private static ArrayList<LocalMedia> mPicFiles;

    private static final String SELECT_PIC_FILES_SUCCEED = "SELECT_PIC_FILES_SUCCEED";
    private static final String SELECT_PIC_FILES_CANCEL = "SELECT_PIC_FILES_CANCEL";
    private static final String SELECT_PIC_FILES_ERROR = "SELECT_PIC_FILES_ERROR";
    /**
     * Each *_CODE value is passed both to CallbackHelper.addCallback and to
     * PermissionHelper.requestPermission, so the outcome of the permission request is looked up
     * under that code.
     */
    private static final int SELECT_PIC_FILES_CODE = 81165;

    private static final int CLIP_CAMERA_PIC_CODE = 81167;
    private static final String CLIP_CAMERA_PIC_CANCEL = "CLIP_CAMERA_PIC_CANCEL";
    private static final String CLIP_CAMERA_PIC_ERROR = "CLIP_CAMERA_PIC_ERROR";
    private static final String CLIP_PHOTO_ALBUM_PIC_ERROR = "CLIP_PHOTO_ALBUM_PIC_ERROR";
    private static final int CLIP_PHOTO_ALBUM_PIC_CODE = 81166;
    private static final String CLIP_PHOTO_ALBUM_PIC_CANCEL = "CLIP_PHOTO_ALBUM_PIC_CANCEL";

    private static final int CROP_IMAGE_CODE = 81168;
    private static final String CROP_IMAGE_ERROR = "CROP_IMAGE_ERROR";
    private static final String CROP_IMAGE_SUCCEED = "CROP_IMAGE_SUCCEED";

    private static final String FILE_NOT_EXIST = "FILE_NOT_EXIST";
    private static final String PERMISSION_DENIED = "PERMISSION_DENIED";

    // 初始化
    public static void init() {
        AppActivity activity = AppActivity.getInstance();
        mThumbnailBuilder = new MyThumbnailBuilder(activity);
    }

    /**
     * The work runs on the UI thread. If there is no activity, the method returns without
     * answering Lua at all.
     */
    public static void savePictureToGallery(final String imgPath, final int luaCallback) {
        final AppActivity activity = AppActivity.getInstance();
        if(activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File file = new File(imgPath);
                // The permission callback is registered only when the file exists; otherwise no
                // permission is requested.
                if (file.exists()) {
                    CallbackHelper.addCallback(FLAG_SAVE_PIC, new CallbackHelper.CallBackInterface() {
                        @Override
                        public void callback(int requestCode, String result) {
                            // Only a case-insensitive PERMISSION_GRANTED proceeds; any other
                            // result string is reported as PERMISSION_DENIED.
                            if ("PERMISSION_GRANTED".equalsIgnoreCase(result)) {
                                boolean success = false;
                                Context context = AppActivity.getContext();
                                try {
                                    // MediaStore copies the file into the image collection under
                                    // the title jxshare_ plus the current millisecond time. It
                                    // returns the new content URI string, or null.
                                    String imgUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), imgPath, "jxshare_" + System.currentTimeMillis(), null);
                                    if (imgUri != null){
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(imgUri));
                                        context.sendBroadcast(intent);
                                        success = true;
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Success needs a non-null URI and no exception; anything else
                                // reports SAVE_PIC_ERROR.
                                if (success) {
                                    callbackToLua(luaCallback, SAVE_PIC_SUCCEED, "");
                                }else{
                                    callbackToLua(luaCallback, SAVE_PIC_ERROR, "");
                                }
                            }else{
                                callbackToLua(luaCallback, PERMISSION_DENIED, "");
                            }
                        }
                    });
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionHelper.requestPermission(SAVE_PICTURE, FLAG_SAVE_PIC);
                    } else {
                        PermissionHelper.requestPermission(SAVE_PICTURE_old, FLAG_SAVE_PIC);
                    }
                } else {
                    if (luaCallback > 0) {
                        // This path sends the bare FILE_NOT_EXIST string rather than the JSON
                        // built by callbackToLua().
                        JniCallback.callbackToLua(luaCallback, FILE_NOT_EXIST);
                    }
                }
            }
        });
    }

    public static void selectPicFilesWithPermissionRequest(final int picNum, final int colCount, final int luaCallback) {
        CallbackHelper.addCallback(SELECT_PIC_FILES_CODE, new CallbackHelper.CallBackInterface() {
            @Override
            public void callback(int n, String result) {
                // Only exact GRANTED or DENIED strings (case-insensitive) are handled; any other
                // result leaves Lua unanswered.
                if ("PERMISSION_GRANTED".equalsIgnoreCase(result)) {
                    selectPicFiles(picNum, colCount, luaCallback);
                } else if ("PERMISSION_DENIED".equalsIgnoreCase(result)) {
                    callbackToLua(luaCallback, PERMISSION_DENIED, "");
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.requestPermission(TAKE_PICTURE, SELECT_PIC_FILES_CODE);
        } else {
            PermissionHelper.requestPermission(TAKE_PICTURE_old, SELECT_PIC_FILES_CODE);
        }
    }

    public static void selectPicFiles(int picNum, final int colCount, final int luaCallback) {
        final AppActivity activity = AppActivity.getInstance();
        // Without an activity, Lua gets SELECT_PIC_FILES_ERROR at once.
        if(activity == null) {
            callbackToLua(luaCallback, SELECT_PIC_FILES_ERROR, "");
            return;
        }
        PictureSelectionModel selectionModel = PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setCompressEngine(new CompressEngine() {
                    @Override
                    public void onStartCompress(Context context, ArrayList<LocalMedia> list, OnCallbackListener<ArrayList<LocalMedia>> onCallbackListener) {
                        // For each chosen image, a thumbnail is created from its real path and
                        // stored in the video-thumbnail field; onResult later reads it from there.
                        // Passing the list on lets the picker finish.
                        for (LocalMedia localMedia : list) {
                            localMedia.setVideoThumbnailPath(mThumbnailBuilder.createThumbnailForImage(localMedia.getRealPath()));
                        }
                        onCallbackListener.onCall(list);
                    }
                });
        Log.e("pics===", picNum + "");
        // A picNum of 0 or 1 gives single-select with exactly one image. A larger value gives
        // multi-select from 1 up to picNum; for example, 3 allows 1 to 3 images. The camera tile
        // is hidden in both modes.
        if (picNum <= 1) {
            selectionModel.setImageEngine(GlideEngine.createGlideEngine())
                    .setSelectionMode(1) //单选
                    .setMaxSelectNum(1)
                    .setMinSelectNum(1)
                    .isDisplayCamera(false)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            mPicFiles = result;
                            // Builds "thumb,real" pairs joined by ';'. For example, two images
                            // give "t1,p1;t2,p2". The separator is added only once the buffer
                            // already holds text.
                            StringBuffer photoPaths = new StringBuffer();
                            for (LocalMedia media : mPicFiles) {
                                if (photoPaths.length() > 0) {
                                    photoPaths.append(';');
                                }
                                photoPaths.append(media.getVideoThumbnailPath());
                                photoPaths.append(',');
                                photoPaths.append(media.getRealPath());
                            }
                            Log.e("Album", photoPaths.toString());
                            callbackToLua(luaCallback, SELECT_PIC_FILES_SUCCEED, photoPaths.toString());
                        }

                        @Override
                        public void onCancel() {
                            callbackToLua(luaCallback, SELECT_PIC_FILES_CANCEL, "");
                        }
                    });
        } else {
            // The multi-select result is encoded the same way as single-select, so Lua parses both
            // alike.
            selectionModel.setImageEngine(GlideEngine.createGlideEngine())
                    .setSelectionMode(2) //多选
                    .setMaxSelectNum(picNum)
                    .setMinSelectNum(1)
                    .isDisplayCamera(false)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> result) {
                            mPicFiles = result;
                            StringBuffer photoPaths = new StringBuffer();
                            for (LocalMedia media : mPicFiles) {
                                if (photoPaths.length() > 0) {
                                    photoPaths.append(';');
                                }
                                photoPaths.append(media.getVideoThumbnailPath());
                                photoPaths.append(',');
                                photoPaths.append(media.getRealPath());
                            }
                            Log.e("Album", photoPaths.toString());
                            callbackToLua(luaCallback, SELECT_PIC_FILES_SUCCEED, photoPaths.toString());
                        }

                        @Override
                        public void onCancel() {
                            callbackToLua(luaCallback, SELECT_PIC_FILES_CANCEL, "");
                        }
                    });
        }
    }

    /**
     * Same as the five-argument form, with the camera tile hidden.
     */
    public static void clipPhotoAlbumPicWithPermissionRequest(final int width, final int height, final int colCount, final int luaCallback){
        clipPhotoAlbumPicWithPermissionRequest(width, height, colCount, luaCallback, false);
    }

    /**
     * Same as the five-argument form, with the camera tile hidden.
     */
    public static void clipPhotoAlbumPic(final int width, final int height, final int colCount, final int luaCallback) {
        clipPhotoAlbumPic(width, height, colCount, luaCallback, false);
    }

    public static void clipPhotoAlbumPicWithPermissionRequest(final int width, final int height, final int colCount, final int luaCallback, final boolean isHasCamera){
        CallbackHelper.addCallback(CLIP_PHOTO_ALBUM_PIC_CODE, new CallbackHelper.CallBackInterface() {
            @Override
            public void callback(int n, String result) {
                // On grant, the picker opens with the same size and camera setting; only exact
                // GRANTED and DENIED strings get an answer.
                if ("PERMISSION_GRANTED".equalsIgnoreCase(result)) {
                    clipPhotoAlbumPic(width, height, colCount, luaCallback, isHasCamera);
                } else if ("PERMISSION_DENIED".equalsIgnoreCase(result)) {
                    callbackToLua(luaCallback, PERMISSION_DENIED, "");
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.requestPermission(TAKE_PICTURE, CLIP_PHOTO_ALBUM_PIC_CODE);
        } else {
            PermissionHelper.requestPermission(TAKE_PICTURE_old, CLIP_PHOTO_ALBUM_PIC_CODE);
        }
    }

    /**
     * Opens a single-select gallery, optionally with a camera tile. The first chosen image is sent
     * to cropImage(), so the final answer arrives as a CROP_IMAGE_* result.
     */
    public static void clipPhotoAlbumPic(final int width, final int height, final int colCount, final int luaCallback, boolean isHasCamera) {
        AppActivity activity = AppActivity.getInstance();
        if(activity == null) {
            callbackToLua(luaCallback, CLIP_PHOTO_ALBUM_PIC_ERROR, "");
            return;
        }
        PictureSelector.create(activity)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .setSelectionMode(1) //单选
                .setMaxSelectNum(1)
                .isDisplayCamera(isHasCamera)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Only the first element is used, since selection is limited to one image.
                        LocalMedia media = result.get(0);
                        Log.e("Album", media.getRealPath());
                        cropImage(media.getRealPath(), width, height, luaCallback);
                    }

                    @Override
                    public void onCancel() {
                        callbackToLua(luaCallback, CLIP_PHOTO_ALBUM_PIC_CANCEL, "");
                    }
                });
    }

    public static void clipCameraPicWithPermissionRequest(final int width, final int height, final int luaCallback) {
        CallbackHelper.addCallback(CLIP_CAMERA_PIC_CODE, new CallbackHelper.CallBackInterface() {
            @Override
            public void callback(int n, String result) {
                // On grant, the camera opens; a denial is reported as PERMISSION_DENIED, and any
                // other string gets no answer.
                if ("PERMISSION_GRANTED".equalsIgnoreCase(result)) {
                    clipCameraPic(width, height, luaCallback);
                } else if ("PERMISSION_DENIED".equalsIgnoreCase(result)) {
                    callbackToLua(luaCallback, PERMISSION_DENIED, "");
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionHelper.requestPermission(TAKE_PICTURE, CLIP_CAMERA_PIC_CODE);
        } else {
            PermissionHelper.requestPermission(TAKE_PICTURE_old, CLIP_CAMERA_PIC_CODE);
        }
    }

    public static void clipCameraPic(final int width, final int height, final int luaCallback) {
        AppActivity activity = AppActivity.getInstance();
        if(activity == null) {
            callbackToLua(luaCallback, CLIP_CAMERA_PIC_ERROR, "");
            return;
        }
        // Applies only on Android 5.1 (LOLLIPOP_MR1) and below. A device without a light sensor
        // gets CLIP_CAMERA_PIC_ERROR with the code UNSUPPORT. An exception during the check is
        // printed, and the camera still opens.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SensorManager mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                Sensor sensorLight = mSensorManager != null ? mSensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) : null;
                if (sensorLight == null) {
                    callbackToLua(luaCallback, CLIP_CAMERA_PIC_ERROR, "UNSUPPORT");
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Opens the camera directly, with no gallery. The captured photo's real path goes to
        // cropImage() with the requested size.
        PictureSelector.create(activity)
                .openCamera(SelectMimeType.ofImage())
                .forResultActivity(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        LocalMedia media = result.get(0);
                        Log.e("Album", media.getRealPath());
                        cropImage(media.getRealPath(), width, height, luaCallback);
                    }

                    @Override
                    public void onCancel() {
                        callbackToLua(luaCallback, CLIP_CAMERA_PIC_CANCEL, "");
                    }
                });
    }

    public static void cropImage(final String imgPath, final int outWidth, final int outHeight, final int luaCallback) {
        AppActivity activity = AppActivity.getInstance();
        if(activity == null) {
            callbackToLua(luaCallback, CROP_IMAGE_ERROR, "");
            return;
        }
        // Only the intent form of the callback does work here; the string form is left empty.
        CallbackHelper.addCallback(CROP_IMAGE_CODE, new CallbackHelper.IntentCallBackInterface() {
            @Override
            public void callback(int n, String json) {
            }

            @Override
            public void callback(int n, int resultCode, Intent data) {
                // RESULT_OK with a non-empty output path gives CROP_IMAGE_SUCCEED with the path as
                // code. An empty path gives CROP_IMAGE_ERROR with code RESULT. Any other result
                // code, such as the user backing out, gives CROP_IMAGE_ERROR with an empty code.
                if (resultCode == Activity.RESULT_OK) {
                    final Uri resultUri = UCrop.getOutput(data);
                    String ret = resultUri.getPath();
                    if (ret.length() > 0) {
                        callbackToLua(luaCallback, CROP_IMAGE_SUCCEED, ret);
                    }else {
                        callbackToLua(luaCallback, CROP_IMAGE_ERROR, "RESULT");
                    }
                } else {
                    callbackToLua(luaCallback, CROP_IMAGE_ERROR, "");
                }
            }
        });
        File srcFile = new File(imgPath);

        // The output goes to the Cocos writable directory under the source file's name. For
        // example, .../DCIM/a.jpg is written as <writable>/a.jpg, so a later crop of a same-named
        // file replaces it.
        UCrop uCrop = UCrop.of(Uri.fromFile(srcFile), Uri.fromFile(new File(Cocos2dxHelper.getCocos2dxWritablePath(), new File(imgPath).getName())));
        // The crop box is fixed square, and the output is capped at outWidth by outHeight. For
        // example, 200 and 200 give at most a 200x200 image.
        uCrop.withAspectRatio(1, 1);
        uCrop.withMaxResultSize(outWidth, outHeight);

        //设置裁剪参数(UCrop风格和一些设置)
        UCrop.Options options = new UCrop.Options();
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);//压缩格式
        // All three gesture tabs allow scaling only; rotation is not allowed.
        options.setAllowedGestures(UCropActivity.SCALE, UCropActivity.NONE, UCropActivity.NONE);//设置是否可以缩放或旋转图片
        options.setCompressionQuality(90);//压缩图片
        options.setCircleDimmedLayer(false);//是否设置为圆形裁剪框
        options.setShowCropGrid(true);
        options.setHideBottomControls(true);//隐藏底部控件，包括脚控下面的裁剪和缩放栏
        options.setShowCropFrame(true);

        uCrop.withOptions(options);
        // The crop activity is started with CROP_IMAGE_CODE, the code the intent callback was
        // registered under.
        uCrop.start(activity, CROP_IMAGE_CODE);
    }

    /**
     * An id of 0 or below means the caller wants no answer. Otherwise Lua gets a JSON object with
     * result and code keys; for example, (7, CROP_IMAGE_SUCCEED, "/w/a.jpg") sends result
     * CROP_IMAGE_SUCCEED and code /w/a.jpg to function 7.
     */
    public static void callbackToLua(int luaCallback, String result, String code){
        if (luaCallback <= 0) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        map.put("code", code);
        JSONObject jsonObject = new JSONObject(map);
        JniCallback.callbackToLua(luaCallback, jsonObject.toString());
    }
}
