package app.chat.main.model.event;

/** Every robot call is over: any robot call screen closes. */
public class HangUpAllEvent {
}
