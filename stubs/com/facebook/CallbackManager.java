// Stand-in for the Facebook SDK's CallbackManager: hands an activity result to the login callback
// registered with it.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public interface CallbackManager {
    /** Returns whether the result was a login result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> LoginManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }
}
