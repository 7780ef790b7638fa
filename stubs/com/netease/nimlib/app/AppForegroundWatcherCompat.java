// Stand-in for the NetEase IM SDK's foreground watcher: counts the app's started activities
// (NIMClient.init registers it with the Application).
package com.netease.nimlib.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppForegroundWatcherCompat implements Application.ActivityLifecycleCallbacks {
    public static int started;

    /** True while no activity of the app is started. */
    public static boolean isBackground() {
        return started <= 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        started--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
