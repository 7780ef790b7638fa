package app.data.model;

/** A country of the match filter; code "" stands for all countries. */
public class CountryItem {
    public String name;
    public String code;
    public String flag;

    public CountryItem(String name, String code, String flag) {
        this.name = name;
        this.code = code;
        this.flag = flag;
    }
}
