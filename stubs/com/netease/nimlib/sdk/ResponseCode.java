// Stand-in for the NetEase IM SDK's ResponseCode constants.
package com.netease.nimlib.sdk;

public class ResponseCode {
    public static final int RES_SUCCESS = 200;
    public static final int RES_EXCEPTION = 1000;
}
