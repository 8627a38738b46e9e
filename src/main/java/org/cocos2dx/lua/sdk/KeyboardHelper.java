/*
 * Keyboard helpers for the running AppActivity. The class owns at most one KeyboardHeightProvider,
 * which is started and closed on the UI thread, and forwards back-key presses to one Lua callback.
 * startObserverHeightChange and onDestroy pair up through the shared provider field, which is
 * non-null from creation until a close has been scheduled.
 */
package org.cocos2dx.lua.sdk;

import android.view.KeyEvent;

import org.cocos2dx.lib.KeyboardHeightProvider;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniCallback;

public class KeyboardHelper {
    /**
     * Set by startObserverHeightChange and cleared by onDestroy; a second start while it is set
     * does nothing.
     */
    private static KeyboardHeightProvider mKeyboardHeightProvider;
    /**
     * Lua callback id for back-key events; zero or below turns off dispatchKeyEvent.
     */
    private static int mKeyBackEventCallback = -1;

    public static void startObserverHeightChange() {
        AppActivity activity = AppActivity.getInstance();
        // Without an activity no provider is created, so a later call can try again.
        if (activity == null) {
            return;
        }
        if (mKeyboardHeightProvider == null) {
            // The posted task starts its local copy, as onDestroy closes its own.
            final KeyboardHeightProvider keyboardHeightProvider = new KeyboardHeightProvider(activity);
            mKeyboardHeightProvider = keyboardHeightProvider;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    keyboardHeightProvider.start();
                }
            });
        }

    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void stopObserverHeightChange() {
        onDestroy();
    }

    // 设置按键事件回调
    public static void setKeyBackEventCallback(int callback) {
        mKeyBackEventCallback = callback;
    }

    // 触摸时是否自动关闭软件盘
    public static void setGLViewIsCloseSoftKeyboardOnTouch(boolean b) {
        AppActivity activity = AppActivity.getInstance();
        if (activity != null) {
            // Unlike setGLViewHasFocus, this runs on the caller's thread instead of being posted
            // to the UI thread.
            activity.getGLSurfaceView().setIsCloseSoftKeyboardOnTouch(b);
        }
    }

    // 设置焦点
    public static void setGLViewHasFocus() {
        final AppActivity context = AppActivity.getInstance();
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.getGLSurfaceView().requestFocus();
                }
            });
        }
    }


    public static void onDestroy() {
        final KeyboardHeightProvider keyboardHeightProvider = mKeyboardHeightProvider;
        if (keyboardHeightProvider != null) {
            // The field is cleared before the close is posted, so a repeated call finds null and
            // does nothing, and the next start builds a fresh provider. With no activity, close is
            // not called on the dropped provider.
            mKeyboardHeightProvider = null;
            AppActivity activity = AppActivity.getInstance();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        keyboardHeightProvider.close();
                    }
                });
            }
        }

    }

    public static void dispatchKeyEvent(KeyEvent event) {
        // Only the back key's down and up actions reach Lua, each with its own code string; every
        // other key and action is ignored.
        if (mKeyBackEventCallback <= 0) {
            return;
        }
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // back
                    JniCallback.callbackToLua(mKeyBackEventCallback, "38", true);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    // 返回键抬起
                    JniCallback.callbackToLua(mKeyBackEventCallback, "39", true);
                }

                break;
        }
    }
}
