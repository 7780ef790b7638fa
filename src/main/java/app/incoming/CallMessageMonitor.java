/*
 * Lifecycle-aware receiver of incoming IM messages that turns call invites into call screens. It
 * records the last resumed activity, and messageObserver ignores a batch while no activity has
 * resumed or while that activity is a registered call page. AvInviteAttachment messages open a
 * robot call through CallInviteHelper. CoverVideoAttachment messages are reported for tracking,
 * then deferred through MessageRetryTask while a call is active or launched into the auto-play
 * screen from a local file, a pending download or the video URL. Other attachments are ignored.
 */
package app.incoming;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.milero.michat.achat.ui.ui.RobotAutoPlayAVActivity;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.call.CallState;
import app.core.ServiceLocator;
import app.core.base.DensityUtil;
import app.data.AccountStore;
import app.data.DownloaderProvider;
import app.settings.CallSwitch;
import chat.attachment.AvInviteAttachment;
import chat.attachment.CoverVideoAttachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

/**
 * IMMessage消息监听
 */
public class CallMessageMonitor implements Application.ActivityLifecycleCallbacks {
	
	/**
	 * Last activity passed to onActivityResumed. No other lifecycle callback clears it, so it may
	 * refer to an activity that has since been paused or destroyed.
	 */
	public Activity currentActivity;
	/**
	 * Activity classes treated as call pages. They are matched by exact class, so subclasses do
	 * not count.
	 */
	public List<Class<?>> callClasses = new ArrayList<>();

	/**
	 * Eagerly created shared instance; MessageRetryTask feeds deferred messages back into its
	 * messageObserver.
	 */
	public static class TrackerHolder {
		public static CallMessageMonitor instance = new CallMessageMonitor();
	}
	/**
	 * 来电消息入口
	 */
	public Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
		@Override
		public void onEvent(List<IMMessage> imMessages) {
			// Null or empty batches are dropped. So is any batch delivered before an activity has
			// resumed, because all processing sits inside the currentActivity check.
			if (imMessages == null || imMessages.isEmpty()) {
				// 空
				return;
			}
			// 判断当前的activity类型是否是音视频
			// 假如当前activity是音视频中的,则不进行处理
			if (currentActivity != null) {
				// Unless CallSwitch disables the check, the whole batch is discarded while the
				// foreground activity is a call page.
				if (!CallSwitch.instance.ignorePageCheck) {
					for (Class<?> klass : callClasses) {
						if (klass != currentActivity.getClass()) {
							continue;
						}
						return;
					}
				}
				for (IMMessage imMessage : imMessages) {
					// 监听对方发来的消息
					MsgAttachment attachment = imMessage.getAttachment();
					if (attachment != null) {
						if (attachment instanceof AvInviteAttachment) {
							AvInviteAttachment avInviteAttachment = (AvInviteAttachment) attachment;
							// 1 为语音通话，其余为视频通话
							if (avInviteAttachment.callType == 1) {
								// callType 1 opens an audio call and any other value a video call.
								// The channel id is the current time in ms plus a random 0 to 999;
								// for example, 1000 ms plus 523 gives 1523.
								CallInviteHelper.openRobotCall(imMessage, imMessage.getFromAccount(),
										String.valueOf(ChannelType.AUDIO.getValue()),
										"" + (System.currentTimeMillis() + new Random().nextInt(1000)), avInviteAttachment.duration);
							} else {
								CallInviteHelper.openRobotCall(imMessage, imMessage.getFromAccount(),
										String.valueOf(ChannelType.VIDEO.getValue()),
										"" + (System.currentTimeMillis() + new Random().nextInt(1000)), avInviteAttachment.duration);
							}
						} else if (attachment instanceof CoverVideoAttachment) {
							CoverVideoAttachment videoAttachment = (CoverVideoAttachment) attachment;
							String fromAccount = imMessage.getFromAccount();
							String channelId = System.currentTimeMillis() + new Random().nextInt(1000)  + "";
							// 消息接收数据埋点
							Map<String, Object> remoteExtension = imMessage.getRemoteExtension();
							if (remoteExtension != null) {
								if (remoteExtension.containsKey("strategyId") && remoteExtension.containsKey("userId")) {
									// Both extension values are cast to Integer, and both must be
									// non-zero for the receive event to be reported.
									Integer strategyId = (Integer) remoteExtension.get("strategyId");
									Integer userId = (Integer) remoteExtension.get("userId");
									if (strategyId != 0 && userId != 0) {
										ServiceLocator.Holder.instance.tracker.report("receive_cover_video", (long) strategyId.intValue(), (long) userId.intValue());
									}
								}
							}
							// 需要先启动对应的页面
							if (CallState.Holder.instance.inCall) {
								// 已经在通话中, 不再接价其他，并重新放进消息队列
								new Timer().schedule(new MessageRetryTask(imMessage), 1000);
							} else  {
								// No call is active, so this builds the intent that
								// RobotAutoPlayAVActivity receives, carrying the ids, the message
								// and the strategy flags.
								Intent intent = new Intent();
								// Uses the same time-plus-random scheme with a custom_call suffix;
								// for example, 1523 becomes 1523custom_call.
								String requestId = System.currentTimeMillis() + new Random().nextInt(1000)  + "custom_call";
								intent.putExtra("invent_requestId", requestId);
								intent.putExtra("invent_channelId", channelId);
								intent.putExtra("invent_fromAccountId", fromAccount);
								intent.putExtra("strategy", true);
								intent.putExtra("strategy_msg", imMessage);
								// NEW_TASK is required to start an activity from the application
								// context; SINGLE_TOP reuses the screen if it is already on top.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

								// 通话附件
								CoverVideoAttachment callAttachment = (CoverVideoAttachment) imMessage.getAttachment();
								// 启动通话界面
								intent.setClass(DensityUtil.Holder.context, RobotAutoPlayAVActivity.class);
								intent.putExtra("invent_call_received", true);
								String accountId = AccountStore.Holder.instance.account.getAccountId();
								// 以localstrorage返回的地址为准
								File file = new File(DownloaderProvider.Holder.downloader.getSaveDir(), callAttachment.videoId);
								// The listener snapshots the current account, so a later account
								// switch makes it ignore the screen's callback.
								AutoPlayCallListener listener = new AutoPlayCallListener(accountId, imMessage, intent, requestId, fromAccount, channelId, callAttachment);
								// There are three launch paths. A video already saved under its
								// videoId plays locally. A download in progress gets a
								// DownloadFinishHandler that launches when the download ends.
								// Otherwise the screen streams from videoUrl.
								if (file.exists()) {
									RobotAutoPlayAVActivity.StartMeHasFile(fromAccount, intent, file.getAbsolutePath(), callAttachment.duration, listener);
								} else {
									if (DownloadCache.CacheHolder.instance.isDownloading(callAttachment.videoId)) {
										// 正在下载中，等待下载结果
										final Object lock = new Object();
										// A fresh Object is the map key, so each waiting invite
										// registers separately even for the same videoId.
										DownloadCache.CacheHolder.instance.addCallback(callAttachment.videoId, lock, new DownloadFinishHandler(callAttachment, lock, fromAccount, intent, file, listener));
									} else {
										RobotAutoPlayAVActivity.StartMeNoFile(fromAccount, intent, callAttachment.videoUrl, callAttachment.videoId,  callAttachment.duration, listener);
									}
								}
							}
						}
					}
				}
			}
		}
	};
	
	@Override
	public void onActivityPaused(Activity activity) {
		
	}

	@Override
	public void onActivityStopped(Activity activity) {
		
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

		
	}

	@Override
	public void onActivityStarted(Activity activity) {

		
	}

	@Override
	public void onActivityResumed(Activity activity) {
		// The only lifecycle hook here that updates state.
		currentActivity = activity;
	}
}
