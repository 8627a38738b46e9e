/*
 * Base class for manufacturer-specific ROM detectors. A subclass supplies a manufacturer string
 * and a package list, and the shared methods match against them: the manufacturer by
 * case-insensitive comparison, and the packages either through the live PackageManager or against
 * a set of package names gathered beforehand.
 */
package org.cocos2dx.lib.rom;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Set;

/**
 * Checker abstract class
 */
public abstract class Checker implements IChecker {

    @Override
    public boolean checkManufacturer(String manufacturer) {
        // The argument must be non-null, because the method is called on it.
        return manufacturer.equalsIgnoreCase(getManufacturer());
    }

    protected abstract String getManufacturer();

    /**
     * 检测设备是否安装过application列表中的其中一个
     */
    public boolean checkApplication(Context context) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        for (String basePackageName : getAppList()) {
            try {
                // For a package that is not installed, getPackageInfo throws
                // NameNotFoundException, so reaching the next line means the package is present.
                // The first hit ends the loop, and an empty list returns false.
                pm.getPackageInfo(basePackageName, 0);
                result = true;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    protected abstract String[] getAppList();

    /**
     * 检测集合中是否包含application列表中至少一半（向上取整）的应用
     */
    public boolean checkApplication(Set<String> appSet) {
        String[] apps = getAppList();
        int have = 0;
        // The threshold is half the list rounded up, so 5 apps need 3 and 4 apps need 2. An empty
        // list gives 0, but the loop never runs, so the method returns false.
        int max = (apps.length + 1) / 2;
        for (String app : apps) {
            if (appSet.contains(app)) {
                have++;
                if (have >= max) {
                    return true;
                }
            }
        }
        return false;
    }

}
