package app.event;

/**
 * Posted on the event bus when the user's VIP state changes.
 */
public class VipEvent {
}
