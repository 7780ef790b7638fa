/*
 * Posts the profile screen's call check and say-hi requests through HttpManager and routes each
 * answer to a listener interface. A call check that parses but says the call is not allowed goes
 * to onFailed, with a type chosen from the VIP flag. Transport and server errors go to onError
 * with the code and message.
 */
package app.common.util;

import java.util.Map;

import app.data.remote.bean.AllowCallResult;
import app.data.remote.bean.SayHiResult;

/**
 * The profile screen's server calls: the call check and say-hi.
 */
public class ApiHelper {

    public interface OnAllowCallListener {
        void onError(int code, String msg);

        /** 2: VIP is needed, 1: diamonds are needed. */
        void onFailed(int type);

        void onSuccess(AllowCallResult result);
    }

    public interface OnSayHiListener {
        /** Code 14: a pay is needed for more hi's. */
        void onError(int code, String msg);

        void onSuccess(SayHiResult result);
    }

    /** enter is "videoChat" or "voiceChat". */
    public static void allowCall(String tag, String userId, String enter, OnAllowCallListener listener) {
        HttpManager.getInstance().post(tag, "/call/check", Map.of("userId", userId, "enter", enter), AllowCallResult.class, new HttpManager.Callback<AllowCallResult>() {
            @Override
            public void onSuccess(AllowCallResult data) {
                if (data.callable) {
                    listener.onSuccess(data);
                } else {
                    // A VIP who may not call must be short of diamonds, so the type is 1. A
                    // non-VIP gets 2.
                    listener.onFailed(data.vip ? 1 : 2);
                }
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }
        });
    }

    public static void sayHi(String tag, String userId, OnSayHiListener listener) {
        HttpManager.getInstance().post(tag, "/user/sayhi", Map.of("userId", userId), SayHiResult.class, new HttpManager.Callback<SayHiResult>() {
            @Override
            public void onSuccess(SayHiResult data) {
                // Say-hi has no refusal branch: any parsed result counts as success, and refusals
                // arrive only as error codes.
                listener.onSuccess(data);
            }

            @Override
            public void onError(int code, String msg) {
                listener.onError(code, msg);
            }
        });
    }
}
