package app.chat.main.strategy.service.locator;

/** Strategy statistics of the robot call screens: the incoming-call monitor's tracker. */
public class ServiceLocator {
    public static StrategyListener strategyListener = (event, strategyId, userId) ->
            app.core.ServiceLocator.Holder.instance.tracker.report(event, strategyId, userId);

    public interface StrategyListener {
        void trackEvent(String event, long strategyId, long userId);
    }
}
