/*
 * Checks orientation, alert dialogs and back-key handling through their helpers. System
 * orientation reads 1 in portrait and 2 in landscape, matching Configuration's orientation
 * constants. Dialogs popped by PopWindowHelper answer a Lua id for each button. Back-key events
 * reach Lua as codes while a callback id is registered, and -1 stops that.
 */
package org.cocos2dx.lua;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.KeyEvent.KEYCODE_BACK;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import org.cocos2dx.lib.DeviceDirectionHelper;
import org.cocos2dx.lib.PopWindowHelper;
import org.cocos2dx.lua.sdk.FeedbackHelper;
import org.cocos2dx.lua.sdk.KeyboardHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreenAndDialogTest extends AppTestBase {

    @Test
    public void orientation() {
        // The requested value is stored and read back exactly as given.
        DeviceDirectionHelper.setRequestedOrientation(2);
        assertEquals(2, DeviceDirectionHelper.getRequestedOrientation());
        // The system value follows the configuration, not the requested value, so it changes only
        // after the qualifiers switch to landscape.
        assertEquals(1, DeviceDirectionHelper.getSystemOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(2, DeviceDirectionHelper.getSystemOrientation());
    }

    private static AlertDialog popped(boolean hideCancel) {
        // Title T and message M, with OK answering Lua id 71 and Cancel answering id 72. Idling
        // runs the posted work before the latest dialog is read.
        PopWindowHelper.popAlertDialog("T", "M", 71, null, "", 72, hideCancel);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void alertDialog() {
        AlertDialog dialog = popped(false);
        assertEquals("T", shadowOf(dialog).getTitle());
        assertEquals("M", shadowOf(dialog).getMessage());
        // The buttons are swapped: OK sits on the negative button and Cancel on the positive one.
        assertEquals("OK", dialog.getButton(BUTTON_NEGATIVE).getText());
        assertEquals("Cancel", dialog.getButton(BUTTON_POSITIVE).getText());
        dialog.getButton(BUTTON_NEGATIVE).performClick();
        assertEquals("OK", luaAnswer(71));

        popped(false).getButton(BUTTON_POSITIVE).performClick();
        assertEquals("CANCEL", luaAnswer(72));

        // hideCancel sets the positive (Cancel) button to GONE and leaves OK visible.
        dialog = popped(true);
        assertEquals(View.VISIBLE, dialog.getButton(BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void backKey() {
        // While id 81 is registered, back key down and back key up each reach Lua with their own
        // code, "38" and "39".
        FeedbackHelper.onOpenUI(81);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_BACK));
        assertEquals("38", luaAnswer(81));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KEYCODE_BACK));
        assertEquals("39", luaAnswer(81));

        // -1 unregisters the back-key callback, so the number of bridge calls must not change
        // across both events.
        KeyboardHelper.setKeyBackEventCallback(-1);
        int calls = lua().size();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KEYCODE_BACK));
        assertEquals(calls, lua().size());
    }
}
