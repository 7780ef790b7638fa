package app.main.lib.base.view.vip;

/** Where the user last entered the VIP screen from (source), for the purchase flow to read. */
public class VipEntrance {
    public String source;

    public static class Holder {
        public static final VipEntrance INSTANCE = new VipEntrance();
    }
}
