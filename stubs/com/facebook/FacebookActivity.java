// Stand-in for the Facebook SDK's login screen: it logs in the device's local account (the app's
// signed-in account) and returns RESULT_OK with a fresh access token and that account's user id.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import app.data.AccountStore;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountStore.Account account = AccountStore.Holder.instance.account;
        Intent data = new Intent();
        if (account == null) {
            data.putExtra("error", "No account signed in");
        } else {
            data.putExtra("token", UUID.randomUUID().toString()).putExtra("userId", "fb_" + account.getAccountId());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
