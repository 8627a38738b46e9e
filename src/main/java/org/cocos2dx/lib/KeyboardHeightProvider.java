package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.PopupWindow;

import org.cocos2dx.lua.JniCallback;

/**
 * Watches the visible frame of a popup window of its own, which resizes for the soft keyboard
 * whatever the activity's soft input mode, and tells Lua the keyboard's height (in pixels) under
 * KEYBOARD_HEIGHT_CHANGE each time it changes. start() and close() run on the UI thread.
 */
public class KeyboardHeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final String KEYBOARD_HEIGHT_CHANGE = "KEYBOARD_HEIGHT_CHANGE";

    private final View mRootView;
    private final View mPopupView;
    private final PopupWindow mPopupWindow;
    private int mKeyboardHeight = 0;
    private boolean mStarted = false;

    public KeyboardHeightProvider(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mPopupView = new View(activity);
        mPopupWindow = new PopupWindow(mPopupView, 0, WindowManager.LayoutParams.MATCH_PARENT);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopupWindow.setBackgroundDrawable(null);
    }

    /**
     * The height at start is taken as it is, so only later changes are reported.
     */
    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mPopupWindow.showAtLocation(mRootView, Gravity.NO_GRAVITY, 0, 0);
        mKeyboardHeight = getKeyboardHeight();
        mPopupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void close() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        mPopupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mPopupWindow.dismiss();
    }

    @Override
    public void onGlobalLayout() {
        int height = getKeyboardHeight();
        if (height != mKeyboardHeight) {
            mKeyboardHeight = height;
            JniCallback.callbackToLua(KEYBOARD_HEIGHT_CHANGE, height);
        }
    }

    /**
     * The part of the activity's window below the popup's visible frame, less the navigation bar
     * that is there without a keyboard too.
     */
    private int getKeyboardHeight() {
        Rect visible = new Rect();
        mPopupView.getWindowVisibleDisplayFrame(visible);
        int[] location = new int[2];
        mRootView.getLocationOnScreen(location);
        int windowBottom = location[1] + mRootView.getHeight();
        int navigationBar = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets insets = mRootView.getRootWindowInsets();
            if (insets != null) {
                navigationBar = insets.getStableInsetBottom();
            }
        }
        return Math.max(0, windowBottom - visible.bottom - navigationBar);
    }
}
