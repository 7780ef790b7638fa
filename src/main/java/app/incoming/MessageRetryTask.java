package app.incoming;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import p.a.a.c;

import java.util.TimerTask;

/**
 * 消息重试机制
 */
public class MessageRetryTask extends TimerTask {
	
	public final IMMessage message;

	public MessageRetryTask(IMMessage message) {
		this.message = message;
	}
	
	@Override
	public void run() {
		// Used to hand a message back to c.c().f while a call is active.
		c.c().f(message);
	}
}
