/*
 * Fans out call events to registered listeners through weak references. Each public method wraps
 * one CallEventListener call in a lambda and passes it to each. each skips listeners that were
 * already garbage-collected. A listener held only by this list can vanish at any time, so its
 * owner must keep a strong reference while it wants events.
 */
package app.chat.core.call.service;

import com.netease.nimlib.sdk.avsignalling.event.InvitedEvent;

import io.agora.rtc.IRtcEngineEventHandler;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Hands each call event to every listener still alive. The list is copy-on-write, so a listener
 * may be added or removed (removeListener) while an event is going out.
 */
public class CallEventDispatcher {
    /**
     * Cleared references stay in the list; each only skips them.
     */
    public final List<WeakReference<CallEventListener>> listeners = new CopyOnWriteArrayList<>();

    /**
     * Iteration walks a snapshot of the list. A listener added during dispatch misses the current
     * event, and one removed during dispatch still receives it.
     */
    private void each(Consumer<CallEventListener> event) {
        for (WeakReference<CallEventListener> reference : listeners) {
            // get() is read once into a local, so the listener cannot be collected between the
            // null check and the call.
            CallEventListener listener = reference.get();
            if (listener != null) {
                event.accept(listener);
            }
        }
    }

    public void onInvited(InvitedEvent event) {
        each(l -> l.onInvited(event));
    }

    public void onRejectedBusy(String account) {
        each(l -> l.onRejectedBusy(account));
    }

    public void onRejectedByUser(String account) {
        each(l -> l.onRejectedByUser(account));
    }

    public void onCanceled(String account) {
        each(l -> l.onCanceled(account));
    }

    public void onClosed(String account) {
        each(l -> l.onClosed(account));
    }

    public void onError(int code, String msg, boolean fatal) {
        each(l -> l.onError(code, msg, fatal));
    }

    public void onTimeout() {
        each(CallEventListener::onTimeout);
    }

    public void onUserJoined(int uid, int elapsed) {
        each(l -> l.onUserJoined(uid, elapsed));
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        each(l -> l.onJoinChannelSuccess(channel, uid, elapsed));
    }

    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        each(l -> l.onLeaveChannel(stats));
    }

    public void onUserHungUp(int uid) {
        each(l -> l.onUserHungUp(uid));
    }

    public void onUserDisconnected(int uid) {
        each(l -> l.onUserDisconnected(uid));
    }
}
