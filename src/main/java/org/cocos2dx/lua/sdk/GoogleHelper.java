/*
 * Connects Google Sign-In to Lua, returning an ID token or an error status code as JSON through a
 * Lua callback handle. init builds the sign-in client with the web client ID from resources and
 * must run before login or logout. login answers at once from a cached account, or else parks the
 * handle in mloginCallback and launches the sign-in activity with REQ_ONE_TAP. The activity must
 * forward its result to onActivityResult, which passes it to handleSignInResult to answer and
 * clear that handle.
 */
package org.cocos2dx.lua.sdk;

import android.content.Intent;
import android.util.Log;

import com.chenfeng.pokerhub.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.JniCallback;
import org.json.JSONObject;

public class GoogleHelper {

	private static int mloginCallback = -1;
	private static String TAG = "Google";
	private static GoogleSignInClient mGoogleSignInClient;
	/**
	 * Request code matched in onActivityResult; results with other codes are ignored here.
	 */
	public static final int REQ_ONE_TAP = 100001;

	public static void init() {
		String default_web_client_id_for_sign = AppActivity.getInstance().getString(R.string.default_web_client_id_for_sign);
		Log.i(TAG, "初始化id" + default_web_client_id_for_sign);
		// Configure sign-in to request the user's ID, email address, and basic
		// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
			.requestIdToken(default_web_client_id_for_sign)
			.requestEmail()
			.build();

		// Build a GoogleSignInClient with the options specified by gso.
		mGoogleSignInClient = GoogleSignIn.getClient(AppActivity.getInstance(), gso);

		Log.i(TAG, "初始化成功");

	}

	public static void login(int callback) {
		Log.i(TAG, "调用login");
		if (callback <= 0) {
			return;
		}

		AppActivity activity = AppActivity.getInstance();

		if (activity == null) {
			return;
		}

		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
		// Only a cached account that hasn't expired answers without UI, and its ID token goes to
		// Lua as data.
		boolean isLoggedIn = account != null && !account.isExpired();
		if (isLoggedIn) {
			// 自动登录
			Log.i(TAG, "缓存token");
			callbackToLua(callback, "SUCCESS", account.getIdToken());
		} else {
			mloginCallback = callback;
			// 主动登录
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Intent signInIntent = mGoogleSignInClient.getSignInIntent();
						AppActivity.getInstance().startActivityForResult(signInIntent, REQ_ONE_TAP);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_ONE_TAP) {
			// The Task returned from this call is always completed, no need to attach
			// a listener.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}
	}

	private static void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			// getResult throws ApiException for a failed or cancelled sign-in, and both paths
			// clear the handle after answering; on failure the status code is sent as its decimal
			// string.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			String token = account.getIdToken();
			Log.w(TAG, "signInResult:token received");
			callbackToLua(mloginCallback, "SUCCESS", token);
			mloginCallback = -1;
		} catch (ApiException e) {
			// The ApiException status code indicates the detailed failure reason.
			// Please refer to the GoogleSignInStatusCodes class reference for more information.
			Log.w(TAG, "signInResult:failed msg=" + e.getMessage());
			Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
			callbackToLua(mloginCallback, "ERROR", e.getStatusCode() + "");
			mloginCallback = -1;

		}
	}

	public static void logout(int callback) {
		// The handle gets SUCCESS whenever sign-out completes, because the listener never checks
		// whether the task succeeded.
		mGoogleSignInClient.signOut()
			.addOnCompleteListener(AppActivity.getInstance(), new OnCompleteListener<Void>() {
				@Override
				public void onComplete(Task<Void> task) {
					callbackToLua(callback, "SUCCESS", "");
				}
			});
	}

	/**
	 * Delete is only a sign-out here.
	 */
	public static void delete(int callback) {
		logout(callback);
	}

	public static void callbackToLua(int callback, String result, String data) {
		if (callback <= 0) return;

		Log.i(TAG, "回调login");
		Map<String, String> hashMap = new HashMap<>();
		hashMap.put("result", result);
		hashMap.put("data", data);
		String userInfoJson = new JSONObject(hashMap).toString();
		JniCallback.callbackToLua(callback, userInfoJson);
	}

}
