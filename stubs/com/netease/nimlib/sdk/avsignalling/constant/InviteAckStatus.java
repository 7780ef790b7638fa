// Stand-in for the NetEase IM SDK's answer to an invite.
package com.netease.nimlib.sdk.avsignalling.constant;

public enum InviteAckStatus {
    ACCEPT, REJECT
}
