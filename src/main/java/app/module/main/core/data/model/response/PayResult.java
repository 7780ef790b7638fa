package app.module.main.core.data.model.response;

/** A finished purchase: type 1 VIP, else diamonds. */
public class PayResult {
    public int type;
    public String amount;
    public int diamonds;
}
