// Stand-in for the NetEase IM SDK's SignallingServiceObserver: observers of pushed signalling events.
package com.netease.nimlib.sdk.avsignalling;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avsignalling.event.ChannelCommonEvent;

import java.util.ArrayList;
import java.util.List;

public class SignallingServiceObserver {
    public final List<Observer<ChannelCommonEvent>> observers = new ArrayList<>();

    public void observeOnlineNotification(Observer<ChannelCommonEvent> observer, boolean register) {
        NIMClient.observe(observers, observer, register);
    }
}
