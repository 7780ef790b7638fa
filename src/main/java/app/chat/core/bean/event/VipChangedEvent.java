package app.chat.core.bean.event;

/** The signed-in user's VIP state changed. */
public class VipChangedEvent {
}
