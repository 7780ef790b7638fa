package app.module.main.core.data.model.response;

/** A way to pay: code "googlepay" is Play billing, any other is a web pay on channel. */
public class PayType {
    public String id;
    public String code;
    public String name;
    public int channel;
}
