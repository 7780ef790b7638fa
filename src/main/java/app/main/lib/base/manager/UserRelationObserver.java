/*
 * Observer for queryUserRelation requests, typed to UnlockInfo; it adds no behavior of its own.
 */
package app.main.lib.base.manager;

import app.chat.core.bean.response.UnlockInfo;

public class UserRelationObserver extends RequestManagerImpl.Observer<UnlockInfo> {
    public UserRelationObserver(RequestManagerImpl manager, String tag, String requestTag, Object key) {
        super(manager, tag, requestTag, key);
    }
}
