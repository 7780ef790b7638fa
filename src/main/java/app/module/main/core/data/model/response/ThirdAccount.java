package app.module.main.core.data.model.response;

/** A linked third-party account: type "facebook" or "google". */
public class ThirdAccount {
    public String type;
    public String thirdId;
}
