package app.data.remote.bean;

/** A gift a user has received, with how many. */
public class GiftItem {
    public String icon;
    public int count;
}
