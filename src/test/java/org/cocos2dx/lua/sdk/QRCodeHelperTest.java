/*
 * Checks QR code creation: the code is written as a PNG of the asked width and height that ZXing
 * decodes back to the same text, and the answer is SUCCEED. Empty text or a zero width answers
 * CREATE_QRCODE_ERROR, and a path that cannot be written answers SAVE_IMAGE_ERROR.
 */
package org.cocos2dx.lua.sdk;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;

public class QRCodeHelperTest extends AppTestBase {

    private static String result(int id) throws Exception {
        return new JSONObject(luaAnswer(id)).getString("result");
    }

    @Test
    public void writesDecodablePng() throws Exception {
        File png = new File(activity.getFilesDir(), "qr.png");
        QRCodeHelper.createAndSaveQRCode("https://example.com/room?id=42", 240, 200, png.getPath(), 3);
        assertEquals("SUCCEED", result(3));
        Bitmap bmp = BitmapFactory.decodeFile(png.getPath());
        int w = bmp.getWidth(), h = bmp.getHeight();
        assertEquals(240, w);
        assertEquals(200, h);
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        // RGBLuminanceSource reads the ARGB pixels, and HybridBinarizer turns them into black and
        // white before QRCodeReader decodes them.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
        assertEquals("https://example.com/room?id=42", new QRCodeReader().decode(image).getText());
    }

    @Test
    public void reportsCreateAndSaveErrors() throws Exception {
        File dir = activity.getFilesDir();
        QRCodeHelper.createAndSaveQRCode("", 200, 200, new File(dir, "e.png").getPath(), 4);
        assertEquals("CREATE_QRCODE_ERROR", result(4));
        QRCodeHelper.createAndSaveQRCode("text", 0, 200, new File(dir, "z.png").getPath(), 6);
        assertEquals("CREATE_QRCODE_ERROR", result(6));
        // The missing folder makes the file impossible to open, while /dev/full opens but fails on
        // write with no space left, so both open and write failures are checked.
        QRCodeHelper.createAndSaveQRCode("text", 200, 200, new File(dir, "no/dir/q.png").getPath(), 5);
        assertEquals("SAVE_IMAGE_ERROR", result(5));
        QRCodeHelper.createAndSaveQRCode("text", 200, 200, "/dev/full", 7);
        assertEquals("SAVE_IMAGE_ERROR", result(7));
    }
}
