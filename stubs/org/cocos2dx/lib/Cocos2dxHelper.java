// Stand-in for cocos2d-x's Cocos2dxHelper: only the writable path, which is the app's files folder.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static String getCocos2dxWritablePath() {
        return Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath();
    }
}
