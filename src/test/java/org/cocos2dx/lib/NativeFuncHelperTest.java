/*
 * Checks NativeFuncHelper's static calls against the AppActivity that AppTestBase starts before
 * each test. Device and app info come back as JSON or plain text. Memory figures follow the
 * shadowed ActivityManager. Clipboard, share, brightness, touch and soft-input calls either change
 * the activity's window or view, or answer a Lua id. Answers are read through luaAnswer, which
 * idles the main looper and returns the last "call ID value" entry in the bridge log. Answers
 * given from other threads are therefore polled with await.
 */
package org.cocos2dx.lib;

import static android.view.WindowManager.LayoutParams.*;
import static org.cocos2dx.lib.NativeFuncHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;

public class NativeFuncHelperTest extends AppTestBase {

    @Test
    public void deviceAndAppInfo() throws Exception {
        JSONObject v = new JSONObject(getVersionInfo());
        assertEquals("1.0", v.getString("versionName"));
        assertEquals("1", v.getString("versionCode"));
        // Version codes and SDK levels come back as JSON strings, not numbers, so getString
        // compares them as text.
        assertEquals("35", v.getString("sdkVersion"));
        JSONObject p = new JSONObject(getPhoneInfo());
        assertEquals("35", p.getString("sdkInt"));
        assertEquals(Build.MODEL, p.getString("model"));
        assertEquals("1.0", p.getString("appVersionText"));
        assertEquals(Build.BRAND + " " + Build.MODEL + "(android " + Build.VERSION.RELEASE + ")", getSystemVersion());
        assertEquals(Build.MODEL, getBuildField("model"));
        // An unknown Build field name yields an empty string rather than null or an exception.
        assertEquals("", getBuildField("none"));

        ActivityManager am = activity.getSystemService(ActivityManager.class);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.availMem = 1000;
        mi.totalMem = 4000;
        // The shadowed MemoryInfo feeds getAvailMemory and getTotalMemory, while the memory class,
        // which ActivityManager gives in megabytes, feeds getAppAvailMemory.
        shadowOf(am).setMemoryInfo(mi);
        shadowOf(am).setMemoryClass(256);
        assertEquals(1000, getAvailMemory());
        assertEquals(4000, getTotalMemory());
        assertEquals(256, getAppAvailMemory());

        String cls = NativeFuncHelper.class.getName();
        // isHasFunc matches method names case-insensitively, so GETVERSIONINFO finds
        // getVersionInfo. It also sees inherited Object methods such as hashCode, and a class that
        // cannot be found gives false rather than throwing.
        assertTrue(isHasFunc("GETVERSIONINFO", cls));
        assertTrue(isHasFunc("hashCode", cls));
        assertFalse(isHasFunc("none", cls));
        assertFalse(isHasFunc("getVersionInfo", "no.Such"));
        assertFalse(isInject());

        Locale old = Locale.getDefault();
        // The default Locale is process-wide, so it is restored in finally and no later test sees
        // FRANCE.
        Locale.setDefault(Locale.FRANCE);
        try {
            assertEquals("FR", getCountryCode());
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void clipboardCopiesAndReads() throws Exception {
        // Reading an empty clipboard answers Lua id 4 with an empty string. The answer can arrive
        // from a worker thread, hence await.
        copyFromClipboard(4);
        assertEquals("", await(4));
        assertTrue(copyToClipboard("hello", 5));
        assertEquals("SUCCEED", await(5));
        copyFromClipboard(6);
        assertEquals("hello", await(6));
        // Confirms that the helper's inner-class threads have ended, so no clipboard worker
        // outlives the calls.
        assertFalse(clipboardThreadsLeft());
    }

    /**
     * Scans every live thread's stack for frames of a NativeFuncHelper inner class
     * ("NativeFuncHelper$..."), up to 100 times with 10 ms between tries, about one second. It
     * returns false as soon as none is found and true if some remain after the last try.
     */
    private static boolean clipboardThreadsLeft() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            if (Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                    .noneMatch(e -> e.getClassName().startsWith(NativeFuncHelper.class.getName() + "$"))) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }

    /**
     * Waits up to 500 tries of 10 ms, about five seconds, for Lua id to get an answer, and returns
     * null if none arrived. Each luaAnswer call also idles the main looper, so posted callbacks
     * run while waiting.
     */
    private static String await(int id) throws InterruptedException {
        for (int i = 0; i < 500 && luaAnswer(id) == null; i++) {
            Thread.sleep(10);
        }
        return luaAnswer(id);
    }

    @Test
    public void brightnessTouchAndSoftInput() {
        setAppBrightness(128);
        // Brightness is given on a 0–255 scale and stored as a window fraction, so 128 becomes
        // 128/255 ≈ 0.502.
        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 1e-4);
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 77);
        assertEquals(77, getSystemBrightness());
        setMultipleTouchEnabled(false);
        assertFalse(activity.getGLSurfaceView().isMultipleTouchEnabled());
        setIsSoftInputNotEffectUI(true);
        // Only the adjust bits are compared, masked with SOFT_INPUT_MASK_ADJUST, because other
        // softInputMode bits may be set. true selects ADJUST_NOTHING and false selects ADJUST_PAN.
        assertEquals(SOFT_INPUT_ADJUST_NOTHING, activity.getWindow().getAttributes().softInputMode & SOFT_INPUT_MASK_ADJUST);
        setIsSoftInputNotEffectUI(false);
        assertEquals(SOFT_INPUT_ADJUST_PAN, activity.getWindow().getAttributes().softInputMode & SOFT_INPUT_MASK_ADJUST);
    }

    @Test
    public void shareStorageFolderAndCopyFile() throws Exception {
        share("hi", 9);
        // share wraps an ACTION_SEND intent carrying the text in a chooser, and it answers SUCCEED
        // without waiting for the user to pick a target.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("SUCCEED", luaAnswer(9));

        String dir = getExternalStorageDirectory();
        // The returned path ends with a slash, so dir + "none" below names a missing file inside
        // it.
        assertTrue(dir.endsWith("/wpm/") && new File(dir).isDirectory());
        byte[] data = new byte[3000];
        // A fixed seed makes the 3000 bytes repeatable, so the copy can be compared byte for byte.
        new Random(1).nextBytes(data);
        File from = new File(activity.getFilesDir(), "a.bin");
        File to = new File(dir, "b.bin");
        Files.write(from.toPath(), data);
        assertTrue(new NativeFuncHelper().copyFile(from.getPath(), to.getPath()));
        assertArrayEquals(data, Files.readAllBytes(to.toPath()));
        // A missing source makes copyFile return false rather than throw.
        assertFalse(new NativeFuncHelper().copyFile(dir + "none", to.getPath()));
    }
}
