/*
 * Maps integer codes (1 portrait, 2 landscape, 3 sensor portrait, 4 sensor landscape, 5 full
 * sensor) to and from ActivityInfo orientation constants on the current AppActivity, and reports
 * the configured orientation. Each method does nothing, or returns the portrait default, when
 * there is no activity or the activity is finishing.
 */
package org.cocos2dx.lib;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import org.cocos2dx.lua.AppActivity;

public class DeviceDirectionHelper {
	public static void setRequestedOrientation(final int orientation) {
		AppActivity activity=AppActivity.getInstance();
		if(activity==null||activity.isFinishing()){
			return;
		}
		// Any code outside 2 to 5, including 1, falls back to fixed portrait.
		int realOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		switch (orientation) {
			case 2:
				realOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case 3:
				realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
				break;
			case 4:
				realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
				break;
			case 5:
				realOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
				break;
			default:
				break;
		}
		activity.setRequestedOrientation(realOrientation);
	}

	/**
	 * 获取当前设备屏幕方向
	 */
	public static int getRequestedOrientation() {
		int result = 1; // 默认值是纵向
		AppActivity activity=AppActivity.getInstance();
		if(activity==null||activity.isFinishing()){
			return result;
		}

		// A requested orientation outside the five cases, such as SCREEN_ORIENTATION_UNSPECIFIED,
		// leaves result at 1, so it reads back as portrait.
		int ori = activity.getRequestedOrientation();
		switch (ori) {
			case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
				result = 1;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
				result = 2;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
				result = 3;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
				result = 4;
				break;
			case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
				result = 5;
				break;
		}

		return result;
	}

	public static int getSystemOrientation() {
		int ori = 1; // 默认是纵向屏幕
		AppActivity activity=AppActivity.getInstance();
		if(activity==null||activity.isFinishing()){
			return ori;
		}

		Configuration configuration = activity.getResources().getConfiguration();
		int os = configuration.orientation;
		// Only a landscape configuration gives 2; portrait, square and undefined configurations
		// all give 1.
		if (os == Configuration.ORIENTATION_LANDSCAPE) { // 横向屏幕
			ori = 2;
		}
		return ori;
	}

}
