/*
 * Builds device identifiers and returns them directly or sends them to Lua through JniCallback.
 * One kind comes only from Build fields and the serial or Android ID. The other kind joins a hash
 * of Build fields with a random ID that is kept in three copies: an app-private file, a dot-file
 * at the external storage root, and a dot-file in the public Documents folder. The asynchronous
 * paths first register a handler in CallbackHelper under a fixed id and then request storage
 * permission with that id, so they continue only when a result string for that id is posted.
 * getUUIDFromRandomWithoutPermission does the same reads and writes synchronously.
 */
package org.cocos2dx.lib;

import android.Manifest.permission;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniCallback;

public class DeviceInfoHelper {
    private static final String TAG = DeviceInfoHelper.class.getName();

    /**
     * Under this id, the handler for initDeviceID is registered with the default one-shot
     * strategy, so each posted result uses it up.
     */
    private static final int REQUEST_PERMISSION_STORAGE_CODE = 11260914;

    /**
     * These are the ids for the load step and the later save step of getUUIDFromRandom.
     * Registering either id again replaces any handler that is still waiting under it.
     */
    private static final int FLAG_LOAD_RANDOM_UUID = 2004201642;
    private static final int FLAG_SAVE_RANDOM_UUID = 2004201643;

    /**
     * The same random ID is written under all three names: the first in app-private storage, the
     * other two at the external storage root and in Documents.
     */
    private static final String UUID_PRI_FILE_NAME = "jxid.bin";
    private static final String UUID_EXT_FILE_NAME = ".jxid.bin";
    private static final String UUID_DOC_FILE_NAME = ".idjx.bin";

    private static final String[] PERMISSION_STORAGE = {
            permission.READ_EXTERNAL_STORAGE,
            permission.WRITE_EXTERNAL_STORAGE
    };

    private static String savedUUID = null;
    /**
     * The handler is registered before the permission request is made. A denied permission, or an
     * exception in the ID steps, sends an empty string to Lua instead of an ID.
     */
    public static void initDeviceID(final int callbackId){
        CallbackHelper.addCallback(REQUEST_PERMISSION_STORAGE_CODE, new CallbackHelper.CallBackInterface() {
            @Override
            public void callback(int flag, String data) {
                // The comparison ignores case. Any other string, including null, counts as a
                // denial.
                if("PERMISSION_GRANTED".equalsIgnoreCase(data)){
                    try {
                        // On Android 10 and later, MediaDownload.insertFile runs first; if it
                        // throws, GuidUtil is not reached and Lua gets the empty string.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            MediaDownload.insertFile(AppActivity.getInstance(), "iebhgknw");
                        String myId = GuidUtil.createGUID(AppActivity.getInstance());
                        savedUUID = myId;
                        Log.e(TAG, "initDeviceID: " + myId);
                        JniCallback.callbackToLua(callbackId, myId);
                    } catch (Exception e) {
                        e.printStackTrace();
                        JniCallback.callbackToLua(callbackId, "");
                    }
                } else{
                    JniCallback.callbackToLua(callbackId, "");
                }
            }
        });
        // Read and write storage permission are requested together under
        // REQUEST_PERMISSION_STORAGE_CODE.
        PermissionHelper.requestPermission(PERMISSION_STORAGE, REQUEST_PERMISSION_STORAGE_CODE);
    }


    public static String getDeviceModel(){
        return Build.MODEL;
    }

    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns and logs the value from getUniquePsuedoID, which is empty when there is no activity.
     */
    public static String getDeviceId(){
        String uniquePsuedoID = getUniquePsuedoID();
        Log.i(TAG, uniquePsuedoID);
        return uniquePsuedoID;
    }

    /**
     * Receives a finished ID string in the asynchronous getUUIDFromRandom and getUniquePseudoID
     * paths.
     */
    public interface CallBackInterface{
        void callback(String uuid);
    }
    /**
     * The result arrives only after getUUIDFromRandom supplies the random ID. That may wait for
     * permission results, and it never arrives when there is no activity.
     */
    public static void getUniquePseudoID(final CallBackInterface callback){
        getUUIDFromRandom(new CallBackInterface() {
            @Override
            public void callback(String randomId) {

                // 从系统信息获取LongId
                String systemInfoId = DeviceInfoHelper.getUUIDFromSystemInfo();
                // String.hashCode returns an int, and widening it to long sign-extends it. A hash
                // of -5 becomes 0xFFFFFFFFFFFFFFFB and a hash of 5 becomes 0x0000000000000005, so
                // the top 32 bits of each UUID half are all zeros or all ones.
                long longId1 = systemInfoId.hashCode();

                // 从存储的LongId获取
                long longId2 = randomId.hashCode();

                // 拼接ID
                String uuid = new UUID(longId1, longId2).toString();
                callback.callback(uuid);
            }
        });
    }

    /**
     * Lua entry point: it sends the combined ID to Lua under callbackId once the ID is ready.
     */
    public static void getUniquePseudoID(final int callbackId){
        getUniquePseudoID(new CallBackInterface() {
            @Override
            public void callback(String uuid) {
                JniCallback.callbackToLua(callbackId, uuid);
            }
        });
    }

    /**
     * Uses the same combination as the callback form but gets the random part synchronously. The
     * two forms give the same value whenever they read the same stored random ID.
     */
    public static String getUniquePseudoIDWithoutPermission(){
        // 从系统信息获取LongId
        String systemInfoId = DeviceInfoHelper.getUUIDFromSystemInfo();
        long longId1 = systemInfoId.hashCode();

        // 从存储的LongId获取
        String saveId = getUUIDFromRandomWithoutPermission();
        long longId2 = saveId.hashCode();

        // 拼接ID
        String uuid = new UUID(longId1, longId2).toString();

        return uuid;
    }

    /**
     * Joins thirteen Build fields with no separators and hashes the default-charset bytes into a
     * name-based (MD5, version 3) UUID. The result stays the same for a given build, and builds
     * whose joined strings match give the same UUID.
     */
    public static String getUUIDFromSystemInfo() {
        String m_szDevIDShort = Build.BOARD
                + Build.BRAND
                + Build.CPU_ABI
                + Build.DEVICE
                + Build.DISPLAY
                + Build.HOST
                + Build.ID
                + Build.MANUFACTURER
                + Build.MODEL
                + Build.PRODUCT
                + Build.TAGS
                + Build.TYPE
                + Build.USER;
        // 由硬件信息拼接的字符串生成UUID
        return UUID.nameUUIDFromBytes(m_szDevIDShort.getBytes()).toString();
    }

    /**
     * Returns an empty string when there is no activity, because the Android ID lookup below needs
     * the activity's content resolver.
     */
    public static String getUniquePsuedoID() {
        if(AppActivity.getInstance()==null){
            return "";
        }
        // Each Build field adds only its length mod 10 as one digit after "35", giving 15
        // characters. For example, a 12-character BOARD adds "2" and a 7-character MODEL adds "7".
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
                + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
                + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
                + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
                + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
                + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
                + (Build.USER.length() % 10);

        Log.d(TAG, "getUniquePsuedoID: m_szDevIDShort:"+m_szDevIDShort);
        String serial = null;
        try {
            serial = Build.SERIAL;
            // A null or "unknown" serial, or any exception while reading it, becomes the marker
            // "serial", which sends the code to the Android ID lookup.
            if(serial == null || serial.equals("unknown"))
                serial = "serial";
        } catch (Exception exception) {
            serial = "serial"; // 随便一个初始化
        }
        // A device whose real serial is the string "serial" also takes this path.
        if(serial.equals("serial")){
            serial = Settings.System.getString(
                    AppActivity.getInstance().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        Log.d(TAG, "getUniquePsuedoID: serial:"+serial);


        // As in getUniquePseudoID, the two int hashes are sign-extended into the two 64-bit halves
        // of the UUID.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * Reads the private file first and, if it holds an ID, hands that ID over at once. Otherwise
     * it waits for read permission, tries the external copies, creates an ID if none is found,
     * stores it privately and hands it over. Both branches then ask for write permission to copy
     * the ID outward. If there is no activity, the method returns without ever calling callback.
     */
    public static void getUUIDFromRandom(final CallBackInterface callback){
        // 读取内部存储，判断ID是否已经存在
        AppActivity activity = AppActivity.getInstance();
        if(activity == null)
            return;

        boolean isPriExist = false;
        FileInputStream stream;
        String randomId = null;

        // 首先读取存储在应用内部的ID
        try {
            stream = activity.openFileInput(UUID_PRI_FILE_NAME);
            // available() sizes the buffer and a single read fills it. An empty file reads 0 bytes
            // and counts as absent, which sends the code to the permission branch.
            byte[] bytes = new byte[stream.available()];
            if (stream.read(bytes) > 0) {
                randomId = EncodingUtils.getString(bytes, "UTF-8");
                isPriExist = true;
            }
            if(stream!=null){
                stream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // When the private file has an ID, the callback gets it synchronously, before any
        // permission request is made.
        if(isPriExist) {
            callback.callback(randomId);

            // 获得写权限后，同步保存到外部存储和文档目录
            final String finalRandomId = randomId;
            // This handler overwrites both external copies, even if they already hold the same ID.
            CallbackHelper.addCallback(FLAG_SAVE_RANDOM_UUID, new CallbackHelper.CallBackInterface() {
                @Override
                public void callback(int flag, String data) {
                    if("PERMISSION_GRANTED".equalsIgnoreCase(data)) {
                        try {
                            String sdcardDir = Environment.getExternalStorageDirectory().toString();
                            FileOutputStream stream = new FileOutputStream(sdcardDir + "/" + UUID_EXT_FILE_NAME);
                            stream.write(finalRandomId.getBytes());
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        File docDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                        // mkdirs creates the Documents folder when it is missing. If that fails,
                        // only the root copy can be written.
                        if (docDir.exists() || docDir.mkdirs()) {
                            try {
                                FileOutputStream stream = new FileOutputStream(docDir.getAbsolutePath() + "/" + UUID_DOC_FILE_NAME);
                                stream.write(finalRandomId.getBytes());
                                stream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
            // Only write permission is requested here, because the ID was already read from
            // private storage.
            PermissionHelper.requestPermission(permission.WRITE_EXTERNAL_STORAGE, FLAG_SAVE_RANDOM_UUID);
        } else {
            // 内部不存在时，获得读权限后从外部存储和文档目录读取
            CallbackHelper.addCallback(FLAG_LOAD_RANDOM_UUID, new CallbackHelper.CallBackInterface() {
                @Override
                public void callback(int flag, String data) {
                    boolean isExtExist = false;
                    boolean isDocExist = false;
                    FileInputStream stream;
                    int readLen;
                    String randomId = null;

                    // On a denial, no external file is read. A fresh ID is then made and stored
                    // even if an external copy exists.
                    if("PERMISSION_GRANTED".equalsIgnoreCase(data)) {
                        // 其次尝试从外部存储获取
                        try {
                            String sdcardDir = Environment.getExternalStorageDirectory().toString();
                            stream = new FileInputStream(sdcardDir + "/" + UUID_EXT_FILE_NAME);
                            byte[] bytes = new byte[stream.available()];
                            readLen = stream.read(bytes);
                            if (readLen > 0) {
                                randomId = EncodingUtils.getString(bytes, "UTF-8");
                                isExtExist = true;
                            }
                            if(stream!=null){
                                stream.close();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // 读取系统文档目录
                        if(!isExtExist) {
                            File docDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                            if (docDir.exists()) {
                                try {
                                    stream = new FileInputStream(docDir.getAbsolutePath() + "/" + UUID_DOC_FILE_NAME);
                                    byte[] bytes = new byte[stream.available()];
                                    readLen = stream.read(bytes);
                                    if (readLen > 0) {
                                        randomId = EncodingUtils.getString(bytes, "UTF-8");
                                        isDocExist = true;
                                    }
                                    if(stream!=null){
                                        stream.close();
                                    }
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // 生成随机UUID
                    randomId = (randomId!=null)?randomId:UUID.randomUUID().toString();

                    // 保存到应用内部
                    try {
                        // The chosen ID, either found or a newly made UUID string with dashes,
                        // goes to the private file so later calls take the fast path. A failed
                        // write is only logged, and the callback still gets the ID.
                        FileOutputStream fos = AppActivity.getInstance().openFileOutput(UUID_PRI_FILE_NAME, Context.MODE_PRIVATE);
                        fos.write(randomId.getBytes());
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The callback runs before write permission is requested, so callers get the
                    // ID whether or not it is later copied outward.
                    callback.callback(randomId);

                    // 获得写权限后，保存到尚未存在ID的外部位置
                    final boolean extExist = isExtExist;
                    final boolean docExist = isDocExist;
                    final String finalRandomId = randomId;
                    CallbackHelper.addCallback(FLAG_SAVE_RANDOM_UUID, new CallbackHelper.CallBackInterface() {
                        @Override
                        public void callback(int flag, String data) {
                            if("PERMISSION_GRANTED".equalsIgnoreCase(data)) {
                                if (!extExist) {
                                    try {
                                        String sdcardDir = Environment.getExternalStorageDirectory().toString();
                                        FileOutputStream stream = new FileOutputStream(sdcardDir + "/" + UUID_EXT_FILE_NAME);
                                        stream.write(finalRandomId.getBytes());
                                        stream.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                if (!docExist) {
                                    File docDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                                    if (docDir.exists() || docDir.mkdirs()) {
                                        try {
                                            FileOutputStream stream = new FileOutputStream(docDir.getAbsolutePath() + "/" + UUID_DOC_FILE_NAME);
                                            stream.write(finalRandomId.getBytes());
                                            stream.close();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // Registering FLAG_SAVE_RANDOM_UUID here replaces any earlier save handler
                    // still waiting under that id.
                    PermissionHelper.requestPermission(permission.WRITE_EXTERNAL_STORAGE, FLAG_SAVE_RANDOM_UUID);
                }
            });
            // Everything after this request, including creating and storing the ID, runs inside
            // the handler, so no ID is produced until a result is posted for
            // FLAG_LOAD_RANDOM_UUID.
            PermissionHelper.requestPermission(permission.READ_EXTERNAL_STORAGE, FLAG_LOAD_RANDOM_UUID);
        }
    }

    /**
     * Reads the private, root and Documents copies in that order and stops at the first one that
     * returns bytes. It creates an ID if none is found and writes it to every place where it was
     * not found, without asking for permission. Each failure is only logged, and "" is returned
     * when there is no activity.
     */
    public static String getUUIDFromRandomWithoutPermission(){
        // 读取内部存储，判断ID是否已经存在
        AppActivity activity = AppActivity.getInstance();
        if(activity == null)
            return "";

        boolean isPriExist = false;
        boolean isExtExist = false;
        boolean isDocExist = false;
        FileInputStream stream;
        int readLen;
        String randomId = null;

        // 首先读取存储在应用内部的ID
        try {
            stream = activity.openFileInput(UUID_PRI_FILE_NAME);
            byte[] bytes = new byte[stream.available()];
            if (stream.read(bytes) > 0) {
                randomId = EncodingUtils.getString(bytes, "UTF-8");
                isPriExist = true;
            }
            if(stream!=null){
                stream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        // 其次尝试从外部存储获取
        if(!isPriExist){
            try {
                String sdcardDir = Environment.getExternalStorageDirectory().toString();
                stream = new FileInputStream(sdcardDir + "/" + UUID_EXT_FILE_NAME);
                byte[] bytes = new byte[stream.available()];
                readLen = stream.read(bytes);
                if (readLen > 0) {
                    randomId = EncodingUtils.getString(bytes, "UTF-8");
                    isExtExist = true;
                }
                if(stream!=null){
                    stream.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // 读取系统文档目录
        if(!isPriExist && !isExtExist) {
            File docDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            if (docDir.exists()) {
                try {
                    stream = new FileInputStream(docDir.getAbsolutePath() + "/" + UUID_DOC_FILE_NAME);
                    byte[] bytes = new byte[stream.available()];
                    readLen = stream.read(bytes);
                    if (readLen > 0) {
                        randomId = EncodingUtils.getString(bytes, "UTF-8");
                        isDocExist = true;
                    }
                    if(stream!=null){
                        stream.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        // TextUtils.isEmpty treats both null and "" as missing. A copy that was read is never
        // empty here, because only reads that return bytes set randomId.
        boolean isNewCreate = TextUtils.isEmpty(randomId);

        if(isNewCreate) {
            // 生成随机UUID
            try {
                // Removing the dashes turns the 36-character 8-4-4-4-12 form into 32 hex
                // characters.
                randomId = UUID.randomUUID().toString();
                if(!TextUtils.isEmpty(randomId)){
                    randomId = randomId.replace("-","");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // If no UUID could be made, the current time in milliseconds is used as a decimal
            // string.
            if(TextUtils.isEmpty(randomId)){
                randomId = String.valueOf(System.currentTimeMillis());
            }
        }


        // 保存到应用内部
        if(!isPriExist) {
            try {
                FileOutputStream fos = activity.openFileOutput(UUID_PRI_FILE_NAME, Context.MODE_PRIVATE);
                fos.write(randomId.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 保存到外部存储
        if (!isExtExist) {
            try {
                String sdcardDir = Environment.getExternalStorageDirectory().toString();
                FileOutputStream fos = new FileOutputStream(sdcardDir + "/" + UUID_EXT_FILE_NAME);
                fos.write(randomId.getBytes());
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isDocExist) {
            File docDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            if (docDir.exists() || docDir.mkdirs()) {
                try {
                    FileOutputStream fos = new FileOutputStream(docDir.getAbsolutePath() + "/" + UUID_DOC_FILE_NAME);
                    fos.write(randomId.getBytes());
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }



        return randomId;
    }
}
