package org.cocos2dx.lib.rom;

/**
 * Flyme (Meizu), e.g. ro.build.display.id "Flyme 8.0.5.0A".
 */
class FlymeChecker extends Checker {

    @Override
    protected String getManufacturer() {
        return ManufacturerList.MEIZU;
    }

    @Override
    protected String[] getAppList() {
        return new String[]{"com.meizu.safe", "com.meizu.flyme.launcher", "com.meizu.mstore"};
    }

    @Override
    public ROM getRom() {
        return ROM.Flyme;
    }

    /**
     * Every ROM has ro.build.display.id, so only one naming Flyme confirms it.
     */
    @Override
    public ROMInfo checkBuildProp(RomProperties prop) {
        String displayId = prop.getProperty("ro.build.display.id");
        if (displayId == null || !displayId.toLowerCase().contains("flyme")) {
            return null;
        }
        return new ROMInfo(ROM.Flyme, displayId);
    }
}
