package com.milero.michat.tools;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

import app.chat.core.repository.ServerApi;

/**
 * Sends messages through the IM service. The instance form belongs to one chat screen and tells
 * its callback when a sent message's status changes; a failed send is reported to the server with
 * the last audio/image file handed in.
 */
public class SendMessageUtils {
    public final Context context;
    public Callback callback;
    public File audioFile;
    public long audioDuration;
    public File imageFile;

    public SendMessageUtils(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Sends without waiting for the outcome. */
    public static void send(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }

    public void send(IMMessage message, boolean resend) {
        NIMClient.getService(MsgService.class).sendMessage(message, resend).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                if (callback != null) callback.onMessageStatusChanged(message);
            }

            @Override
            public void onFailed(int code) {
                failed(message, code, "");
            }

            @Override
            public void onException(Throwable exception) {
                failed(message, -1, String.valueOf(exception));
            }
        });
    }

    void failed(IMMessage message, int code, String error) {
        ServerApi.report(context.getClass().getSimpleName(), "sendMessage", code, message.getMsgType() + " " + error
                + " audio=" + audioFile + " (" + audioDuration + " ms) image=" + imageFile);
        if (callback != null) callback.onMessageStatusChanged(message);
    }

    /** The chat screen's side of sending. */
    public interface Callback {
        /** A message was handed to sending: show it. */
        void onMessageSent(IMMessage message);

        void onMessageStatusChanged(IMMessage message);
    }
}
