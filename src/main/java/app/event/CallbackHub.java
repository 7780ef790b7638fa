/*
 * Shared holder for the app's permission EventHandler, reached through DispatcherHolder.instance,
 * together with the boolean result callback type.
 */
package app.event;

public class CallbackHub {
    public EventHandler handler;
    public CallbackHub() {

    }

    public interface StateCallback {
        void onResult(boolean isSuccess);
    }
    public static class DispatcherHolder {
        public static CallbackHub instance = new CallbackHub();
    }
}
