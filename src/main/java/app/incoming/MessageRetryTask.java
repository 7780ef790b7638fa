package app.incoming;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import android.os.Handler;
import android.os.Looper;

import app.call.CallState;

import java.util.Collections;
import java.util.Timer;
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
		// Held while a call is active, then handed back to CallMessageMonitor as if just received.
		if (CallState.Holder.instance.inCall) {
			new Timer().schedule(new MessageRetryTask(message), 1000);
		} else {
			new Handler(Looper.getMainLooper()).post(() -> CallMessageMonitor.TrackerHolder.instance.messageObserver.onEvent(Collections.singletonList(message)));
		}
	}
}
