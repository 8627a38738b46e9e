/*
 * Lowercase manufacturer name constants, visible only within this package, for checkers to return
 * or compare against.
 */
package org.cocos2dx.lib.rom;

/**
 * ROM ManufacturerList
 */
interface ManufacturerList {
    String SAMSUNG = "samsung";
    String YULONG = "yulong";
    String HUAWEI = "huawei";
    String ZTE = "zte";
    String OPPO = "oppo";
    String LG = "lg";
    String XIAOMI = "xiaomi";
    String LENOVO = "lenovo";
    String SONY = "sony";
    String LETV = "letv";
    String MEIZU = "meizu";
    String VIVO = "vivo";
    String AMIGO = "amigo";
}
