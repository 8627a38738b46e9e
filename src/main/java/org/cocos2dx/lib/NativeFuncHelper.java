/*
 * Static helpers that query device, app and system state and perform small window, clipboard and
 * share actions through the single AppActivity instance. Most methods first fetch
 * AppActivity.getInstance() and return a sentinel (null, -1, 0, false, or nothing) when it is
 * absent. Failures are caught and printed rather than thrown. Version and phone details come back
 * as flat JSON strings built from a HashMap. Clipboard and share outcomes go back through
 * JniCallback.callbackToLua only when the callback id is positive: the clipboard methods report
 * from a worker thread, while share reports before it returns.
 */
package org.cocos2dx.lib;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniCallback;
import org.json.JSONObject;

public class NativeFuncHelper {
    /**
     * Compares names case-insensitively against getMethods(), which lists public methods including
     * inherited ones; "ONCREATE" would match onCreate. An unloadable class or a null funcName
     * throws inside the try, and the method returns false.
     */
    public static boolean isHasFunc(String funcName, String clasName) {
        boolean isHas = false;
        try {
            Class<?> clazz = Class.forName(clasName);
            Method[] methods = clazz.getMethods();
            for (Method method : methods) {
                if (!funcName.equalsIgnoreCase(method.getName())) {
                    continue;
                }
                isHas = true;
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isHas;
    }

    /**
     * Every value in the JSON is a string, so versionCode 12 becomes "12" and not a number. The
     * method returns null when the activity is missing or finishing, or when the package lookup
     * throws.
     */
    public static String getVersionInfo() {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                Map<String, String> versionInfoMap = new HashMap<String, String>();
                versionInfoMap.put("versionName", packageInfo.versionName);
                versionInfoMap.put("versionCode", String.valueOf(packageInfo.versionCode));
                versionInfoMap.put("sdkVersion", String.valueOf(Build.VERSION.SDK_INT));
                return (new JSONObject(versionInfoMap)).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The fallback runs only when the first attempt threw and left path null, because a successful
     * concatenation always ends in "/wpm/" and is never empty.
     */
    public static String getExternalStorageDirectory() {
        String path = null;
        try {
            path = Environment.getExternalStorageDirectory().getPath() + "/wpm/";
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(path)) {
            try {
                // Concatenating the File uses its toString(), which is its path, so this gives
                // "<downloads dir>/wpm/".
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/wpm/";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }//end of if

        // If both lookups threw, path is still null and new File(null) throws a
        // NullPointerException. That lands here and makes the method return "". The return value
        // of mkdirs() is not checked, so only an exception changes the result.
        try {
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
            path = "";
        }
        return path;
    }

    public static void setMultipleTouchEnabled(boolean enabled) {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null) {
            return;
        }
        // Runs on whatever thread calls it; there is no switch to the UI thread here.
        activity.getGLSurfaceView().setMultipleTouchEnabled(enabled);
    }


    /**
     * Reads a public static field of android.os.Build by case-insensitive name, so "model" gives
     * Build.MODEL. For static fields Field.get ignores its argument. A null field value throws in
     * toString(), which is caught; the loop then goes on and the method returns "".
     */
    public static String getBuildField(String key) {
        Field fileds[] = Build.class.getFields();
        for (Field f : fileds) {
            try {
                if (key.equalsIgnoreCase(f.getName())) {
                    return f.get(f.getName()).toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 设置应用程序亮度
     *
     * @param brightness
     */
    public static void setAppBrightness(int brightness) {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null) {
            return;
        }

        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Maps a 0–255 input onto the window's 0..1 brightness scale: 128 gives about 0.502 and
        // 255 gives 1.0. Values outside 0–255 are passed through without clamping.
        lp.screenBrightness = brightness * (1f / 255f);
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 获取系统屏幕亮度
     *
     * @return
     */
    public static int getSystemBrightness() {
        int systemBrightness = 0;
        AppActivity activity = AppActivity.getInstance();
        if (activity == null) {
            return systemBrightness;
        }

        try {
            // Gives 0 both when there is no activity and when reading the setting throws, so
            // callers cannot tell these cases apart from a real reading of 0.
            systemBrightness = Settings.System.getInt(activity.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    /**
     * Trace: BRAND "b", MODEL "m", RELEASE "13" gives "b m(android 13)". Only the first non-empty
     * of brand, manufacturer and product is used. The space is added only if one of them was
     * present. With an empty release, "android" follows the model with no separator.
     */
    public static String getSystemVersion() {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(Build.BRAND)) {
            sb.append(Build.BRAND);
        } else if (!TextUtils.isEmpty(Build.MANUFACTURER)) {
            sb.append(Build.MANUFACTURER);
        } else if (!TextUtils.isEmpty(Build.PRODUCT)) {
            sb.append(Build.PRODUCT);
        }//end of if&elseif

        if (sb.length() > 0) {
            sb.append(" ");
        }

        if (!TextUtils.isEmpty(Build.MODEL)) {
            sb.append(Build.MODEL);
        }

        if (!TextUtils.isEmpty(Build.VERSION.RELEASE)) {
            sb.append("(android ");
            sb.append(Build.VERSION.RELEASE);
            sb.append(")");
        } else {
            sb.append("android");
        }
        return sb.toString();
    }

    /**
     * Build.VERSION.SDK_INT ： sdk版本
     * Build.BRAND ： 品牌
     * Build.MODEL : 机型
     * Build.VERSION.RELEASE : 版本
     * 版本号
     *
     * @return Build.VERSION.SDK_INT ： sdk版本,Build.BRAND ： 品牌,Build.MODEL : 机型,Build.VERSION.RELEASE : 版本
     */
    public static String getPhoneInfo() {
        // sdkInt, brand, model and version are put first. appVersionText is added only when the
        // activity and its package info exist. If the package lookup throws, the keys already put
        // are still returned as JSON.
        Map<String, String> infoMap = new HashMap<String, String>();
        try {
            infoMap.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
            infoMap.put("brand", Build.BRAND);
            infoMap.put("model", Build.MODEL);
            infoMap.put("version", Build.VERSION.RELEASE);
            AppActivity activity = AppActivity.getInstance();
            if (activity != null) {
                PackageManager packageManager = activity.getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        activity.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (packageInfo != null) {
                    infoMap.put("appVersionText", packageInfo.versionName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (new JSONObject(infoMap)).toString();
    }

    /**
     * 获取系统可用内存
     *
     * @return
     */
    public static long getAvailMemory() {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null) {
            return -1;
        }

        // availMem is in bytes for the whole system. The result stays -1 when the activity or the
        // service is missing.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        long availMem = -1;
        if (am != null) {
            am.getMemoryInfo(mi);
            availMem = mi.availMem;
        }
        return availMem;
    }

    /**
     * 获取系统总内存
     *
     * @return
     */
    public static long getTotalMemory() {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null) {
            return -1;
        }

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        long maxMem = -1;
        if (am != null) {
            am.getMemoryInfo(mi);
            // totalMem is in bytes, the same unit as getAvailMemory, so the two can be compared
            // directly.
            maxMem = mi.totalMem;
        }
        return maxMem;
    }

    /**
     * 获取APP可用内存
     *
     * @return
     */
    public static long getAppAvailMemory() {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null) {
            return -1;
        }

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        long maxMem = -1;
        if (am != null) {
            // getMemoryClass() is this app's heap limit in megabytes, not bytes, so this value
            // cannot be compared with the two methods above without converting.
            maxMem = am.getMemoryClass();
        }
        return maxMem;
    }


    /**
     * 复制一个字符串到用户剪贴板中
     *
     * @param text        要复制到剪贴板的字符串
     * @param luaCallback 复制结果回调
     * @return true : 复制请求发送成功。false：复制请求发送失败
     */
    public static boolean copyToClipboard(final String text, final int luaCallback) {
        final AppActivity context = AppActivity.getInstance();
        if (context == null) {
            return false;
        }

        // The work runs on a fresh thread with its own Looper. The Handler below is created
        // without an explicit looper, so it binds to this new thread's looper, not the main
        // thread's, and the posted runnable runs on this thread.
        new Thread() {
            public void run() {
                Looper.prepare();
                Handler mainHandler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        String result = "ERROR";
                        try {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null) {
                                // The clip label is the current time in milliseconds as a string;
                                // only the text argument becomes the clip content.
                                String currentTime = String.valueOf(System.currentTimeMillis());
                                ClipData clip = ClipData.newPlainText(currentTime, text);
                                clipboard.setPrimaryClip(clip);
                                result = "SUCCEED";
                            }
                            //end of clipboard != null
                        } catch (Exception e) {
                            e.printStackTrace();
                        } //end of try & catch

                        // Only positive ids get a callback; 0 or a negative value means the caller
                        // wants no result. The result is "ERROR" if the clipboard service was
                        // missing or setPrimaryClip threw.
                        if (luaCallback > 0) {
                            JniCallback.callbackToLua(luaCallback, result);
                        }//end of if
                        // Quitting lets loop() return so the thread can end; without it the thread
                        // would stay parked in loop().
                        Looper.myLooper().quit();
                    }//end of run
                };
                mainHandler.post(r);
                // loop() blocks this thread until the posted runnable has run and quit it.
                Looper.loop();
            }//end of run
        }.start();
        // true only means the worker thread was started; whether the copy worked arrives later
        // through the callback.
        return true;
    }//end of copyToClipboard

    /**
     * 获取剪贴板内容
     *
     * @param luaCallback 获取剪贴板内容后的回调
     */
    public static void copyFromClipboard(final int luaCallback) {
        final AppActivity context = AppActivity.getInstance();
        if (context == null) {
            return;
        }

        // Same worker-thread-with-looper pattern as copyToClipboard: the runnable runs on this
        // thread and quits its looper when done.
        new Thread() {
            public void run() {
                Looper.prepare();
                Handler mainHandler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        // result stays "" when there is no clipboard service, no primary clip,
                        // zero items, or empty text, so callers receive "" in all of these cases.
                        String result = "";
                        String clipContent = "";
                        try {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                            if (clipboard != null
                                    && clipboard.hasPrimaryClip()
                                    && clipboard.getPrimaryClip().getItemCount() > 0) {
                                CharSequence charSequence = clipboard.getPrimaryClip().getItemAt(0).getText();
                                // An item with no text gives null here, which is read as "".
                                clipContent = charSequence == null ? "" : charSequence.toString();
                                if (!TextUtils.isEmpty(clipContent)) {
                                    result = clipContent;
                                }
                            }
                            //end of clipboard & clipboard.hasPrimaryClip() & clipboard.getPrimaryClip().getItemCount()
                        } catch (Exception e) {
                            e.printStackTrace();
                            // On an exception, whatever text was read before the failure is
                            // reported, which is usually still "".
                            result = clipContent;
                        } //end of try & catch

                        if (luaCallback > 0) {
                            JniCallback.callbackToLua(luaCallback, result);
                        }//end of if

                        Looper.myLooper().quit();
                    }//end of run
                };
                mainHandler.post(r);
                Looper.loop();
            }//end of run
        }.start();

    }//end of copyFromClipboard

    /**
     * 反注入
     *
     * @return
     */
    public static boolean isInject() {
        // Scans the current thread's call stack for two signs and returns true on the first one
        // found.
        final String ms_str = "com.saurik.substrate";
        boolean isInject = false;

        try {
            // The exception is thrown only to capture the current stack inside the catch; its
            // message is never read.
            throw new Exception("");

        } catch (Exception e) {
            int zygoteInitCount = 0;

            // 抛出异常获取堆栈信息，进行特征对比
            for (StackTraceElement stackTraceElement : e.getStackTrace()) {
                if (stackTraceElement.getClassName().equals("com.android.internal.os.ZygoteInit")) {
                    zygoteInitCount++;

                    // ZygoteInit 在堆栈中出现两次，认为被注入
                    if (zygoteInitCount == 2) {
                        isInject = true;
                        break;
                    }
                }

                // A frame whose class is ms_str followed by ".MS$2" also counts. Checks run frame
                // by frame, so the scan stops at whichever sign appears first.
                if (stackTraceElement.getClassName().equals(ms_str + ".MS$2")) {
                    isInject = true;
                    break;
                }

            }

        }

        return isInject;
    }

    /**
     * 设置软键盘是否影响Activity的UI
     *
     * @param isHide true 软键盘不影响Activity的UI 。false 软键盘影响Activity的UI
     */
    public static void setIsSoftInputNotEffectUI(final boolean isHide) {
        final AppActivity context = AppActivity.getInstance();
        if (context == null) {
            return;
        }

        // Window changes are posted to the UI thread, so this method returns before the mode is
        // applied. true selects ADJUST_NOTHING, where the layout neither resizes nor pans for the
        // keyboard; false selects ADJUST_PAN, where the window pans to keep the focused view
        // visible.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Window window = context.getWindow();
                    if (isHide) {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    } else {
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }//end of if - else
                } catch (Exception e) {
                    e.printStackTrace();
                }//end of try - catch
            }//end of run
        });//end of run
    }//end of setIsSoftInputNotEffectUI

    /**
     * Unlike the other helpers this is an instance method. It returns false before opening any
     * stream if the source is missing, is not a regular file, or cannot be read. The destination
     * is created or truncated by FileOutputStream.
     */
    public boolean copyFile(String fromFile, String toFile) {
        FileInputStream fosfrom = null;
        FileOutputStream fosto = null;
        boolean isCopySucceed = false;
        try {
            File file = new File(fromFile);
            if (!file.exists() || !file.isFile() || !file.canRead()) {
                return false;
            }

            fosfrom = new FileInputStream(fromFile);
            fosto = new FileOutputStream(toFile);
            byte[] bt = new byte[1024];
            int c;
            // Copies in 1024-byte chunks, writing only the c bytes actually read. A 2500-byte file
            // reads 1024, 1024, 452, then -1. If an error occurs partway, the partly written
            // destination is left in place.
            while ((c = fosfrom.read(bt)) != -1) {
                fosto.write(bt, 0, c);
            }
            fosto.flush();//刷新缓冲区
            isCopySucceed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing one still lets the other
            // close. isCopySucceed is true only if the whole loop and the flush finished.
            if (fosfrom != null) {
                try {
                    fosfrom.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fosto != null) {
                try {
                    fosto.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return isCopySucceed;
    }

    static String getDeviceId() {
        return DeviceInfoHelper.getDeviceId();
    }
    static void initDeviceID(int callbackEventID) {
        DeviceInfoHelper.initDeviceID(callbackEventID);
    }

    /**
     * Locale.getCountry() returns "" when the default locale has no country part.
     */
    static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * 分享文本
     *
     * @param message      要分享的文本
     * @param callbackEvent 分享结果回调
     */
    public static void share(String message, int callbackEvent) {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // "SUCCEED" means the chooser was launched, not that the user shared anything. Unlike the
        // clipboard methods, the callback runs on the calling thread before this method returns.
        String result = "ERROR";
        try {
            Intent Newintent = new Intent(Intent.ACTION_SEND);
            Newintent.setType("text/plain");
            Newintent.putExtra(Intent.EXTRA_TEXT, message);
            activity.startActivity(Intent.createChooser(Newintent, "分享"));
            result = "SUCCEED";
        } catch (Exception e) {
            e.printStackTrace();
        }//end of try & catch

        if (callbackEvent > 0) {
            JniCallback.callbackToLua(callbackEvent, result);
        }

    }
}
