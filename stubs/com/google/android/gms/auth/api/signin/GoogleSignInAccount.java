// Stand-in for Google sign-in's account: the id token the sign-in screen gave, valid for an hour.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private static final long ID_TOKEN_LIFETIME_MILLIS = 60L * 60 * 1000;

    private final String idToken;
    private final long expiresAtMillis;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
        this.expiresAtMillis = System.currentTimeMillis() + ID_TOKEN_LIFETIME_MILLIS;
    }

    public String getIdToken() {
        return idToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
