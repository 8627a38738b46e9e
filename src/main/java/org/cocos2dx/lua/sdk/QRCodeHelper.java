package org.cocos2dx.lua.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Hashtable;

import org.cocos2dx.lua.JniCallback;
import org.json.JSONObject;

public class QRCodeHelper {

    //CallbackResultcode
    private static final String CREATE_QRCODE_ERROR = "CREATE_QRCODE_ERROR";
    private static final String SAVE_IMAGE_ERROR    = "SAVE_IMAGE_ERROR";
    private static final String SUCCEED             = "SUCCEED";


    /**
     * Create and save QR code
     *
     * @param text         Content
     * @param widthPixels  Label image width
     * @param heightPixels Label image height
     * @param savePath     Save the path
     * @param callbackId   lua callback id
     * @see QRCodeHelper#callbackToLua(int, String, String)
     */
    public static void createAndSaveQRCode(String text, int widthPixels,int heightPixels, String savePath, int callbackId) {
        // A null bitmap covers empty text, a size below 1, or a failed encode, and all of these
        // are reported as CREATE_QRCODE_ERROR.
        Bitmap codeBitmap = createQRCodeBitmap(text, widthPixels,heightPixels);
        if (codeBitmap == null){
            callbackToLua(callbackId,CREATE_QRCODE_ERROR,"");
        }else{
            File imageFile = new File(savePath);
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                // compress answers false when writing fails, e.g. on a full disk.
                boolean saved = codeBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);//保存图片
                fos.flush();
                fos.close();
                callbackToLua(callbackId,saved ? SUCCEED : SAVE_IMAGE_ERROR,"");
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while opening, flushing or closing the file ends here. The code
                // field is always empty, so Lua can only tell outcomes apart by result.
                callbackToLua(callbackId,SAVE_IMAGE_ERROR,"");
            }
        }

    }


    /**
     * Produces QR code image
     *
     * @param text         Content
     * @param widthPixels  Label image width
     * @param heightPixels Label image height
     * @return the QR code bitmap, or null on failure
     * @see QRCodeHelper#createQRCodeBitmap(String,
     *int, int, String, String, String, int, int)
     */
    public static Bitmap createQRCodeBitmap(String text, int widthPixels,int heightPixels) {
        // Defaults are UTF-8 text, error correction level H, a margin of 2, and black on white.
        return createQRCodeBitmap(text, widthPixels,heightPixels, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    /**
     * Produces QR code image
     *
     * @param text                 Content
     * @param widthPixels          Label image width
     * @param heightPixels         Label image height
     * @param character_set        Character set
     * @param errorCorrectionLevel Level of error correction
     * @param margin               Margin
     * @return the QR code bitmap, or null on failure
     * @see QRCodeHelper#createQRCodeBitmap(String,
     *int, int, String, String, String, int, int)
     */
    public static Bitmap createQRCodeBitmap(String text, int widthPixels, int heightPixels, String character_set, String errorCorrectionLevel, String margin) {
        return createQRCodeBitmap(text, widthPixels, heightPixels, character_set, errorCorrectionLevel, margin, Color.BLACK, Color.WHITE);
    }

    /**
     * Produces QR code image
     *
     * @param text                 Content
     * @param width                Label image width
     * @param height               Label image height
     * @param character_set        Character set
     * @param errorCorrectionLevel Level of error correction
     * @param margin               Margin
     * @param colorBlack           Pixel black sections of the image
     * @param colorWhite           Pixel white portion of the image
     * @return the QR code bitmap, or null on failure
     */
    public static Bitmap createQRCodeBitmap(String text, int width, int height, String character_set, String errorCorrectionLevel, String margin,
                                            int colorBlack, int colorWhite) {
        //Text is empty.
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        // Size must be positive
        if (width <= 0 || height <= 0) {
            return null;
        }

        try {

            // Hints with null or empty values are left out, so the encoder falls back to its own
            // defaults for them.
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();

            // Content code format
            if (!TextUtils.isEmpty(character_set)) {
                hst.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            // fault tolerance
            if (!TextUtils.isEmpty(errorCorrectionLevel)) {
                hst.put(EncodeHintType.ERROR_CORRECTION, errorCorrectionLevel);
            }
            // Sets the margin
            if (!TextUtils.isEmpty(margin)) {
                hst.put(EncodeHintType.MARGIN, margin);
            }
            // Encodes the content into a bit matrix
            BitMatrix matrix = new QRCodeWriter().encode(
                    text, BarcodeFormat.QR_CODE, width, height, hst);
            // Pixels are stored row by row, so cell (x, y) lands at y * width + x; with width 200,
            // (3, 2) is index 403. The same width is passed as the stride to setPixels below.
            int[] pixels = new int[width * height];
            // Maps each matrix cell to a pixel color
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // A set matrix bit is a dark module.
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = colorBlack;
                    } else {
                        pixels[y * width + x] = colorWhite;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    //Callback to lua
    public static void callbackToLua(int callbackId, String result, String code) {
        // An id of zero or below means no callback was requested, so the result is dropped.
        if (callbackId<=0){
            return;
        }
        HashMap<String, String> callbackResult = new HashMap<>();
        callbackResult.put("result", result);
        callbackResult.put("code", code);
        // Lua receives a JSON object with exactly two string keys, result and code.
        JSONObject jsonObject = new JSONObject(callbackResult);
        JniCallback.callbackToLua(callbackId, jsonObject.toString());
    }
}
