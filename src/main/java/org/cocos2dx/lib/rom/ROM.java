package org.cocos2dx.lib.rom;

/**
 * The ROMs told apart. PermissionHelper.getRomType answers with the ordinal, so the order is
 * kept; Other stands for any ROM not named.
 */
public enum ROM {
    MIUI,
    EMUI,
    Flyme,
    ColorOS,
    EUI,
    LG,
    Sony,
    SamSung,
    SmartisanOS,
    Other
}
