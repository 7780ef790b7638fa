package app.data.remote.bean;

/** A rank row, as the second rank list reads it. */
public class RankItemData {
    public String userId;
    public String nickname;
    public String avatar;
    public int age;
    public String countryFlag;
    public String country;
    public long starNum;
}
