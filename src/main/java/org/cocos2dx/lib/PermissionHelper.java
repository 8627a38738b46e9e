/*
 * Turns runtime permission requests into results posted to callback events, and opens the system
 * settings screens for permissions, app details and notifications. A request first drops
 * permissions already held. If none remain, or the device is below API 23, it posts
 * PERMISSION_GRANTED at once. Otherwise it calls ActivityCompat.requestPermissions with the event
 * id as the request code. onRequestPermissionsResult maps the grant results for that code back to
 * the same id through CallbackHelper.postEvent. The overloads that take a Lua function register a
 * CallbackHelper listener for the event first, so the flag string is forwarded to Lua.
 */
package org.cocos2dx.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.rom.ROMInfo;
import org.cocos2dx.lib.rom.RomIdentifier;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniCallback;

public class PermissionHelper {
    public static final String TAG = "PermissionHelper";
    /**
     * These strings are the event data posted for a request id; the Lua overloads forward them to
     * the registered function unchanged.
     */
    public static final String PERMISSION_FLAG_GRANTED = "PERMISSION_GRANTED";
    public static final String PERMISSION_FLAG_DENIED = "PERMISSION_DENIED";

    /**
     * 检查权限
     * @param permission String,申请的权限
     * @param callbackEvent int,回调事件的标识
     */
    public static void requestPermission(String permission,int callbackEvent) {
        // Wraps one permission in an array so the array overload does all the work.
        String[] permissions = { permission };
        requestPermission(permissions,callbackEvent);
    }
    public static void requestPermission(
            String permission,
            final int callbackEvent,
            final int callbackLuaFunc) {
        // The listener is registered before the request because the already-granted path posts its
        // event within requestPermission; registering afterwards could come too late for that
        // post.
        if(callbackLuaFunc > 0) {
            CallbackHelper.addCallback(callbackEvent,
                    new CallbackHelper.CallBackInterface() {
                @Override
                public void callback(int event, String data) {
                    JniCallback.callbackToLua(callbackLuaFunc,data);
                }
            });
        }
        requestPermission(permission,callbackEvent);
    }
    public static void requestPermission(String[] permissions,int callbackEvent) {
        AppActivity activity = AppActivity.getInstance();
        // Below API 23 permissions are granted at install time, so success is reported without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> deniedPermissions = getDeniedPermissions(activity,permissions);
            if (deniedPermissions.isEmpty()) {
                onPermissionGranted(callbackEvent);
            } else {
                // Only the missing permissions are requested. Because callbackEvent is the request
                // code, onRequestPermissionsResult later receives it as requestCode and posts to
                // the same event. If the request throws, PERMISSION_DENIED is posted at once.
                String[] permissionsDenied = new String[deniedPermissions.size()];
                deniedPermissions.toArray(permissionsDenied);
                try {
                    ActivityCompat.requestPermissions(activity,
                            permissionsDenied, callbackEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                    onPermissionDenied(callbackEvent);
                }
            }
        } else {
            onPermissionGranted(callbackEvent);
        }
    }

    public static void requestPermissionByPermissionDesc(
            String permissionsDesc,
            final int callbackEvent,
            final int callbackLuaFunc) {
        String[] permissions = null;
        if (!TextUtils.isEmpty(permissionsDesc)) {
            // Splits on commas with no trimming, so "a, b" gives "a" and " b". An input of ","
            // splits to an empty array, since trailing empty strings are dropped, and takes the
            // FORMAT_ERROR path.
            permissions = permissionsDesc.split(",");
        }//end of if

        if (null == permissions || permissions.length <= 0) {
            // FORMAT_ERROR goes straight to callbackLuaFunc without the >0 check used below, and
            // nothing is posted for callbackEvent.
            JniCallback.callbackToLua(callbackLuaFunc,"FORMAT_ERROR");
            return;
        }//end of if

        if(callbackLuaFunc > 0) {
            CallbackHelper.addCallback(callbackEvent,
                    new CallbackHelper.CallBackInterface() {
                        @Override
                        public void callback(int event, String data) {
                            JniCallback.callbackToLua(callbackLuaFunc,data);
                        }
                    });
        }
        requestPermission(permissions,callbackEvent);
    }

    /**
     * Any result other than PERMISSION_GRANTED, including PermissionChecker's app-op denial,
     * counts as denied. If a check throws partway, for example with a null context, the denials
     * collected so far are returned.
     */
    public static List<String> getDeniedPermissions(Context ctx,String... permissions) {
        List<String> denies = new ArrayList<String>();
        try {
            for (String perm : permissions) {
                if (PermissionChecker.checkSelfPermission(ctx,perm) != PackageManager.PERMISSION_GRANTED) {
                    denies.add(perm);
                }//end of if
            }//end of for
        } catch (Exception e) {
            e.printStackTrace();
        }
        return denies;
    }//end of getDeniedPermissions

    /**
     * 当权限获取成功后的回调（权限全部授予的回调）
     * @param callbackId int,授予时的事件回调
     */
    public static void onPermissionGranted(int callbackId) {
        CallbackHelper.postEvent(callbackId,PERMISSION_FLAG_GRANTED);
    }//end of onPermissionGranted

    /**
     * 当权限获取失败后的回调（一个权限未被授予或请求弹框被取消，或授予但在多次提示不再授予，都会回调）
     * @param callbackId int ,授予时的事件回调
     */
    public static void onPermissionDenied(int callbackId) {
        CallbackHelper.postEvent(callbackId,PERMISSION_FLAG_DENIED);
    }//end of onPermissionDenied

    /**
     * Any PERMISSION_DENIED fails the check, and so does an empty array (an interrupted request).
     */
    public static boolean isGrantedResult(int... grantResults) {
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so {0, 0} gives true and {0, -1}
        // gives false.
        boolean isOK = grantResults.length > 0;
        for (int granted : grantResults) {
            if (granted == PackageManager.PERMISSION_DENIED) {
                isOK = false;
                break;
            }
        }
        return isOK;
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permissions array is not consulted; the outcome depends only on grantResults, and
        // requestCode is reused as the callback id.
        if (isGrantedResult(grantResults)) {
            onPermissionGranted(requestCode);
        } else {
            onPermissionDenied(requestCode);
        }//end of if&else
    }

    public static int getRomType() {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return -1;
        }//end of if

        // The result is the enum ordinal, so reordering the ROM enum changes the numbers callers
        // receive. -1 means there was no usable activity.
        return RomIdentifier.getRomType(activity).ordinal();
    }

    public static boolean isGPSOpen() {
        return GPSHelper.isOPen(AppActivity.getInstance());
    }

    /**
     * Calls GPSHelper, then always opens the location settings screen with request code 0 and
     * returns true regardless of the outcome.
     */
    public static boolean openGPS() {
        GPSHelper.openGPS(AppActivity.getInstance());
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        AppActivity.getInstance().startActivityForResult(intent,0);
        return true;
    }

    public static void openSettingActivity() {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return;
        }//end of if

        Intent intent = new Intent();
        // Several cases below replace this intent entirely, so this flag and packageName survive
        // only in the cases that keep it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String packageName = activity.getApplicationContext().getPackageName();//包名
        ROMInfo romInfo = RomIdentifier.getRomInfo(activity);
        switch (romInfo.getRom()) {
            case MIUI: {
                String miui_rom_version_name = romInfo.getVersion();
                int miui_rom_version_code = romInfo.getBaseVersion();

                // The first test wins: a base version of 7 selects the older editor even if the
                // version name is "V8". A name other than V6–V9 together with a base version below
                // 6 falls back to app details.
                if ("V6".equalsIgnoreCase(miui_rom_version_name)
                        || "V7".equalsIgnoreCase(miui_rom_version_name)
                        || 6 == miui_rom_version_code
                        || 7 == miui_rom_version_code
                ) {//end of if
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", packageName);
                }//end of if
                else if ("V8".equalsIgnoreCase(miui_rom_version_name)
                        || "V9".equalsIgnoreCase(miui_rom_version_name)
                        || miui_rom_version_code >= 8
                ) {//end of if
                    intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                    intent.setClassName("com.miui.securitycenter",
                            "com.miui.permcenter.permissions.PermissionsEditorActivity");
                    intent.putExtra("extra_pkgname", packageName);
                } else {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            .setData(Uri.parse("package:" + packageName))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }//end of if - else

            }//end of case
            break;
            case EMUI: {
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName("com.huawei.systemmanager",
                        "com.huawei.permissionmanager.ui.MainActivity"));
            }//end of case
            break;
            case Flyme: {
                intent.setAction("com.meizu.safe.security.SHOW_APPSEC");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("packageName", packageName);
            }//end of case
            break;
            case ColorOS: {
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.permission.PermissionManagerActivity"));
            }//end of case
            break;
            case EUI: {
                intent.putExtra("packageName", packageName);
                intent.setComponent(new ComponentName("com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.PermissionAndApps"));
            }//end of case
            break;
            case LG: {
                intent.setAction("android.intent.action.MAIN");
                intent.putExtra("packageName", packageName);
                intent.setComponent(
                        new ComponentName("com.android.settings",
                                "com.android.settings.Settings$AccessLockSummaryActivity"));
            }//end of case
            break;
            case Sony:
                intent.putExtra("packageName", packageName);
                intent.setComponent(
                        new ComponentName("com.sonymobile.cta",
                                "com.sonymobile.cta.SomcCTAMainActivity"));
                break;
            case SamSung:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.parse("package:" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            // This case has no break and continues into default, which replaces the intent with an
            // identical app-details intent.
            case SmartisanOS: {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.parse("package:" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }//end of case
            default:
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.parse("package:" + packageName))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
        }//end of switch
        try {
            // A vendor component that does not exist on the device makes startActivity throw, and
            // the generic app-details screen is opened instead.
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetailsSettingsActivity(packageName);
        }//end of try & catch

    }//end of openSettingActivity

    public static void openAppDetailsSettingsActivity() {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return;
        }//end of if
        openAppDetailsSettingsActivity(activity.getApplicationContext().getPackageName());
    }//end of openAppDetailsSettingsActivity

    public static void openAppDetailsSettingsActivity(String packageName) {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return;
        }//end of if

        // An empty or null name falls back to this app's own package.
        if (TextUtils.isEmpty(packageName)) {
            packageName = activity.getApplicationContext().getPackageName();
        }//end of if

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.parse("package:" + packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }//end of try & catch
    }//end of openAppDetailsSettingsActivity

    public static boolean isApplicationEnabled(String packageName) {
        AppActivity activity = AppActivity.getInstance();
        if (activity == null || activity.isFinishing()) {
            return false;
        }//end of if

        int state = 0;
        try {
            // getApplicationEnabledSetting throws IllegalArgumentException for an unknown package,
            // so a package that is not installed returns false.
            state = activity.getPackageManager().getApplicationEnabledSetting(packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // DEFAULT and ENABLED count as enabled; the three disabled states, including
        // DISABLED_UNTIL_USED, count as not enabled.
        return (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
                && (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)
                && (state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)
                ;
    }//end of isApplicationEnabled

    public static boolean checkNotificationPermission() {
        AppActivity activity = AppActivity.getInstance();

        // From API 33 the notification permission is a runtime permission, so it is checked
        // directly. Below that the app can only ask whether the user has turned notifications off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d(TAG, "Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU");
            if(ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED){
                Log.d(TAG, "FCM SDK (and your app) can post notifications");
                return true;
            } else {
                Log.d(TAG, "Directly ask for the permission");
                return false;
            }
        } else {
            Log.d(TAG, "Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU");

            boolean areNotificationsEnabled =
                    NotificationManagerCompat.from(activity).areNotificationsEnabled();
            Log.d(TAG, "AreNotificationsEnabled: " + areNotificationsEnabled);

            return areNotificationsEnabled;
        }
    }//end of checkNotificationPermission

    public static void askNotificationPermission() {
        AppActivity activity = AppActivity.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.d(TAG, "Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU");
            if (ActivityCompat.checkSelfPermission(activity,
                    android.Manifest.permission.POST_NOTIFICATIONS) !=
                    PackageManager.PERMISSION_GRANTED) {
                // This request uses a fixed code, not a caller-supplied callback event, so it
                // posts to no event that a caller registered.
                ActivityCompat.requestPermissions(activity,
                        new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 111);
                Log.d(TAG, "Directly ask for the permission");

            }
        } else {
            Log.d(TAG, "Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU");

            boolean areNotificationsEnabled =
                    NotificationManagerCompat.from(activity).areNotificationsEnabled();
            if (!areNotificationsEnabled) {
                // Below API 33 notifications cannot be requested at runtime, so the app's
                // notification settings screen is opened instead. The package is passed under the
                // older "app_package" and "app_uid" keys and under the EXTRA_APP_PACKAGE key, so
                // the settings screen can find it under any of these keys.
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                intent.putExtra("android.provider.extra.APP_PACKAGE",
                        activity.getPackageName());
                activity.startActivity(intent);
            } else {
                Log.d(TAG, "FCM SDK (and your app) can post notifications");
            }
        }
    }//end of askNotificationPermission

}//end of PermissionHelper
