package core.helper;

import android.content.Context;

import com.milero.michat.agoras.ui.AgoraAudioActivity;
import com.milero.michat.agoras.ui.AgoraVideoActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Collections;
import java.util.List;

import app.base.common.helper.ChatHelper;
import app.chat.core.api.HttpCallback;
import app.chat.core.bean.UserBean;
import app.chat.core.bean.call.ChatPrice;
import app.chat.core.repository.ServerApi;
import app.data.remote.bean.UserProfile;

/** The profile screen's helpers: error reports, placing calls and sending a text. */
public class AppHelper {
    public static final Companion Companion = new Companion();

    public static class Companion {

        public void reportError(String page, String action, int code, String msg) {
            ServerApi.report(page, action, code, msg);
        }

        public void startVideoCall(Context context, UserProfile user, String callerId, String callerUid, long balance) {
            startCall(context, user, callerUid, balance, "videoChat");
        }

        public void startVoiceCall(Context context, UserProfile user, String callerId, String callerUid, long balance) {
            startCall(context, user, callerUid, balance, "voiceChat");
        }

        /**
         * Looks the peer up as the call screens take a user (with its prices), then opens the call
         * screen with the talk time the balance pays for.
         */
        void startCall(Context context, UserProfile user, String callId, long balance, String type) {
            ServerApi.Holder.INSTANCE.batchQueryUsers(context.toString(), Collections.singletonList(user.userId), new HttpCallback<List<UserBean>>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(List<UserBean> users) {
                    UserBean peer = users.get(0);
                    if ("videoChat".equals(type)) {
                        AgoraVideoActivity.startCall(context, peer, callId, talkSeconds(peer, type, balance));
                    } else {
                        AgoraAudioActivity.startCall(context, peer, callId, talkSeconds(peer, type, balance));
                    }
                }

                @Override
                public void onFailed(int errorCode, String msg) {
                    reportError("PersonalInfoActivity", "startCall", errorCode, msg);
                }
            });
        }

        /** account: the peer's IM account; resend as MsgService takes it. */
        public void sendTextMessage(String account, String text, String nickname, boolean resend, RequestCallback callback) {
            IMMessage message = MessageBuilder.createTextMessage(account, SessionTypeEnum.P2P, text);
            ChatHelper.INSTANCE.prepareMessage(message);
            NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(callback);
        }

        /** Minutes the balance pays for at the peer's price for this call type, in seconds (0: free, no limit). */
        long talkSeconds(UserBean peer, String type, long balance) {
            for (ChatPrice price : peer.priceList) {
                if (type.equals(price.type) && price.price > 0) {
                    return balance / price.price * 60;
                }
            }
            return 0;
        }
    }
}
