package app.chat.core.bean.request;

/** Unlock of a peer's private photo (accountId = the peer who sent it). */
public class PhotoUnlockRequest {
    public long photoId;
    public String accountId;
    public String messageUuid;

    public PhotoUnlockRequest(long photoId, String accountId, String messageUuid) {
        this.photoId = photoId;
        this.accountId = accountId;
        this.messageUuid = messageUuid;
    }
}
