// Stand-in for the NetEase IM SDK's entry point: one signed-in account, in-memory services
// (one instance per service class), and main-thread delivery of results and events.
package com.netease.nimlib.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.app.AppForegroundWatcherCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NIMClient {
    public static Context context;
    /** The signed-in account: sender of every message the app builds. */
    public static String account;
    static final Map<Class<?>, Object> services = new HashMap<>();

    /** Signs the account in with a fresh, empty store (the Application calls it once). */
    public static void init(Context ctx, String acc) {
        context = ctx.getApplicationContext();
        account = acc;
        services.clear();
        RemotePeer.sent.clear();
        RemotePeer.signals.clear();
        AppForegroundWatcherCompat.started = 0;
        ((Application) context).registerActivityLifecycleCallbacks(new AppForegroundWatcherCompat());
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getService(Class<T> cls) {
        Object s = services.get(cls);
        if (s == null) {
            try {
                s = cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(cls.getName(), e);
            }
            services.put(cls, s);
        }
        return (T) s;
    }

    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static <T> void observe(List<Observer<T>> list, Observer<T> o, boolean register) {
        list.remove(o);
        if (register) list.add(o);
    }

    /** Hands the event to every observer registered at delivery time, on the main thread. */
    public static <T> void fire(List<Observer<T>> list, T event) {
        post(() -> {
            for (Observer<T> o : new ArrayList<>(list)) o.onEvent(event);
        });
    }
}
