/*
 * Tells RomIdentifier how to spot EUI: the LeTV maker name and a single package name it hands to
 * Checker, plus a property check.
 */
package org.cocos2dx.lib.rom;

/**
 * EUI (LeTV), e.g. ro.letv.release.version "5.8.001S".
 */
class EuiChecker extends Checker {

    @Override
    protected String getManufacturer() {
        return ManufacturerList.LETV;
    }

    @Override
    protected String[] getAppList() {
        return new String[]{"com.letv.android.letvsafe"};
    }

    @Override
    public ROM getRom() {
        return ROM.EUI;
    }

    /**
     * Confirmed by ro.letv.release.version.
     */
    @Override
    public ROMInfo checkBuildProp(RomProperties prop) {
        String version = prop.getProperty("ro.letv.release.version");
        if (version == null) {
            return null;
        }
        // From "5.8.001S" the base version becomes 5; the trailing letter is never reached.
        return new ROMInfo(ROM.EUI, version);
    }
}
