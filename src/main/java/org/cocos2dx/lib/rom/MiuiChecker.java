/*
 * Tells RomIdentifier how to spot MIUI: the Xiaomi maker name and three package names it hands to
 * Checker, plus a property check that returns null when unset.
 */
package org.cocos2dx.lib.rom;

/**
 * MIUI (Xiaomi), e.g. ro.miui.ui.version.name "V12".
 */
class MiuiChecker extends Checker {

    @Override
    protected String getManufacturer() {
        return ManufacturerList.XIAOMI;
    }

    @Override
    protected String[] getAppList() {
        return new String[]{"com.miui.home", "com.miui.securitycenter", "com.xiaomi.market"};
    }

    @Override
    public ROM getRom() {
        return ROM.MIUI;
    }

    /**
     * Confirmed by ro.miui.ui.version.name.
     */
    @Override
    public ROMInfo checkBuildProp(RomProperties prop) {
        String version = prop.getProperty("ro.miui.ui.version.name");
        if (version == null) {
            return null;
        }
        // "V12" gives base version 12, because ROMInfo reads the whole run of digits.
        return new ROMInfo(ROM.MIUI, version);
    }
}
