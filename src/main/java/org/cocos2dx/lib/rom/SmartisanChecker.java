/*
 * Tells RomIdentifier how to spot Smartisan OS: a maker name written here directly, two package
 * names for Checker, and a property check that returns null when unset.
 */
package org.cocos2dx.lib.rom;

/**
 * Smartisan OS (Smartisan, a maker ManufacturerList lacks), e.g. ro.smartisan.version "6.6.5".
 */
class SmartisanChecker extends Checker {

    @Override
    protected String getManufacturer() {
        return "smartisan";
    }

    @Override
    protected String[] getAppList() {
        return new String[]{"com.smartisanos.launcher", "com.smartisanos.appstore"};
    }

    @Override
    public ROM getRom() {
        return ROM.SmartisanOS;
    }

    /**
     * Confirmed by ro.smartisan.version.
     */
    @Override
    public ROMInfo checkBuildProp(RomProperties prop) {
        String version = prop.getProperty("ro.smartisan.version");
        if (version == null) {
            return null;
        }
        // "6.6.5" yields base version 6, since only the first run of digits counts.
        return new ROMInfo(ROM.SmartisanOS, version);
    }
}
