/*
 * Carries one match card's identity, profile text, country, video with its size, and whether it is
 * VIP-only.
 */
package app.data.model;

/** A match card. */
public class MatchUser {
    public String userId;
    public String accountId;
    public String source;
    public String nickname;
    public int age;
    public String info;
    public String avatar;
    public String countryFlag;
    public String countryName;
    public String videoUrl;
    public int videoWidth;
    public int videoHeight;
    public boolean vipOnly;
}
