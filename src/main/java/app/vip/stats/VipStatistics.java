package app.vip.stats;

/**
 * Where the user was sent to the VIP screen from.
 */
public class VipStatistics {
    public static final VipStatistics INSTANCE = new VipStatistics();

    public String source;
}
