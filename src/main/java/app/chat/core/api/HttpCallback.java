package app.chat.core.api;

/**
 * Answer of a server call: onStart before the request goes out, then onSuccess or onFailed on
 * the main thread.
 */
public interface HttpCallback<T> {
    void onStart();

    void onSuccess(T data);

    void onFailed(int errorCode, String msg);
}
