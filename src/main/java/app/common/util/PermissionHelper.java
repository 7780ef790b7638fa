/*
 * Checks each permission against the fragment's context and stops at the first one missing. It
 * then hands the whole array to a Requester child fragment, which launches the system dialog from
 * onCreate. Requester removes itself from the parent's manager before answering through the same
 * callback. So an answer is synchronous only when nothing needs asking.
 */
package app.common.util;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Map;

import app.common.util.permission.PermissionCallback;

/**
 * Runtime permissions for a fragment: answers at once when all are granted, else asks the host
 * through a headless child fragment and answers with its result.
 */
public class PermissionHelper {

    public static void request(Fragment fragment, PermissionCallback callback, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                Requester requester = new Requester();
                requester.callback = callback;
                requester.permissions = permissions;
                // The child is added without a tag. Its onCreate starts the request, so the
                // callback comes later, not inside this call.
                fragment.getChildFragmentManager().beginTransaction().add(requester, null).commitAllowingStateLoss();
                return;
            }
        }
        // Reached only when every permission is already granted. An empty permission list also
        // ends here, answering onGranted at once.
        callback.onGranted();
    }

    public static class Requester extends Fragment {
        PermissionCallback callback;
        String[] permissions;

        /**
         * Registered in a field initializer, before the fragment is created, which
         * registerForActivityResult requires.
         */
        final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                launcher.launch(permissions);
            } else {
                // Re-created by the system without its request: nothing to answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }

        void onResult(Map<String, Boolean> result) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Every requested permission must come back true for onGranted. An empty result map
            // counts as denied.
            if (!result.isEmpty() && !result.containsValue(false)) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }
}
