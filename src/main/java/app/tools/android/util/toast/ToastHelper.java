/*
 * Shows a short toast using the application context that App.onCreate stores in
 * DensityUtil.Holder.
 */
package app.tools.android.util.toast;

import android.widget.Toast;

import app.core.base.DensityUtil;

public class ToastHelper {
    public static void show(String text) {
        Toast.makeText(DensityUtil.Holder.context, text, Toast.LENGTH_SHORT).show();
    }
}
