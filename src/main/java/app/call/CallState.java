package app.call;

/**
 * Set while a robot call screen is being opened or shown (AutoPlayCallListener,
 * CallIntentListener); the screen clears it when it closes. Incoming robot calls wait meanwhile.
 */
public class CallState {
    public boolean inCall;

    public static class Holder {
        public static final CallState instance = new CallState();
    }
}
