/*
 * Tells RomIdentifier how to spot ColorOS: the OPPO maker name and three package names it hands to
 * Checker, plus a property check that returns null when the property is absent.
 */
package org.cocos2dx.lib.rom;

/**
 * ColorOS (OPPO), e.g. ro.build.version.opporom "V7.1".
 */
class ColorOsChecker extends Checker {

    @Override
    protected String getManufacturer() {
        return ManufacturerList.OPPO;
    }

    @Override
    protected String[] getAppList() {
        return new String[]{"com.coloros.safecenter", "com.oppo.launcher", "com.oppo.market"};
    }

    @Override
    public ROM getRom() {
        return ROM.ColorOS;
    }

    /**
     * Confirmed by ro.build.version.opporom.
     */
    @Override
    public ROMInfo checkBuildProp(RomProperties prop) {
        String version = prop.getProperty("ro.build.version.opporom");
        if (version == null) {
            return null;
        }
        // From "V7.1", ROMInfo takes 7 as the base version.
        return new ROMInfo(ROM.ColorOS, version);
    }
}
