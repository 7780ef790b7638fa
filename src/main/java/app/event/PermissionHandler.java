/*
 * Checks and requests Android runtime permissions and reports the outcome as one boolean.
 * requestPermissions first checks every permission with hasPermission; if all are granted, the
 * callback gets true at once and nothing else happens. Otherwise a RequestFragment with no view is
 * added to the activity. It asks the system when it is created, reduces the per-permission results
 * to one boolean, removes itself and then calls the callback. The activity passed in must be a
 * FragmentActivity.
 */
package app.event;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks Android for runtime permissions. Already granted answers at once; otherwise a headless
 * fragment on the activity asks and answers with the result.
 */
public class PermissionHandler implements EventHandler {

    @Override
    public boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestPermissions(Activity activity, CallbackHub.StateCallback callback, String[] permissions) {
        // granted ends true only if every permission is already granted; an empty array leaves it
        // true, so the callback gets true without any prompt.
        boolean granted = true;
        for (String permission : permissions) {
            granted &= hasPermission(activity, permission);
        }
        if (granted) {
            if (callback != null) callback.onResult(true);
            return;
        }
        // The fragment gets its callback and permission list through fields, not arguments, so
        // they exist only on this instance; that is why a fragment the system recreates sees null
        // permissions in onCreate.
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.permissions = permissions;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, "permission_request").commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        CallbackHub.StateCallback callback;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment restored by the system has lost its request: it just goes away.
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(permissions, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            // Starting from results.length > 0 makes an empty results array, as when the request
            // is interrupted, count as denied; otherwise every single result must be
            // PERMISSION_GRANTED.
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The fragment is removed before the callback runs, so the callback cannot see a
            // leftover request fragment, even if it starts a new request.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) callback.onResult(granted);
        }
    }
}
