// Stand-in for Google Play services' Task: an already finished result or failure.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<T> {
    final T result;
    final Exception error;

    public Task(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    /** The result, or the failure thrown as type when it is one (else wrapped). */
    public <X extends Throwable> T getResult(Class<X> type) throws X {
        if (error == null) return result;
        if (type.isInstance(error)) throw type.cast(error);
        throw new RuntimeException(error);
    }

    /** The listener runs on the main thread, after the current work. */
    public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
