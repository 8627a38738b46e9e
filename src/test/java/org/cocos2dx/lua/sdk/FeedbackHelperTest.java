/*
 * Checks the feedback helper: opening the UI shows a popup window, and on a display 300 pixels
 * shorter than the decor view its layout reports a keyboard height of 300 to Lua. It reports once
 * per new value and never after close. It also checks open and close from a thread other than the
 * main one, and that emoji info and cursor pass to the edit box helper.
 */
package org.cocos2dx.lua.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import org.cocos2dx.lib.Cocos2dxEditBoxHelper;
import org.cocos2dx.lua.AppTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowDisplay;

public class FeedbackHelperTest extends AppTestBase {

    private static long reports() {
        return lua().stream().filter(c -> c.startsWith("global KEYBOARD_HEIGHT_CHANGE ")).count();
    }

    private static void layout(View popup, int displayHeight) {
        // Shrinking the default display plays the part of the keyboard, and the popup's relayout
        // is what prompts a new report.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(displayHeight);
        popup.requestLayout();
        idle();
    }

    @Test
    public void reportsKeyboardHeightWhileOpen() {
        FeedbackHelper.onOpenUI(-1);
        idle();
        View decor = activity.getWindow().getDecorView();
        PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View popup = window.getContentView();
        layout(popup, decor.getHeight() - 300);
        assertEquals("300", luaGlobal("KEYBOARD_HEIGHT_CHANGE"));
        assertEquals(1, reports());
        layout(popup, decor.getHeight() - 300);
        assertEquals(1, reports());
        FeedbackHelper.onCloseUI();
        idle();
        assertFalse(window.isShowing());
        layout(popup, decor.getHeight());
        assertEquals(1, reports());
    }

    @Test
    public void closeFromGameThreadBeforeStartRuns() throws Exception {
        // Open and close both run off the main thread before the looper is drained, so close comes
        // before anything that open queued for the main thread has run.
        Thread game = new Thread(() -> {
            FeedbackHelper.onOpenUI(-1);
            FeedbackHelper.onCloseUI();
        });
        game.start();
        game.join();
        idle();
        assertFalse(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void emojiInfoReachesEditBox() {
        FeedbackHelper.setEmojiInfo("[smile]", 3, 0);
        assertEquals("[smile]", Cocos2dxEditBoxHelper.getEmojiInfo());
        assertEquals(3, Cocos2dxEditBoxHelper.getCursor());
        FeedbackHelper.cleanEmojiInfo();
        assertNull(Cocos2dxEditBoxHelper.getEmojiInfo());
    }
}
