/*
 * Receives a permission request's outcome: either all granted, or not all granted.
 */
package app.common.util.permission;

public interface PermissionCallback {
    void onGranted();

    void onDenied();
}
