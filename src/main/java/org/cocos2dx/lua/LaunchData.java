/*
 * Holds launch options parsed from the starting Intent in static fields, which the rest of the app
 * reads through getters. parseLaunchParam reads notification extras first. It then reads either
 * the string extras of a type-1 launch or the query of a recognised data URI, and finally turns
 * missing strings into empty ones. The open type and param can later be overwritten or cleared,
 * and print logs the values.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class LaunchData {
	
	private static final String TAG = "LaunchData";

	private static boolean mIsWhitelistUser = false;
	private static boolean mIsIgnoreUserDefault = false;
	private static boolean mIsIgnoreNetConfig = false;
	private static String mAccount = "";
	private static String mPassword = "";
	private static String mSocketAccountAddrPool = "";
	private static String mHttpNetConfigAddress = "";
	private static String mLaunchFlag = "";
	private static String mOpenType = "";
	private static String mOpenParam = "";

	public static void parseLaunchParam(Intent intent) {
		if (intent == null) {
			return;
		}

		// The value defaults to -1 when the extra is absent, which sends parsing to the URI
		// branch.
		int launchType = intent.getIntExtra("launchType", -1);
		Log.v("Launch", "launchType: " + launchType);

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Log.v("Launch", "Extras: " + bundle.toString());
			// Notification extras are read first. A matching URI in the else branch overwrites
			// them, while a type-1 launch keeps them.
			mOpenType = bundle.getString("notice_type");
			mOpenParam = bundle.getString("notice_param");
			if (TextUtils.isEmpty(mOpenType)) {
				mOpenType = "";
			}
			if (TextUtils.isEmpty(mOpenParam)) {
				mOpenParam = "";
			}
			Log.i(TAG, "mOpenType: " + mOpenType);
			Log.i(TAG, "mOpenParam: " + mOpenParam);
		}

		String isWhitelistUser = null;
		String isIgnoreUserDefault = null;
		String isIgnoreNetConfig = null;
		// Only a type-1 launch carries the account, address and flag extras. In the other branch
		// the three option strings stay null, so their flags are left unchanged.
		if (1 == launchType) {
			isWhitelistUser = intent.getStringExtra("whitelist");
			isIgnoreUserDefault = intent.getStringExtra("isIgnoreUserDefault");
			isIgnoreNetConfig = intent.getStringExtra("isIgnoreNetConfig");
			mAccount = intent.getStringExtra("account");
			mPassword = intent.getStringExtra("password");
			mHttpNetConfigAddress = intent.getStringExtra("netconfig");
			mSocketAccountAddrPool = intent.getStringExtra("socketAccountAddrPool");
			mLaunchFlag = intent.getStringExtra("launchFlag");
		} else {
			Uri uri = intent.getData();
			if (uri == null) {
				// An intent with no data ends parsing here, leaving the fields as set above or by
				// earlier calls.
				return;
			} else {
				String scheme = uri.getScheme();
				String host = uri.getHost();
				if ("appscheme".equalsIgnoreCase(scheme) && "launch.example".equalsIgnoreCase(host)) {
					mOpenType = uri.getQueryParameter("type");
					mOpenParam = uri.getQueryParameter("param");
					Log.i(TAG, "mOpenType: " + mOpenType);
					Log.i(TAG, "mOpenParam: " + mOpenParam);
				} else if ("deeplink.example".equalsIgnoreCase(host)) {
					// deep_link_value becomes the open type. When it is absent, the param is
					// untouched and the type is reset to empty by the checks at the end.
					mOpenType = uri.getQueryParameter("deep_link_value");
					if (mOpenType != null) {
						// join deep_link_sub1..deep_link_sub10 with commas
						StringBuilder params = new StringBuilder();
						for (int i = 1; i < 11; i++) {
							String s = uri.getQueryParameter("deep_link_sub" + i);
							if (s != null) {
								Log.d(TAG, "The param is: " + s);
								// Missing subs leave no empty slots, so sub1=a and sub3=c give
								// "a,c".
								if (params.length() > 0) {
									params.append(",");
								}
								params.append(s);
							}
						}
						mOpenParam = params.toString();
					}
				} else {
					// Any other host stops parsing without touching the remaining fields.
					return;
				}
			}
		}

		// These flags only ever switch on, so a later parse without "true" leaves an earlier true
		// value in place.
		if (!TextUtils.isEmpty(isWhitelistUser)) {
			if (isWhitelistUser.equalsIgnoreCase("true")) {
				mIsWhitelistUser = true;
			}
		}

		if (!TextUtils.isEmpty(isIgnoreUserDefault)) {
			if (isIgnoreUserDefault.equalsIgnoreCase("true")) {
				mIsIgnoreUserDefault = true;
			}
		}

		if (!TextUtils.isEmpty(isIgnoreNetConfig)) {
			if (isIgnoreNetConfig.equalsIgnoreCase("true")) {
				mIsIgnoreNetConfig = true;
			}
		}

		// getStringExtra returns null for missing extras, and these checks make the getters return
		// empty strings rather than null after a parse.
		if (TextUtils.isEmpty(mAccount)) {
			mAccount = "";
		}
		if (TextUtils.isEmpty(mPassword)) {
			mPassword = "";
		}
		if (TextUtils.isEmpty(mSocketAccountAddrPool)) {
			mSocketAccountAddrPool = "";
		}
		if (TextUtils.isEmpty(mHttpNetConfigAddress)) {
			mHttpNetConfigAddress = "";
		}
		if (TextUtils.isEmpty(mLaunchFlag)) {
			mLaunchFlag = "";
		}
		if (TextUtils.isEmpty(mOpenType)) {
			mOpenType = "";
		}
		if (TextUtils.isEmpty(mOpenParam)) {
			mOpenParam = "";
		}
	}

	public static boolean isWhitelistUser() {
		return mIsWhitelistUser;
	}
	
	public static boolean isIgnoreUserDefault() {
		return mIsIgnoreUserDefault;
	}
	
	public static boolean isIgnoreNetConfig() {
		return mIsIgnoreNetConfig;
	}
	
	public static String getAccount() {
		return mAccount;
	}
	
	public static String getPassword() {
		return mPassword;
	}
	
	public static String getAccountSocketAddrPool() {
		return mSocketAccountAddrPool;
	}
	
	public static String getHttpNetConfigAddress() {
		return mHttpNetConfigAddress;
	}
	
	public static String getLaunchFlag() {
		return mLaunchFlag;
	}

	public static String getOpenType() { return mOpenType; }

	public static String getOpenParam() { return mOpenParam; }

	public static void setOpenType(String openType) {
		mOpenType = openType;
	}

	public static void setOpenParam(String openParam) {
		mOpenParam = openParam;
	}

	/**
	 * Only the open type and param are cleared; the account, addresses and flags keep their parsed
	 * values.
	 */
	public static void cleanOpenData() {
		mOpenType = "";
		mOpenParam = "";
	}

	public static void print() {
		Log.e("isWhitelistUser:", String.valueOf(mIsWhitelistUser));
		Log.e("account:", mAccount);
		Log.e("password:", TextUtils.isEmpty(mPassword) ? "" : "******");
		Log.e("socketAccountAddrPool:", mSocketAccountAddrPool);
		Log.e("netconfig:", mHttpNetConfigAddress);
		Log.e("mOpenType:", mOpenType);
		Log.e("mOpenParam:", mOpenParam);
		// The logging above always happens, while the toast needs an activity instance and is
		// skipped without one.
		AppActivity appActivity = AppActivity.getInstance();
		if (appActivity == null) {
			return;
		}
		StringBuffer buffer = new StringBuffer();
		if (!TextUtils.isEmpty(mAccount)) {
			buffer.append("account:");
			buffer.append(mAccount);
		}
		if (!TextUtils.isEmpty(mPassword)) {
			buffer.append("password:");
			buffer.append(mPassword);
		}
		Toast.makeText(appActivity, buffer.toString(), Toast.LENGTH_LONG).show();
	}
}
