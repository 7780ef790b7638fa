// Stand-in for Google sign-in's GoogleSignInClient: the sign-in intent opens SignInHubActivity.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    final Activity activity;
    final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_CLIENT_ID, options.serverClientId);
    }

    /** Signing out ends the stand-in's session; it holds none between sign-ins. */
    public Task<Void> signOut() {
        return new Task<>(null, null);
    }
}
