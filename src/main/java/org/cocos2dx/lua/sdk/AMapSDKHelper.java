/*
 * Gets one device location fix through the AMap location SDK and hands the result to a Lua
 * function as a JSON string. init() builds the shared mLocationClient as a one-shot, high-accuracy
 * client with mock locations refused, so it must run before getLocation(). getLocation() stores
 * the Lua function id under TYPE_LOCATION and starts a request. The listener turns the fix into a
 * JSON map and posts it to mHandler. The handler moves onto the GL thread, where it takes the
 * stored id out of mluaCallbacks, calls it, then releases it.
 */
package org.cocos2dx.lua.sdk;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseIntArray;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class AMapSDKHelper {
    private final static String TAG = "AMapHelper";

    private static final int TYPE_LOCATION = 1;
    /**
     * Maps a request type to a pending Lua function id, and holds at most one id per type; an id
     * of 0 or below means nothing is pending.
     */
    private static final SparseIntArray mluaCallbacks = new SparseIntArray();

    public static AMapLocationClient mLocationClient;

    private static final AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Every path puts errorCode: 0 on a fix (x is longitude, y is latitude), the SDK's own
            // code on failure, or -1 when the SDK passes null.
            Map<String, Object> map = new HashMap<String, Object>();
            if (null != amapLocation) {
                if (amapLocation.getErrorCode() == 0) { // 定位成功回调信息，设置相关消息
                    map.put("errorCode", 0);
                    map.put("x", amapLocation.getLongitude()); // 获取经度
                    map.put("y", amapLocation.getLatitude()); // 获取纬度
                } else {
                    map.put("errorCode", amapLocation.getErrorCode());
                    Log.e(TAG, "Location Error - ErrCode:" + amapLocation.getErrorCode() + ", ErrInfo:"
                            + amapLocation.getErrorInfo());
                }
            } else {
                map.put("errorCode", -1);
                Log.e(TAG, "Location Error - Empty Result");
            }
            Message message = mHandler.obtainMessage(TYPE_LOCATION, new JSONObject(map));
            mHandler.sendMessage(message);
        }
    };

    /**
     * A Handler built with no Looper argument binds to the Looper of the thread that initializes
     * this class, so that thread needs a Looper.
     */
    private static final AMapHandler mHandler = new AMapHandler();
    private static class AMapHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppActivity activity = AppActivity.getInstance();
            if(activity == null) {
                return;
            }
            final int what = msg.what;
            // The JSONObject becomes a string here, before the hop to the GL thread.
            final String paramJson = msg.obj.toString();
            activity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    int luaCallback = mluaCallbacks.get(what, -1);
                    if (luaCallback > 0) {
                        // The entry is removed before Lua runs, so a getLocation() call made from
                        // inside the callback stores its new id and is not wiped.
                        mluaCallbacks.delete(what);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallback, paramJson);
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
                    }
                }
            });
        }
    }

    // 启动定位数据初始化
    public static void init() {
        AppActivity activity = AppActivity.getInstance();
        // Privacy consent is recorded before the client is constructed.
        AMapLocationClient.updatePrivacyShow(activity, true, true);
        AMapLocationClient.updatePrivacyAgree(activity, true);
        AMapLocationClientOption clientOption = new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setOnceLocation(true)
                .setMockEnable(false);
        // If construction throws, the stack trace is printed and mLocationClient keeps its
        // previous value, which is null on a first run.
        try {
            mLocationClient = new AMapLocationClient(activity);
            mLocationClient.stopLocation();
            mLocationClient.setLocationListener(mLocationListener);
            mLocationClient.setLocationOption(clientOption);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only one location request can be pending. A second call before the result releases and
     * replaces the stored function, so only the latest caller is answered. Non-positive ids are
     * ignored. init() must have run first, because it creates mLocationClient.
     */
    public static void getLocation(int luaCallback) {
        if (luaCallback > 0){
            int previous = mluaCallbacks.get(TYPE_LOCATION, -1);
            if (previous > 0) {
                Cocos2dxLuaJavaBridge.releaseLuaFunction(previous);
            }
            mluaCallbacks.put(TYPE_LOCATION, luaCallback);
            // Stopping first means a request already running is restarted, and the next fix
            // answers the newly stored function.
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }
}
