/*
 * Tells RomIdentifier how to spot Sony's ROM: the Sony maker name, two package names for Checker,
 * and a property check that returns null when unset.
 */
package org.cocos2dx.lib.rom;

/**
 * Xperia (Sony), versioned by ro.semc.version.sw.
 */
class SonyChecker extends Checker {

    @Override
    protected String getManufacturer() {
        return ManufacturerList.SONY;
    }

    @Override
    protected String[] getAppList() {
        return new String[]{"com.sonymobile.cta", "com.sonyericsson.home"};
    }

    @Override
    public ROM getRom() {
        return ROM.Sony;
    }

    /**
     * Confirmed by ro.semc.version.sw.
     */
    @Override
    public ROMInfo checkBuildProp(RomProperties prop) {
        String version = prop.getProperty("ro.semc.version.sw");
        if (version == null) {
            return null;
        }
        // The base version is the first run of digits in ro.semc.version.sw, or 0 if there is
        // none.
        return new ROMInfo(ROM.Sony, version);
    }
}
