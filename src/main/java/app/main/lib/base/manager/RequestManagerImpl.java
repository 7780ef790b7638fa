package app.main.lib.base.manager;

import java.util.HashMap;
import java.util.Map;

import app.chat.core.repository.UserQueryCallback;
import app.common.util.HttpManager;

/**
 * Callbacks waiting for a server answer, by caller tag and then by a key of the caller's choice.
 */
public class RequestManagerImpl {
    public final Map<String, HashMap<Object, UserQueryCallback>> callbacks = new HashMap<>();

    /**
     * Hands a server answer to the callback registered under (tag, key) and drops the entry.
     * tag is the callbacks key, requestTag the HTTP tag (cancelTag(requestTag) drops the answer).
     */
    public static class Observer<T> implements HttpManager.Callback<T> {
        public final RequestManagerImpl manager;
        public final String tag;
        public final String requestTag;
        public final Object key;

        public Observer(RequestManagerImpl manager, String tag, String requestTag, Object key) {
            this.manager = manager;
            this.tag = tag;
            this.requestTag = requestTag;
            this.key = key;
        }

        @Override
        public void onSuccess(T data) {
            UserQueryCallback callback = take();
            if (callback != null) {
                callback.onSuccess(data);
            }
        }

        @Override
        public void onError(int code, String msg) {
            UserQueryCallback callback = take();
            if (callback != null) {
                callback.onFailed(code, msg);
            }
        }

        private UserQueryCallback take() {
            HashMap<Object, UserQueryCallback> map = manager.callbacks.get(tag);
            if (map == null) {
                return null;
            }
            UserQueryCallback callback = map.remove(key);
            if (map.isEmpty()) {
                manager.callbacks.remove(tag);
            }
            return callback;
        }
    }
}
