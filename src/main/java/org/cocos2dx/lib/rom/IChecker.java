/*
 * Contract for a ROM detector: match by manufacturer name, by installed apps or by a set of app
 * names, and turn build properties into ROM info.
 */
package org.cocos2dx.lib.rom;

import android.content.Context;

import java.util.Set;

/**
 * ROM checker 接口
 */
public interface IChecker {
    boolean checkApplication(Context context);

    boolean checkApplication(Set<String> appSet);

    boolean checkManufacturer(String manufacturer);

    ROM getRom();

    ROMInfo checkBuildProp(RomProperties prop) throws Exception;
}
