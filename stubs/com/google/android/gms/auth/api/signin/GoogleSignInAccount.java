// Stand-in for Google sign-in's GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

/**
 * Carries only the id token, unlike the library's account, which also has e-mail and name.
 */
public class GoogleSignInAccount {
    final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }
}
