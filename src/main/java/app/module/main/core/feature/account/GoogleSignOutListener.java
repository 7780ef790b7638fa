package app.module.main.core.feature.account;

import com.allatix.app.android.mine.activity.LinkThirdActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.logging.core.util.Logger;

/** After the Google sign-out the screen's client is dropped; the next tap builds a new one. */
public class GoogleSignOutListener implements OnCompleteListener<Void> {
    final LinkThirdActivity activity;

    public GoogleSignOutListener(LinkThirdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        activity.googleSignInClient = null;
        Logger.debug("GoogleSignOutListener", "signOut successful: " + task.isSuccessful());
    }
}
