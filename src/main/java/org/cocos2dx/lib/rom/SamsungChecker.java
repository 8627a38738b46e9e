/*
 * Tells RomIdentifier how to spot One UI: Samsung's maker name, two package names, and a check
 * that turns the numeric property into a dotted version name.
 */
package org.cocos2dx.lib.rom;

/**
 * One UI (Samsung): ro.build.version.oneui holds e.g. 40100 for One UI 4.1.
 */
class SamsungChecker extends Checker {

    @Override
    protected String getManufacturer() {
        return ManufacturerList.SAMSUNG;
    }

    @Override
    protected String[] getAppList() {
        return new String[]{"com.sec.android.app.launcher", "com.sec.android.app.samsungapps"};
    }

    @Override
    public ROM getRom() {
        return ROM.SamSung;
    }

    /**
     * The version name is made "4.1" from 40100.
     */
    @Override
    public ROMInfo checkBuildProp(RomProperties prop) {
        String code = prop.getProperty("ro.build.version.oneui");
        if (code == null) {
            return null;
        }
        try {
            int value = Integer.parseInt(code.trim());
            // 40100/10000 is 4 and 40100/100%100 is 1, giving "4.1" with base 4; the last two
            // digits are dropped.
            return new ROMInfo(ROM.SamSung, (value / 10000) + "." + (value / 100 % 100));
        } catch (NumberFormatException e) {
            // A value that is not an integer is kept unchanged.
            return new ROMInfo(ROM.SamSung, code);
        }
    }
}
