/*
 * Checks picture compression: a large JPEG of random pixels is compressed to a named JPEG in a
 * folder. The test expects SUCCESS with the output's absolute path under code, and an output of at
 * most the 300 kilobytes passed in. A missing source answers ERROR, and the async variant answers
 * from its own thread.
 */
package org.cocos2dx.lua.sdk;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;

public class PictureCompressHelperTest extends AppTestBase {

    /**
     * Random colours in every pixel leave JPEG little to remove, so a 1200 by 900 image at quality
     * 100 comes out over 1 MB, as the test asserts. The fixed seed makes the file the same on each
     * run.
     */
    private File noisyJpeg() throws Exception {
        int[] px = new int[1200 * 900];
        Random r = new Random(1);
        for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | r.nextInt(0x1000000);
        File f = new File(activity.getFilesDir(), "src.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(px, 1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    @Test
    public void compressesBelowMaxSizeAndAnswersLua() throws Exception {
        File src = noisyJpeg();
        assertTrue(src.length() > 1024 * 1024);
        String dir = activity.getFilesDir().getPath();
        PictureCompressHelper.compress(src.getPath(), "small", dir, 5, 100, 1080, 1920, 300, false);
        JSONObject answer = new JSONObject(luaAnswer(5));
        File out = new File(dir, "small.jpg");
        assertEquals("SUCCESS", answer.getString("result"));
        assertEquals(out.getAbsolutePath(), answer.getString("code"));
        assertTrue(out.length() > 0 && out.length() / 1024 <= 300);

        PictureCompressHelper.compress(dir + "/none.jpg", "x", dir, 6);
        assertEquals("ERROR", new JSONObject(luaAnswer(6)).getString("result"));
    }

    @Test
    public void compressAsynAnswersFromItsThread() throws Exception {
        File src = noisyJpeg();
        PictureCompressHelper.compressAsyn(src.getPath(), "async", activity.getFilesDir().getPath(), 7, 80);
        // Polls up to 250 times at 20 ms, about 5 seconds in all, for the answer from the other
        // thread.
        for (int i = 0; i < 250 && luaAnswer(7) == null; i++) Thread.sleep(20);
        JSONObject answer = new JSONObject(luaAnswer(7));
        assertEquals("SUCCESS", answer.getString("result"));
        assertTrue(new File(answer.getString("code")).isFile());
    }
}
