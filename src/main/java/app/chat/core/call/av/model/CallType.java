package app.chat.core.call.av.model;

/** Kind of call placed from the chat. */
public enum CallType {
    VIDEO, AUDIO
}
