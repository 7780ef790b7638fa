// Stand-in for the NetEase IM SDK's InvocationFuture: the pending answer of a service call,
// handed to the callback on the main thread (code 200 = success, else onFailed(code)).
package com.netease.nimlib.sdk;

public class InvocationFuture<T> {
    RequestCallback<T> callback;
    boolean done;
    int code;
    T result;

    public void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
        if (done) deliver();
    }

    /** Completes the call; the callback runs on the main looper. */
    public InvocationFuture<T> complete(int code, T result) {
        NIMClient.post(() -> {
            this.code = code;
            this.result = result;
            done = true;
            if (callback != null) deliver();
        });
        return this;
    }

    void deliver() {
        RequestCallback<T> cb = callback;
        callback = null;
        if (code == ResponseCode.RES_SUCCESS) cb.onSuccess(result);
        else cb.onFailed(code);
    }
}
