// Stand-in for Google sign-in's account screen: it signs in the device's local account (the app's
// signed-in account) and returns RESULT_OK with that account and an unsigned JWT-shaped id token for
// the client id asked (no client id, no token, as with the real service).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import app.data.AccountStore;

public class SignInHubActivity extends Activity {
    static final String EXTRA_CLIENT_ID = "clientId", EXTRA_ACCOUNT = "account", EXTRA_ID_TOKEN = "idToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String clientId = getIntent().getStringExtra(EXTRA_CLIENT_ID);
        String account = AccountStore.Holder.instance.account.getAccountId();
        Intent data = new Intent().putExtra(EXTRA_ACCOUNT, account);
        if (clientId != null) {
            String payload = "{\"iss\":\"accounts.google.com\",\"aud\":\"" + clientId + "\",\"sub\":\"" + account + "\"}";
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            data.putExtra(EXTRA_ID_TOKEN, Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), flags)
                    + "." + Base64.encodeToString(payload.getBytes(), flags) + ".");
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
