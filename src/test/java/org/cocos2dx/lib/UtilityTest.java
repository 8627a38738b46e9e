/*
 * Checks Utility's safe-area and notch figures against a DisplayCutout planted in the view root's
 * last WindowInsets, and checks SPUtil's preference round trip. The first argument divides the
 * horizontal inset and the second divides the vertical one, and each value is mirrored to the
 * opposite side. In landscape the top and bottom read 0, and the notch height follows the scaled
 * side inset instead.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.*;

import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.cocos2dx.lua.AppTestBase;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class UtilityTest extends AppTestBase {

    /**
     * Expects mirrored insets, so left equals right and top equals bottom, each within 1e-4.
     */
    private static void assertInsets(String json, double leftRight, double topBottom) throws Exception {
        JSONObject s = new JSONObject(json);
        assertEquals(leftRight, s.getDouble("left"), 1e-4);
        assertEquals(leftRight, s.getDouble("right"), 1e-4);
        assertEquals(topBottom, s.getDouble("top"), 1e-4);
        assertEquals(topBottom, s.getDouble("bottom"), 1e-4);
    }

    @Test
    public void safeAreaAndNotchFromCutout() throws Exception {
        // The safe insets are left 10, top 96, right 0 and bottom 0, with a bounding rect along
        // the top edge only.
        DisplayCutout cutout = new DisplayCutout(Insets.of(10, 96, 0, 0), null, new Rect(400, 0, 680, 96), null, null);
        // Planting the insets on the view root makes the cutout visible to Utility without a real
        // display.
        ReflectionHelpers.setField(activity.getWindow().getDecorView().getViewRootImpl(), "mLastWindowInsets",
                new WindowInsets.Builder().setDisplayCutout(cutout).build());
        // With (2, 3), left becomes 10/2 = 5 and is mirrored to right, and top becomes 96/3 = 32
        // and is mirrored to bottom.
        assertInsets(Utility.getSafeAreaInsets(2, 3), 5, 32);
        // The no-argument form gives the raw top inset, 96, unscaled.
        assertEquals(96, Utility.getNotchHeight(), 0);
        assertEquals(32, Utility.getNotchHeight(2, 3), 1e-4);

        // In landscape, top and bottom drop to 0 and the notch height becomes the scaled side
        // inset, 10/2 = 5.
        RuntimeEnvironment.setQualifiers("+land");
        assertInsets(Utility.getSafeAreaInsets(2, 3), 5, 0);
        assertEquals(5, Utility.getNotchHeight(2, 3), 1e-4);
    }

    @Test
    public void noCutoutGivesZeros() throws Exception {
        // Without a cutout, every inset and the notch height are 0.
        assertInsets(Utility.getSafeAreaInsets(2, 3), 0, 0);
        assertEquals(0, Utility.getNotchHeight(2, 3), 0);
    }

    @Test
    public void preferencesPutGetRemove() {
        SPUtil.putBoolean(activity, "b", true);
        SPUtil.putString(activity, "s", "v");
        SPUtil.putInt(activity, "i", 7);
        assertTrue(SPUtil.getBoolean(activity, "b", false));
        assertEquals("v", SPUtil.getString(activity, "s", null));
        assertEquals(7, SPUtil.getInt(activity, "i", 0));
        // After remove, each getter falls back to the default it is given.
        for (String key : new String[] {"b", "s", "i"}) {
            SPUtil.remove(activity, key);
        }
        assertFalse(SPUtil.getBoolean(activity, "b", false));
        assertEquals("d", SPUtil.getString(activity, "s", "d"));
        assertEquals(-1, SPUtil.getInt(activity, "i", -1));
    }
}
