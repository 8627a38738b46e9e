/*
 * Shows a non-cancelable native alert dialog on the current game activity and reports the pressed
 * button back to Lua through a callback id. Each shorter overload fills in one default and
 * forwards to the next, ending in the full version. That version resolves the button labels on the
 * calling thread, then builds and shows the dialog on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.chenfeng.pokerhub.R;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniCallback;

/**
 * Show popup window
 */
public class PopWindowHelper {
    /**
     * Simplest form: default OK and cancel labels, cancel button shown, and a cancel callback id
     * of -1.
     */
    public static void popAlertDialog(final String titleText, final String  contentText, final int okCallbackId) {
        popAlertDialog(titleText, contentText, okCallbackId, null);
    }
    public static void popAlertDialog(final String titleText, final String  contentText, final int okCallbackId, String okButtonText) {
        popAlertDialog(titleText, contentText, okCallbackId, okButtonText, null);
    }
    public static void popAlertDialog(final String titleText, final String  contentText, final int okCallbackId, String okButtonText, String cancelButtonText) {
        popAlertDialog(titleText, contentText, okCallbackId, okButtonText, cancelButtonText, -1);
    }
    public static void popAlertDialog(final String titleText, final String  contentText, final int okCallbackId, String okButtonText, String cancelButtonText, final int cancelCallbackId) {
        popAlertDialog(titleText, contentText, okCallbackId, okButtonText, cancelButtonText, cancelCallbackId, false);
    }
    /**
     * Returns silently when no activity exists or it is finishing, so a call made during teardown
     * shows nothing and fires no callback. A null or empty label falls back to the matching string
     * resource, resolved here on the calling thread.
     */
    public static void popAlertDialog(final String titleText, final String  contentText, final int okCallbackId, String okButtonText, String cancelButtonText, final int cancelCallbackId, final boolean isHideCannelBtn) {
        final AppActivity activity = AppActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String okText = TextUtils.isEmpty(okButtonText) ? activity.getString(R.string.ALERT_DIALOG_OK) : okButtonText;
        final String cancelText = TextUtils.isEmpty(cancelButtonText) ? activity.getString(R.string.ALERT_DIALOG_CANCEL) : cancelButtonText;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again because the activity may be replaced or start finishing between
                // posting the runnable and running it.
                AppActivity curActivity = AppActivity.getInstance();
                if (curActivity == null || curActivity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(curActivity)
                        .setTitle(titleText)
                        .setCancelable(false)  //点击返回按钮 不退出弹框
                        .setMessage(contentText)
                        .setNegativeButton(okText, new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Lua receives okCallbackId with the result string "OK"; the
                                // dialog closes itself after the click.
                                JniCallback.callbackToLua(okCallbackId, "OK");
                            }
                        });
                
                // When the flag is true only one button is shown, so cancelCallbackId is never
                // sent.
                if (!isHideCannelBtn) {
                    builder.setPositiveButton(cancelText, new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Lua receives cancelCallbackId, which is -1 when a shorter overload
                            // supplied the default, with the result string "CANCEL".
                            JniCallback.callbackToLua(cancelCallbackId, "CANCEL");
                        }
                    });
                }
                
                builder.show();
            }
        });
    }
}
