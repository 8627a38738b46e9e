/*
 * Checks how PermissionHelper identifies the ROM from the Build manufacturer and system
 * properties, and which settings screen openSettingActivity then starts. A Xiaomi maker with a
 * MIUI version property leads to the security center's permission editor for this package. An
 * unknown maker gives Other and the standard app-details page. The checkers' checkApplication is
 * fed sets of installed package names and decides from how many of its own packages appear.
 */
package org.cocos2dx.lib.rom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import java.util.Arrays;
import java.util.HashSet;

import org.cocos2dx.lib.PermissionHelper;
import org.cocos2dx.lua.AppTestBase;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;

public class RomIdentifierTest extends AppTestBase {

    @Test
    public void miuiV12GivesMiuiAndItsPermissionEditor() {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V12");
        // getRomType returns the ROM enum's ordinal, not the enum itself.
        assertEquals(ROM.MIUI.ordinal(), PermissionHelper.getRomType());

        PermissionHelper.openSettingActivity();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.miui.securitycenter", started.getComponent().getPackageName());
        assertEquals("com.miui.permcenter.permissions.PermissionsEditorActivity", started.getComponent().getClassName());
        // The package whose permissions are edited travels in the extra_pkgname extra.
        assertEquals(activity.getPackageName(), started.getStringExtra("extra_pkgname"));
    }

    @Test
    public void unknownMakerGivesOtherAndAppDetails() {
        ShadowBuild.setManufacturer("Acme");
        assertEquals(ROM.Other.ordinal(), PermissionHelper.getRomType());

        PermissionHelper.openSettingActivity();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The fallback screen targets this package through a package: URI.
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }

    @Test
    public void checkApplicationNeedsHalfTheAppsRoundedUp() {
        // Packages that belong to another maker do not count toward a match. One MIUI package
        // beside an LG one fails, two MIUI packages pass, and one LG launcher is enough for
        // LgChecker.
        Checker miui = new MiuiChecker();
        assertFalse(miui.checkApplication(new HashSet<>(Arrays.asList("com.miui.home", "com.lge.launcher2"))));
        assertTrue(miui.checkApplication(new HashSet<>(Arrays.asList("com.miui.home", "com.xiaomi.market"))));
        assertTrue(new LgChecker().checkApplication(new HashSet<>(Arrays.asList("com.lge.launcher3"))));
    }
}
