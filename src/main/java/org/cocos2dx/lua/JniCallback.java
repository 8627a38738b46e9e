/*
 * Delivers results from Java to Lua by posting work onto the game's GL thread through the current
 * AppActivity. The integer overloads call a Lua function by its handle and release the handle
 * afterwards unless asked to keep it. The flag overloads pass a flag string to native global
 * callbacks. With no activity instance, the call is dropped.
 */
package org.cocos2dx.lua;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class JniCallback {

    public static void callbackToLua(final int callback, final String param) {
        callbackToLua(callback, param, false);
    }

    public static void callbackToLua(final int callback, final String param, final boolean isUnRelease) {
        // A handle of -1 means no Lua callback, so nothing is queued and nothing is released.
        if (-1 == callback) {
            return;
        }
        AppActivity activity = AppActivity.getInstance();
        if(null == activity) return;

        activity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, param);
                // The release follows the call on the same GL thread, so the handle is still valid
                // while the function runs. Pass isUnRelease as true to invoke the same handle
                // again later.
                if (!isUnRelease) {
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                }
            }

        });
    }

    /**
     * 在GL线程调用全局回调function（字符串参数）
     * */
    public static void callbackToLua(final String flag, final String param) {

        AppActivity activity = AppActivity.getInstance();
        if(null == activity) return;

        activity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                luaGlobalCallbackString(flag, param);
            }

        });
    }

    /**
     * 在GL线程调用全局回调function（Int参数）
     * */
    public static void callbackToLua(final String flag, final int param) {

        AppActivity activity = AppActivity.getInstance();
        if(null == activity) return;

        activity.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                luaGlobalCallbackInt(flag, param);
            }
        });
    }


    /**
     * 全局回调，无参数
     * @param flag 回调标记
     */
    public static native void luaGlobalCallback(String flag);
    /**
     * 全局回调，参数为字符串
     * @param flag 回调标记
     */
    public static native void luaGlobalCallbackString(String flag, String param);
    /**
     * 全局回调，参数为Int
     * @param flag 回调标记
     */
    public static native void luaGlobalCallbackInt(String flag, int param);
}
