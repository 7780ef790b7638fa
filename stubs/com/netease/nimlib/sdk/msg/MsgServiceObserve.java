// Stand-in for the NetEase IM SDK's MsgServiceObserve: observers of received messages, message
// status changes and custom notifications (register true/false with the same instance).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MsgServiceObserve {
    public final List<Observer<List<IMMessage>>> receive = new ArrayList<>();
    public final List<Observer<IMMessage>> status = new ArrayList<>();
    public final List<Observer<CustomNotification>> notifications = new ArrayList<>();

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        NIMClient.observe(receive, observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        NIMClient.observe(status, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        NIMClient.observe(notifications, observer, register);
    }
}
