/*
 * Reports whether the active network is connected, using the context held by DensityUtil.Holder.
 */
package app.base.util.helper.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.base.DensityUtil;

public class NetworkUtil {
    public static boolean isNetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) DensityUtil.Holder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network, info is null and the result is false.
        return info != null && info.isConnected();
    }
}
