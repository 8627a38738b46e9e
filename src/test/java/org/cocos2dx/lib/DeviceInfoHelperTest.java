/*
 * Robolectric tests of the pseudo ID: a random string kept in three files (internal storage plus
 * hidden files in external storage and Documents), combined with a system-info hash into a UUID.
 * They check that it stays stable, answers Lua only after the permission result, and that the
 * device ID comes from android_id.
 */
package org.cocos2dx.lib;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.cocos2dx.lib.DeviceInfoHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.cocos2dx.lua.AppTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class DeviceInfoHelperTest extends AppTestBase {

    private File[] copies() {
        // The order matters, because the tests read the random value from index 0, the internal
        // copy.
        return new File[] {activity.getFileStreamPath("jxid.bin"),
                new File(Environment.getExternalStorageDirectory(), ".jxid.bin"),
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), ".idjx.bin")};
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()));
    }

    private static String pseudoId(String random) {
        // Rebuilds the expected ID: the high bits come from the system-info hash and the low bits
        // from the random string's hash, both int hashes widened to long.
        return new UUID(getUUIDFromSystemInfo().hashCode(), random.hashCode()).toString();
    }

    @Test
    public void idWithoutPermissionIsKeptInThreeCopies() throws Exception {
        String id = getUniquePseudoIDWithoutPermission();
        // A second call must not make a new random value.
        assertEquals(id, getUniquePseudoIDWithoutPermission());
        File[] c = copies();
        String random = read(c[0]);
        assertEquals(pseudoId(random), id);
        for (File f : c) {
            assertEquals(random, read(f));
        }
        // the Documents copy alone restores the id and the other two copies
        c[0].delete();
        c[1].delete();
        assertEquals(id, getUniquePseudoIDWithoutPermission());
        assertEquals(random, read(c[0]));
        assertEquals(random, read(c[1]));
    }

    @Test
    public void pseudoIdAnswersLuaAfterPermissionResult() throws Exception {
        getUniquePseudoID(21);
        // Nothing reaches Lua until the permission result arrives.
        assertNull(luaAnswer(21));
        ShadowActivity.PermissionsRequest r = shadowOf(activity).getLastRequestedPermission();
        // The permissions are granted on the shadow before the result is delivered, so the file
        // writes can succeed.
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[] {PERMISSION_GRANTED});
        File[] c = copies();
        String random = read(c[0]);
        assertEquals(pseudoId(random), luaAnswer(21));
        for (File f : c) {
            assertEquals(random, read(f));
        }
        // Now that access is held, a further request answers at once with the same ID.
        getUniquePseudoID(22);
        assertEquals(luaAnswer(21), luaAnswer(22));
    }

    @Test
    public void deviceIdIsStable() {
        // Robolectric keeps Settings.System apart; a device forwards System's android_id to Secure
        Settings.System.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        String id = NativeFuncHelper.getDeviceId();
        // The low 64 bits hold the hash of android_id.
        assertEquals("a1b2".hashCode(), UUID.fromString(id).getLeastSignificantBits());
        assertEquals(id, NativeFuncHelper.getDeviceId());
    }
}
