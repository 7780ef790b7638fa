/*
 * Result of a photo unlock: photo URL, price paid and unlock id.
 */
package app.chat.core.bean.response;

public class PhotoUnlockResult {
    public String photoUrl;
    /** Diamonds paid. */
    public int price;
    public String unlockId;
}
