/*
 * Describes the chat's two server calls as Request objects (path, body, result type) that are sent
 * only when execute is called. execute posts through HttpManager under the observer's requestTag,
 * and the observer then hands the answer to the callback registered in its RequestManagerImpl.
 */
package app.main.lib.base.manager;

import app.chat.core.bean.request.PhotoUnlockRequest;
import app.chat.core.bean.request.UserRelationRequest;
import app.chat.core.bean.response.PhotoUnlockResult;
import app.chat.core.bean.response.UnlockInfo;
import app.common.util.HttpManager;

/**
 * Server requests of the chat that answer through RequestManagerImpl observers.
 */
public class ApiServiceProvider {

    /**
     * Nothing is sent here; the request goes out only when execute is called on the returned
     * Request.
     */
    public Request<UnlockInfo> queryUserRelation(UserRelationRequest request) {
        return new Request<>("/user/relation", request, UnlockInfo.class);
    }

    public Request<PhotoUnlockResult> unlockPhoto(PhotoUnlockRequest request) {
        return new Request<>("/photo/unlock", request, PhotoUnlockResult.class);
    }

    /** A prepared request; execute sends it under the observer's request tag. */
    public static class Request<T> {
        public final String path;
        public final Object body;
        public final Class<T> type;

        public Request(String path, Object body, Class<T> type) {
            this.path = path;
            this.body = body;
            this.type = type;
        }

        /**
         * Every call to execute posts again, so one Request can be sent several times, each time
         * answering the given observer.
         */
        public void execute(RequestManagerImpl.Observer<T> observer) {
            HttpManager.getInstance().post(observer.requestTag, path, body, type, observer);
        }
    }

    public static class Holder {
        public static final ApiServiceProvider INSTANCE = new ApiServiceProvider();
    }
}
