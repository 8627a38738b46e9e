// Stand-in for cocos2d-x's edit box helper: no edit box here, it keeps the last emoji info it was given.
package org.cocos2dx.lib;

public class Cocos2dxEditBoxHelper {
    private static String sEmojiInfo = null;
    private static int sCursor = -1;
    private static int sSelectionLen = -1;

    public static void setEmojiInfo(String data, int cursor, int selectionLen) {
        sEmojiInfo = data;
        sCursor = cursor;
        sSelectionLen = selectionLen;
    }

    public static void cleanEmojiInfo() {
        setEmojiInfo(null, -1, -1);
    }

    public static String getEmojiInfo() {
        return sEmojiInfo;
    }

    public static int getCursor() {
        return sCursor;
    }

    public static int getSelectionLen() {
        return sSelectionLen;
    }
}
