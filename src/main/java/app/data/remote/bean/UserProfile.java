package app.data.remote.bean;

import java.util.List;

/** A user's profile as the signed-in account sees it. */
public class UserProfile {
    public String userId;
    public String accountId;
    public String nickname;
    public String avatar;
    public String gender;
    public int age;
    public String country;
    public String countryFlag;
    public boolean online;
    public boolean busy;
    /** The signed-in account has said hi to this user. */
    public boolean saidHi;
    /** This user is VIP. */
    public boolean vip;
    /** The signed-in account has unlocked this user's photos. */
    public boolean unlocked;
    public List<GiftItem> gifts;
    public List<PhotoItem> photos;
    public List<VideoItem> videos;
}
