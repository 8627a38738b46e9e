package org.cocos2dx.lib.rom;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Tells which ROM the phone runs: first by maker and build properties, then by the ROMs' system
 * apps. Asked afresh each time.
 */
public class RomIdentifier {
    private static final String TAG = RomIdentifier.class.getName();

    private static final IChecker[] CHECKERS = {
            new MiuiChecker(),
            new EmuiChecker(),
            new FlymeChecker(),
            new ColorOsChecker(),
            new EuiChecker(),
            new LgChecker(),
            new SonyChecker(),
            new SamsungChecker(),
            new SmartisanChecker(),
    };

    public static ROM getRomType(Context context) {
        return getRomInfo(context).getRom();
    }

    /**
     * The checker for Build.MANUFACTURER whose build properties confirm it; else the first whose
     * system apps are installed (version from its properties when there, else ""); else Other.
     */
    public static ROMInfo getRomInfo(Context context) {
        RomProperties prop = new RomProperties();
        String manufacturer = Build.MANUFACTURER;
        for (IChecker checker : CHECKERS) {
            if (checker.checkManufacturer(manufacturer)) {
                ROMInfo info = checkBuildProp(checker, prop);
                if (info != null) {
                    return info;
                }
            }
        }
        for (IChecker checker : CHECKERS) {
            if (checker.checkApplication(context)) {
                ROMInfo info = checkBuildProp(checker, prop);
                return info != null ? info : new ROMInfo(checker.getRom(), "");
            }
        }
        return new ROMInfo(ROM.Other, "");
    }

    private static ROMInfo checkBuildProp(IChecker checker, RomProperties prop) {
        try {
            return checker.checkBuildProp(prop);
        } catch (Exception e) {
            Log.e(TAG, "checkBuildProp: " + checker.getRom(), e);
            return null;
        }
    }
}
