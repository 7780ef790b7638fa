package app.incoming;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import p.a.a.c;

import java.util.TimerTask;

/**
 * When it fires, passes the message to c.c().f.
 */
public class DelayedMessageTask extends TimerTask {

    public final IMMessage message;

    public DelayedMessageTask(IMMessage message) {
        this.message = message;
    }

    @Override
    public void run() {
        c.c().f(message);
    }
}
