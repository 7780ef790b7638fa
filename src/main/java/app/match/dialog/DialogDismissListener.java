/*
 * Single-method callback the match dialogs call after being dismissed.
 */
package app.match.dialog;

public interface DialogDismissListener {
    void onDismiss();
}
