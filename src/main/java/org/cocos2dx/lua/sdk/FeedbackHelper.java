/*
 * Sets up keyboard behaviour for the feedback screen and passes emoji text to the edit box helper.
 * onOpenUI and onCloseUI form a pair: opening keeps the soft keyboard from shifting the UI, keeps
 * it open on touch, watches its height and sets a back-key callback. Closing undoes each step and
 * clears the callback with -1.
 */
package org.cocos2dx.lua.sdk;

import org.cocos2dx.lib.Cocos2dxEditBoxHelper;
import org.cocos2dx.lib.NativeFuncHelper;

public class FeedbackHelper {

	//打开界面
	public static void onOpenUI(int keyBackCallback) {
		NativeFuncHelper.setIsSoftInputNotEffectUI(true);
		KeyboardHelper.setGLViewIsCloseSoftKeyboardOnTouch(false);
		KeyboardHelper.startObserverHeightChange();
		KeyboardHelper.setKeyBackEventCallback(keyBackCallback);
	}

	//关闭界面
	public static void onCloseUI() {
		NativeFuncHelper.setIsSoftInputNotEffectUI(false);
		KeyboardHelper.setGLViewIsCloseSoftKeyboardOnTouch(true);
		KeyboardHelper.setGLViewHasFocus();
		KeyboardHelper.stopObserverHeightChange();
		KeyboardHelper.setKeyBackEventCallback(-1);
	}

	public static void setEmojiInfo(String data) {
		setEmojiInfo(data, -1, -1);
	}

	public static void setEmojiInfo(String data, int cursor, int selectionLen) {
		Cocos2dxEditBoxHelper.setEmojiInfo(data, cursor, selectionLen);
	}

	public static void cleanEmojiInfo() {
		Cocos2dxEditBoxHelper.cleanEmojiInfo();
	}

}
