// Stand-in for Google sign-in: the sign-in screen's result intent decides the account (id token
// extra) or the failure (status code extra); the account is kept until sign-out.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /** Result extras of the sign-in screen. */
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_STATUS_CODE = "status_code";
    /** Status code when the screen gave neither (e.g. the user backed out). */
    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data != null ? data.getStringExtra(EXTRA_ID_TOKEN) : null;
        if (idToken != null) {
            lastSignedInAccount = new GoogleSignInAccount(idToken);
            return new Task<>(lastSignedInAccount, null);
        }
        int statusCode = data != null ? data.getIntExtra(EXTRA_STATUS_CODE, SIGN_IN_CANCELLED)
                : SIGN_IN_CANCELLED;
        return new Task<>(null, new ApiException(statusCode, "Sign-in gave no account"));
    }
}
