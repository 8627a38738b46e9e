/*
 * Tells RomIdentifier how to spot EMUI: the Huawei maker name and three package names it hands to
 * Checker, plus a property check that returns null when the property is absent.
 */
package org.cocos2dx.lib.rom;

/**
 * EMUI (Huawei), e.g. ro.build.version.emui "EmotionUI_9.1.0".
 */
class EmuiChecker extends Checker {

    @Override
    protected String getManufacturer() {
        return ManufacturerList.HUAWEI;
    }

    @Override
    protected String[] getAppList() {
        return new String[]{"com.huawei.systemmanager", "com.huawei.android.launcher", "com.huawei.appmarket"};
    }

    @Override
    public ROM getRom() {
        return ROM.EMUI;
    }

    /**
     * Confirmed by ro.build.version.emui.
     */
    @Override
    public ROMInfo checkBuildProp(RomProperties prop) {
        String version = prop.getProperty("ro.build.version.emui");
        if (version == null) {
            return null;
        }
        // From "EmotionUI_9.1.0", ROMInfo skips the leading letters and takes 9.
        return new ROMInfo(ROM.EMUI, version);
    }
}
