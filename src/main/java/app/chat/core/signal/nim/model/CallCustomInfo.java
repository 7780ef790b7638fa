package app.chat.core.signal.nim.model;

/** Extra data a caller may attach to AgoraRTCCallImpl.call; the call carries none of it yet. */
public class CallCustomInfo {
}
