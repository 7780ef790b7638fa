/*
 * Observer for unlockPhoto requests, typed to PhotoUnlockResult; it adds no behavior of its own.
 */
package app.main.lib.base.manager;

import app.chat.core.bean.response.PhotoUnlockResult;

public class UnlockPhotoObserver extends RequestManagerImpl.Observer<PhotoUnlockResult> {
    public UnlockPhotoObserver(RequestManagerImpl manager, String tag, String requestTag, Object key) {
        super(manager, tag, requestTag, key);
    }
}
