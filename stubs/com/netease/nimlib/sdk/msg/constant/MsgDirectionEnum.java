// Stand-in for the NetEase IM SDK's message direction.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
