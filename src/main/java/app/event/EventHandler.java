package app.event;

/**
 * Marker type; CallbackHub holds at most one instance in its handler field.
 */
public interface EventHandler {
}
