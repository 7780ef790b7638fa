package app.chat.core.signal.nim.model;

/** Custom info of a CONTROL signal. */
public class CallControlInfo {
    public String command;
}
