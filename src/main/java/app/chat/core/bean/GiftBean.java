package app.chat.core.bean;

/** A gift that can be sent, as /gift/list answers it (price in diamonds). */
public class GiftBean {
    public String name;
    public String icon;
    public int price;
    public String description;
}
