package app.media.base.common.vip.payment.source;

/** Where the next VIP page was opened from, for the pay statistics. */
public class VipSourceHolder {
    public static final VipSourceHolder instance = new VipSourceHolder();
    public String source;
}
