/*
 * Checks AlbumSDKHelper's gallery save, multi-select and crop flows, using real JPEG files in the
 * cache or the public Pictures folder. Answers reach Lua as JSON, where result names the outcome
 * and code carries paths. Crops go through UCropActivity, started for result under request code
 * 81168. crop builds that activity from the started intent and hands its result, or a cancel, back
 * to the app activity, so the whole round trip runs inside the test.
 */
package org.cocos2dx.lua.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class AlbumSDKHelperTest extends AppTestBase {

    /**
     * Writes a blank 300×200 JPEG at quality 90, creating the folder first, so the helper finds a
     * decodable image.
     */
    private static File image(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static File pictures() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    }

    private static JSONObject answer(int id) throws Exception {
        return new JSONObject(luaAnswer(id));
    }

    /**
     * When done is true, UCropActivity is created from the started intent and its result code and
     * intent are read right after create and passed back. When false, RESULT_CANCELED with no data
     * is passed back. Idling on both sides lets posted work run.
     */
    private void crop(boolean done) {
        idle();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(81168, started.requestCode);
        if (done) {
            Activity crop = Robolectric.buildActivity(UCropActivity.class, started.intent).create().get();
            shadowOf(activity).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        } else {
            shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        }
        idle();
    }

    /**
     * Reads only the image bounds (inJustDecodeBounds) from the path in code. The crop must be
     * square and at most 100 pixels wide, as the 100×100 request asks.
     */
    private static void assertSquareCrop(int id) throws Exception {
        JSONObject json = answer(id);
        assertEquals("CROP_IMAGE_SUCCEED", json.getString("result"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(json.getString("code"), size);
        assertEquals(size.outWidth, size.outHeight);
        assertTrue(size.outWidth > 0 && size.outWidth <= 100);
    }

    @Test
    public void savePictureToGallery() throws Exception {
        // READ_MEDIA_IMAGES is granted so the save runs without a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AlbumSDKHelper.savePictureToGallery(image(activity.getCacheDir(), "p.jpg").getPath(), 1);
        idle();
        assertEquals("SAVE_PIC_SUCCEED", answer(1).getString("result"));

        AlbumSDKHelper.savePictureToGallery(new File(activity.getCacheDir(), "none.jpg").getPath(), 2);
        idle();
        // A missing source answers the bare string FILE_NOT_EXIST, not JSON.
        assertEquals("FILE_NOT_EXIST", luaAnswer(2));
    }

    @Test
    public void selectPicFilesAnswersThumbnailPathPairs() throws Exception {
        File a = image(pictures(), "a.jpg");
        File b = image(pictures(), "b.jpg");
        // code holds entries separated by ";", each a thumbnail path, a comma and the original
        // path. Each thumbnail must exist, and each original must be one of the two pictures.
        AlbumSDKHelper.selectPicFiles(2, 4, 1);
        idle();
        JSONObject json = answer(1);
        assertEquals("SELECT_PIC_FILES_SUCCEED", json.getString("result"));
        String[] pairs = json.getString("code").split(";");
        assertEquals(2, pairs.length);
        for (String pair : pairs) {
            String[] parts = pair.split(",");
            assertTrue(new File(parts[0]).exists());
            assertTrue(parts[1].equals(a.getPath()) || parts[1].equals(b.getPath()));
        }

        // With both pictures deleted, the same call answers SELECT_PIC_FILES_CANCEL.
        assertTrue(a.delete() && b.delete());
        AlbumSDKHelper.selectPicFiles(2, 4, 2);
        idle();
        assertEquals("SELECT_PIC_FILES_CANCEL", answer(2).getString("result"));
    }

    @Test
    public void clipAlbumAndCameraPicturesCropToSquare() throws Exception {
        image(pictures(), "c.jpg");
        // c.jpg in Pictures is the album source, and the 300×200 image is cropped to a square no
        // wider than 100.
        AlbumSDKHelper.clipPhotoAlbumPic(100, 100, 4, 1);
        crop(true);
        assertSquareCrop(1);

        AlbumSDKHelper.clipCameraPic(100, 100, 2);
        crop(true);
        assertSquareCrop(2);

        AlbumSDKHelper.clipCameraPic(100, 100, 3);
        // A cancelled crop answers CROP_IMAGE_ERROR.
        crop(false);
        assertEquals("CROP_IMAGE_ERROR", answer(3).getString("result"));
    }
}
