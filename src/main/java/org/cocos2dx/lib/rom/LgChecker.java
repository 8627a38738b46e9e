/*
 * Tells RomIdentifier how to spot LG's ROM: the LG maker name, two launcher package names for
 * Checker, and a property check that returns null when unset.
 */
package org.cocos2dx.lib.rom;

/**
 * LG UX (LG), versioned by ro.lge.swversion.
 */
class LgChecker extends Checker {

    @Override
    protected String getManufacturer() {
        return ManufacturerList.LG;
    }

    @Override
    protected String[] getAppList() {
        return new String[]{"com.lge.launcher2", "com.lge.launcher3"};
    }

    @Override
    public ROM getRom() {
        return ROM.LG;
    }

    /**
     * Confirmed by ro.lge.swversion.
     */
    @Override
    public ROMInfo checkBuildProp(RomProperties prop) {
        String version = prop.getProperty("ro.lge.swversion");
        if (version == null) {
            return null;
        }
        // The base version is the first run of digits in the value, or 0 if there is none.
        return new ROMInfo(ROM.LG, version);
    }
}
