// Stand-in for the NetEase IM SDK's signalling event kinds.
package com.netease.nimlib.sdk.avsignalling.constant;

public enum SignallingEventType {
    INVITE, REJECT, ACCEPT, CANCEL_INVITE, CLOSE, CONTROL
}
