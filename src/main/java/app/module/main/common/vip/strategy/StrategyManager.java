package app.module.main.common.vip.strategy;

/** Where the next VIP page was opened from, for the strategy statistics. */
public class StrategyManager {
    public String source;

    public static class Holder {
        public static final StrategyManager INSTANCE = new StrategyManager();
    }
}
