/*
 * Single-field request body carrying the target user's userId.
 */
package app.chat.core.bean.request;

public class UserRelationRequest {
    public String userId;

    public UserRelationRequest(String userId) {
        this.userId = userId;
    }
}
