package app.data.remote.bean;

/** A row of the rank list (ordered by starNum). */
public class RankItem {
    public String userId;
    public String nickname;
    public String avatar;
    public int age;
    public String countryFlag;
    public String country;
    public long starNum;
}
