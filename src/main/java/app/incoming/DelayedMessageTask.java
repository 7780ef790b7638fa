/*
 * TimerTask that holds one IMMessage and reposts it on the default EventBus when a java.util.Timer
 * fires it, so delivery runs on that timer's thread.
 */
package app.incoming;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.greenrobot.eventbus.EventBus;

import java.util.TimerTask;

/**
 * When it fires, passes the message to EventBus.getDefault().post.
 */
public class DelayedMessageTask extends TimerTask {

    public final IMMessage message;

    public DelayedMessageTask(IMMessage message) {
        this.message = message;
    }

    @Override
    public void run() {
        EventBus.getDefault().post(message);
    }
}
