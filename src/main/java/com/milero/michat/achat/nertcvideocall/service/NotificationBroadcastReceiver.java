/*
 * Turns the dismissal of a call-invite notification into a rejection of that pending call invite.
 * Each broadcast copies the request, channel and caller ids from the intent extras into public
 * fields. Only the "notification_cancelled" action with those three ids all non-empty goes on: it
 * builds invite params carrying the caller's raccid as JSON custom info and hands them to the
 * AgoraRTCCallImpl singleton to reject.
 */
package com.milero.michat.achat.nertcvideocall.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.milero.michat.agoras.rtm.AgoraRTCCallImpl;
import com.netease.nimlib.sdk.avsignalling.builder.InviteParamBuilder;

import h.l.a.n.model.CallInviteInfo;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    public String requestId;
    public String channelId;
    public String fromAccountId;
    public String fromRaccid;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // These fields are overwritten on every broadcast, whatever its action, so they only
        // reflect the latest intent.
        requestId = intent.getStringExtra("invent_requestId");
        channelId = intent.getStringExtra("invent_channelId");
        fromAccountId = intent.getStringExtra("invent_fromAccountId");
        fromRaccid = intent.getStringExtra("invent_from_raccid");
        if ("notification_cancelled".equals(action)) {
            AgoraRTCCallImpl agoraRTCCallImpl = AgoraRTCCallImpl.getInstance();
            // fromRaccid is not checked here, so an invite is still rejected when it is absent.
            if (!TextUtils.isEmpty(requestId) && !TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(fromAccountId)) {
                InviteParamBuilder inviteParamBuilder = new InviteParamBuilder(channelId, fromAccountId, requestId);
                inviteParamBuilder.customInfo(GsonUtils.toJson(new CallInviteInfo(fromRaccid)));
                agoraRTCCallImpl.rejectInvite(inviteParamBuilder, true,null);
            }
        }
    }

}
