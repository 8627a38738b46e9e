/*
 * Downsamples and JPEG-compresses an image file to fit a target size and a byte limit, writes it
 * as fileName.jpg in savePath, and reports to a Lua callback as JSON with result and code keys.
 * The overloads fill in defaults: the screen size, or 1080x1920 without an activity, quality 100,
 * a 6144 KB limit and no rotation fix. All of them end in the nine-argument compress, either
 * directly or on a new thread through compressAsyn. MAX_PIXEL is static state that caps the target
 * size for every later call.
 */
package org.cocos2dx.lua.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniCallback;
import org.json.JSONObject;

/**
 * 图片压缩
 */

public class PictureCompressHelper {
    private static final String OUT_OF_MEMORY = "OUT_OF_MEMORY";
    private static final String SUCCESS = "SUCCESS";
    private static final String ERROR = "ERROR";

    /**
     * Upper bound for either side of the target size; setMaxPixelValue changes it for all later
     * calls, including compressAsyn threads that have not yet reached the check.
     */
    private static int MAX_PIXEL = 4096;

    /**
     * 设置最大像素
     * @param maxPixel 最大像素
     */
    public static void setMaxPixelValue(int maxPixel){
        MAX_PIXEL = maxPixel;
    }

    /**
     * 压缩
     * @param sourcePath 源文件路径
     * @param fileName 文件名
     * @param savePath 保存路径
     * @param callback 回调
     */
    public static void compress(final String sourcePath,final String fileName,final String savePath,final int callback){
        compress(sourcePath,fileName,savePath,callback,100);
    }

    /**
     * 压缩
     * @param sourcePath 源文件路径
     * @param fileName 文件名
     * @param savePath 保存路径
     * @param callback 回调
     * @param startQuality 起始压缩质量
     */
    public static void compress(final  String sourcePath,final String fileName,final String savePath,final int callback,final int startQuality){
        AppActivity activity_ = AppActivity.getInstance();
        int width_,height_;
        if(activity_ != null){
            Point res = new Point();
            activity_.getWindowManager().getDefaultDisplay().getSize(res);
            width_ = res.x;
            height_ = res.y;
        }else {
            width_ = 1080;
            height_ = 1920;
        }
        // This path always uses the 6144 KB limit and leaves EXIF rotation uncorrected.
        compress(sourcePath,fileName,savePath,callback,startQuality,width_,height_,6144,false);
    }

    /**
     * 压缩
     * @param sourcePath 源文件路径
     * @param fileName 文件名
     * @param savePath 保存路径
     * @param callback 回调
     * @param startQuality 起始压缩质量
     * @param reqWidth 目标宽
     * @param reqHeight 目标高
     */
    public static void compress(final String sourcePath,final String fileName,final String savePath,final int callback,final int startQuality,final int reqWidth,final  int reqHeight){
        compress(sourcePath,fileName,savePath,callback,startQuality,reqWidth,reqHeight,6144,false);
    }

    /**
     * 异步线程压缩
     * @param sourcePath 源文件路径
     * @param fileName 文件名
     * @param savePath 保存路径
     * @param callback 回调
     * @param startQuality 起始压缩质量
     */
    public static void compressAsyn(final String sourcePath,final String fileName,final String savePath,final int callback,final int startQuality){

        AppActivity activity_ = AppActivity.getInstance();
        int width_,height_;
        if(activity_ != null){
            Point res = new Point();
            activity_.getWindowManager().getDefaultDisplay().getSize(res);
            width_ = res.x;
            height_ = res.y;
        }else {
            width_ = 1080;
            height_ = 1920;
        }
        compressAsyn(sourcePath,fileName,savePath,callback,startQuality,width_,height_);
    }

    /**
     * 异步线程压缩
     * @param sourcePath 源文件路径
     * @param fileName 文件名
     * @param savePath 保存路径
     * @param callback 回调
     * @param startQuality 起始压缩质量
     * @param reqWidth 目标宽
     * @param reqHeight 目标高
     */
    public static void compressAsyn(final String sourcePath, final String fileName, final String savePath, final int callback, final int startQuality, final int reqWidth, final  int reqHeight){
        // Each call starts its own thread, so the callback is raised off the caller's thread;
        // concurrent calls share no state of this class except MAX_PIXEL.
        new Thread(){
            @Override
            public void run() {
                compress(sourcePath,fileName,savePath,callback,startQuality,reqWidth,reqHeight,6144,false);
            }
        }.start();
    }

    /**
     * 压缩
     * @param sourcePath 源文件路径
     * @param fileName 文件名
     * @param savePath 保存路径
     * @param callback 回调
     * @param startQuality 起始压缩质量
     * @param reqWidth 目标宽
     * @param reqHeight 目标高
     * @param maxSize 最大值(kb)
     * @param fixRotate 是否修正方向(默认0°顺时针)
     */
    public static void compress(String sourcePath, String fileName, String savePath, int callback, int startQuality, int reqWidth, int reqHeight, int maxSize, boolean fixRotate) {
        BitmapFactory.Options op = new BitmapFactory.Options();
        op.inJustDecodeBounds = true;
        // Reads only the size. A file that cannot be decoded is reported as ERROR with empty data.
        BitmapFactory.decodeFile(sourcePath,op);
        if(op.outWidth <= 0 || op.outHeight <= 0){
            callbackToLua(callback,ERROR,"");
            return;
        }
        int width = op.outWidth;
        int height = op.outHeight;
        // Reusing the same options object turns the next decode into a full pixel decode with the
        // sample size set below.
        op.inJustDecodeBounds = false;

        // 限制输出最大像素
        if(reqWidth > MAX_PIXEL || reqHeight > MAX_PIXEL){
            // Scales both sides by one factor, so neither exceeds MAX_PIXEL and the aspect ratio
            // is kept; e.g. 8000x4000 with a limit of 4096 gives a factor of 0.512 and a target of
            // 4096x2048.
            double sampSize = Math.min(MAX_PIXEL * 1.0/ reqWidth,MAX_PIXEL * 1.0/reqHeight);
            reqWidth = (int) (reqWidth * sampSize);
            reqHeight = (int) (reqHeight * sampSize);
        }

        // 影像方向
        if (width > height) {
            //导出方向
            int temp = reqWidth;
            // A landscape source swaps the target sides, so a portrait target such as 1080x1920
            // becomes 1920x1080 and matches the image's orientation.
            reqWidth = reqHeight;
            reqHeight = temp;
        }

        // 计算压缩幅度
        int sampleSize = 1;
        // Doubles the sample size until both sides fit, so the decoder always gets a power of two.
        // E.g. a 4000x3000 image against 1920x1080 tries 1 and 2, stops at 4, and decodes about
        // 1000x750.
        while (width / sampleSize > reqWidth || height / sampleSize > reqHeight) {
            sampleSize *= 2;
        }

        // 缩降质量比例
        op.inSampleSize = sampleSize;
        Bitmap bitmap = null;

        try {
            // Running out of memory during the full decode reports OUT_OF_MEMORY and returns
            // before any file is written.
            bitmap = BitmapFactory.decodeFile(sourcePath,op);
        } catch (OutOfMemoryError outOfMemoryError){
            outOfMemoryError.printStackTrace();
            callbackToLua(callback,OUT_OF_MEMORY,"");
            return;
        }
        // Reads the EXIF angle and swaps in a rotated copy; rotatePicByDegree recycles the
        // replaced bitmap.
        if(fixRotate){
            // 修改角度
            bitmap = rotatePicByDegree(bitmap,getPictureDegree(sourcePath));
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 起始质量
        int quality = startQuality;
        // The first pass always uses startQuality, whatever the resulting size.
        bitmap.compress(Bitmap.CompressFormat.JPEG,quality,baos);
        int stepQuality = 10;
        quality -= stepQuality;
        // 尝试降低质量使大小满足要求
        while( (baos.toByteArray().length / 1024) > maxSize && quality >= 0){
            baos.reset();
            // 变更质量
            bitmap.compress(Bitmap.CompressFormat.JPEG,quality,baos);
            quality -= stepQuality;
        }

        String fn = fileName + ".jpg";
        File imageFile = new File(savePath,fn);
        // Overwrites any existing savePath/fileName.jpg. savePath is not created here, so a
        // missing directory makes the open throw and reports ERROR with the intended absolute
        // path.
        try (FileOutputStream outputStream = new FileOutputStream(imageFile)) {
            baos.writeTo(outputStream);
            outputStream.flush();
            outputStream.close();
            baos.close();
            // 显示文件大小到log
            Log.e("Bitmap.Size.Compressed：",(imageFile.length() / 1024) + "KB");
            callbackToLua(callback,SUCCESS,imageFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            callbackToLua(callback,ERROR,imageFile.getAbsolutePath());
        }

        // Reached after both the success and the error branch of the write, so the decoded bitmap
        // is recycled either way.
        bitmapRecycle(bitmap);
    }

    /**
     * 创建一张新图
     * @param bitmap bitmap
     * @param degree 角度
     * @return 新图
     */
    public static Bitmap rotatePicByDegree(Bitmap bitmap,int degree){
        Matrix matrix = new Matrix();
        // If creating the rotated copy runs out of memory, the unrotated bitmap is returned
        // instead.
        matrix.postRotate(degree);
        Bitmap rotateBitmap = null;
        try {
            //新建图
            rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError outOfMemoryError){
            outOfMemoryError.printStackTrace();
        }

        if(rotateBitmap == null){
            rotateBitmap = bitmap;
        }

        // createBitmap can return the same object when nothing changes, e.g. at 0 degrees, so the
        // source is recycled only when a distinct copy exists.
        if(bitmap != rotateBitmap){
            //新图不是原图所使用的对象 则回收原图
            bitmap.recycle();
        }
        return rotateBitmap;
    }

    /**
     * 或角度，顺时针
     * @param path 路径
     * @return 角度
     */
    public static int getPictureDegree(String path){
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // A missing tag counts as normal. Only the three pure rotations map to an angle, so
            // flips, transposes and any read error all give 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    // 顺时针
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Bitmap保存为文件
     * @param vBitmap 需要保存的Bitmap对象
     * @param fileName 文件名
     * @param saveDir 保存目录
     * @return 成功返回true;
     */
    public static boolean bitmapToFile(Bitmap vBitmap,String fileName,String saveDir) {
        return bitmapToFile(vBitmap, fileName, saveDir, 100);
    }

    /**
     * Bitmap保存为文件
     * @param vBitmap 需要保存的Bitmap对象
     * @param fileName 文件名
     * @param saveDir 保存目录
     * @param quality 质量  100
     * @return 成功返回true;
     */
    public static boolean bitmapToFile(Bitmap vBitmap, String fileName,String saveDir, int quality) {
        // A null or recycled bitmap, or an empty file name, returns false before anything is
        // written to disk.
        if (vBitmap == null || vBitmap.isRecycled()) {
            return false;
        }
        if(TextUtils.isEmpty(fileName)){
            return false;
        }

        // The result is ignored; mkdirs also returns false for a directory that already exists,
        // and a real failure shows up when the open below throws.
        makeDirs(saveDir);

        File file = new File(saveDir,fileName);
        FileOutputStream out = null;
        boolean saveSuccess = false;
        try {
            out = new FileOutputStream(file);
            // Unlike compress, the file name is used exactly as given with no extension added. The
            // result is compress's own flag, and any exception during open or write leaves it
            // false.
            saveSuccess = vBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return saveSuccess;
    }


    /**
     * 安全回收Bitmap
     * @param bitmapList bitmap数组
     */
    public static void bitmapRecycle(Bitmap... bitmapList) {
        if (bitmapList == null) {
            return;
        }
        for (Bitmap bitmap : bitmapList) {
            // Nulls and bitmaps already recycled are skipped, so passing the same bitmap twice
            // does no harm.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    /**
     * 创建文件夹
     * @param path 路径
     * @return 成功true
     */
    public static boolean makeDirs(String path) {
        boolean exists = true;
        File file = new File(path);
        try {
            // mkdirs returns false when the directory already exists, so false here does not by
            // itself mean the path is unusable.
            exists = file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
            exists = false;
        }
        return exists;
    }

    public static void callbackToLua(int callback, String stateInfo, String request){
        // Ids of zero or below mean no listener, so nothing is sent.
        if(callback <= 0){
            return;
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("result",stateInfo);
        // The payload goes under code, not data as in the pay helper; for SUCCESS and the write
        // ERROR it is the output file's absolute path.
        params.put("code",request);
        JSONObject jsonObject = new JSONObject(params);
        String payResult = jsonObject.toString();
        JniCallback.callbackToLua(callback,payResult);
    }
}
