/*
 * Binds a chat conversation's IMMessage list to row views, choosing one layout per message and
 * filling it according to the message's attachment kind. The delegate built in the constructor
 * maps each message to an integer key and that key to a layout; convert() switches on the same
 * key, fills the row, then applies steps shared by all rows: avatars, time headers, hiding of
 * draft and collapsed rows, send-status icons, the last-item callback and a one-time read report.
 * Image, voice and video rows start downloads through downloadAttachment() and pass callbacks the
 * holder and key so they can refresh the row later. Voice playback goes through the
 * ShortAudioPlayer singleton followed by a full rebind, so each voice row re-checks its icon
 * against the player's current path.
 */
package chat.message.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.ThumbnailUtils;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.milero.michat.ui.ImageActivity;
import com.milero.michat.ui.VideoActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avsignalling.constant.ChannelType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.NetCallAttachment;
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import chat.base.lib.core.util.CommonUtils;
import chat.message.main.R;
import chat.message.main.attachment.AskGiftAttachment;
import chat.attachment.AvInviteAttachment;
import app.chat.core.attachment.CustomAttachment;
import chat.message.main.attachment.GiftAttachment;
import chat.message.main.attachment.LocationAttachment;
import app.chat.core.attachment.QaAttachment;
import app.chat.core.attachment.UnlockedPhotoAttachment;
import chat.attachment.CoverVideoAttachment;
import app.chat.core.attachment.PrivateImageAttachment;
import chat.message.main.base.MessageListener;
import chat.message.main.base.common.util.DensityUtil;
import chat.message.main.base.service.locator.ServiceLocator;
import app.chat.core.bean.UserBean;
import chat.message.main.databinding.MsgAvRobotBinding;
import chat.message.main.databinding.MsgRobotImageBinding;
import chat.message.main.databinding.MsgTextBinding;
import chat.message.main.im.session.SessionHolder;
import app.chat.core.util.AppConfig;
import chat.message.main.util.Logger;
import chat.message.main.util.StringUtil;
import app.audio.BasePlayer;
import app.audio.ShortAudioPlayer;
import chat.message.main.widget.common.click.guard.ClickGuard;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseDelegateMultiAdapter<IMMessage, BaseViewHolder> {

	/**
	 * Context for image loading, the gift grid's layout manager and the image callbacks.
	 */
	public final FragmentActivity activity;
	/**
	 * Account whose gender, avatar and nickname fill iv_head, the gift and ask-gift texts and the
	 * VIP location row; its accountId also decides which rows collapse.
	 */
	public final UserBean selfUser;
	/**
	 * Account whose gender and avatar fill iv_head_right.
	 */
	public final UserBean otherUser;
	public final AppConfig config;
	/**
	 * Optional receiver of question-row and last-item events; every call site checks it for null
	 * first.
	 */
	public MessageListener listener;
	/**
	 * Read only by the location row (key 18); a change shows up only after that row is bound
	 * again.
	 */
	public boolean vipFlag = false;

	public MessageAdapter(FragmentActivity activity, UserBean selfUser, UserBean otherUser, AppConfig config) {
		this.activity = activity;
		this.selfUser = selfUser;
		this.otherUser = otherUser;
		this.config = config;

		// Each key here must match a case in convert(), and several types share a layout. 5 and 14
		// both use the left image layout, 9 and 21 the left robot call layout, and 4 reuses the
		// right text layout.
		BaseMultiTypeDelegate<IMMessage> multiTypeDelegate = new BaseMultiTypeDelegate<IMMessage>() {
			// The key comes from the attachment class (text has none) and, for kinds with a left
			// and a right layout, from the direction: incoming rows are left.
			@Override
			public int getItemType(List<? extends IMMessage> data, int position) {
				// Checks run top to bottom and the first match wins, so a message whose attachment
				// fits more than one instanceof test gets the earlier key.
				IMMessage m = data.get(position);
				MsgAttachment at = m.getAttachment();
				boolean in = m.getDirect() == MsgDirectionEnum.In;
				// Text is recognised by message type rather than by attachment, so it is tested
				// before any attachment class.
				if (m.getMsgType() == MsgTypeEnum.text) return in ? 1 : 2;
				if (at instanceof QaAttachment) return 3;
				if (at instanceof CustomAttachment) return 4;
				if (at instanceof ImageAttachment) return in ? 5 : 6;
				if (at instanceof NetCallAttachment) return in ? 7 : 8;
				if (at instanceof AvInviteAttachment) return 9;
				if (at instanceof AudioAttachment) return in ? 10 : 11;
				if (at instanceof GiftAttachment) return in ? 12 : 13;
				if (at instanceof PrivateImageAttachment) return 14;
				if (at instanceof AskGiftAttachment) return 15;
				if (at instanceof VideoAttachment) return 16;
				if (at instanceof LocationAttachment) return 18;
				if (at instanceof UnlockedPhotoAttachment) return 20;
				if (at instanceof CoverVideoAttachment) return 21;
				// Anything unmatched, including a null attachment on a non-text message, gets key
				// 0: the unknown layout, which convert() fills only through the shared steps.
				return 0;
			}
		};
		setMultiTypeDelegate(multiTypeDelegate);
		multiTypeDelegate.addItemType(0, R.layout.item_msg_unkown);
		multiTypeDelegate.addItemType(1, R.layout.item_msg_text_left);
		multiTypeDelegate.addItemType(2, R.layout.item_msg_text_right);
		multiTypeDelegate.addItemType(9, R.layout.item_msg_av_robot_left);
		multiTypeDelegate.addItemType(14, R.layout.item_msg_image_left);
		multiTypeDelegate.addItemType(3, R.layout.item_msg_qa_left);
		multiTypeDelegate.addItemType(5, R.layout.item_msg_image_left);
		multiTypeDelegate.addItemType(6, R.layout.item_msg_image_right);
		multiTypeDelegate.addItemType(10, R.layout.item_msg_voice_left);
		multiTypeDelegate.addItemType(11, R.layout.item_msg_voice_right);
		multiTypeDelegate.addItemType(4, R.layout.item_msg_text_right);
		multiTypeDelegate.addItemType(7, R.layout.item_msg_av_left);
		multiTypeDelegate.addItemType(8, R.layout.item_msg_av_right);
		multiTypeDelegate.addItemType(12, R.layout.item_msg_gift_left);
		multiTypeDelegate.addItemType(13, R.layout.item_msg_gift_right);
		multiTypeDelegate.addItemType(15, R.layout.item_msg_ask_gift_left);
		multiTypeDelegate.addItemType(16, R.layout.item_msg_video_left);
		multiTypeDelegate.addItemType(18, R.layout.item_msg_location_left);
		multiTypeDelegate.addItemType(20, R.layout.item_msg_unlock_image_left);
		multiTypeDelegate.addItemType(21, R.layout.item_msg_av_robot_left);
	}

	@Override
	public void convert(final BaseViewHolder helper, IMMessage item) {

		IMMessage message = item;

		// A recycled holder may still carry the zero height of a collapsed row.
		ViewGroup.LayoutParams rowParams = helper.itemView.getLayoutParams();
		// Setting WRAP_CONTENT here is what lets a row collapsed to height 0 by case 3 or by the
		// isShow check below become visible again when reused.
		rowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		helper.itemView.setLayoutParams(rowParams);

		// Keys 1, 3, 14, 15 and 18 look up each view by hand; missingId records the lookup in
		// progress, so when one returns null the exception names that view's resource.
		switch (helper.getItemViewType()) {
			case 1: {
				View itemView = helper.itemView;
				int missingId = R.id.iv_head;
				if (itemView.findViewById(missingId) != null) {
					missingId = R.id.line;
					View line = itemView.findViewById(missingId);
					if (line != null) {
						missingId = R.id.ll_content;
						if (itemView.findViewById(missingId) != null) {
							missingId = R.id.tv_content;
							TextView tvContent = itemView.findViewById(missingId);
							if (tvContent != null) {
								missingId = R.id.tv_content_translate;
								TextView tvContentTranslate = itemView.findViewById(missingId);
								if (tvContentTranslate != null) {
									missingId = R.id.tv_time;
									if (itemView.findViewById(missingId) != null) {
										LinearLayout root = (LinearLayout) itemView;
										// Translation is shown only when the remote extension
										// holds a non-empty "transformContent" string; a missing
										// map, a missing key or an empty value all hide both the
										// divider line and the translation view.
										tvContent.setText(message.getContent());
										Map<String, Object> remoteExtension = message.getRemoteExtension();
										if (remoteExtension != null) {
											String transformContent = (String) remoteExtension.get("transformContent");
											if (!TextUtils.isEmpty(transformContent)) {
												tvContentTranslate.setText(transformContent);
												line.setVisibility(View.VISIBLE);
												tvContentTranslate.setVisibility(View.VISIBLE);
											} else {
												line.setVisibility(View.GONE);
												tvContentTranslate.setVisibility(View.GONE);
											}
										} else {
											line.setVisibility(View.GONE);
											tvContentTranslate.setVisibility(View.GONE);
										}
										break;
									}
								}
							}
						}
					}
				}
				// Reached only when one of the nested lookups above failed; the successful path
				// leaves the switch through the break.
				throw new NullPointerException("Missing required view with ID: "
						.concat(itemView.getResources().getResourceName(missingId)));
			}
			case 2: {
				// Same translation rule as key 1, but through the generated binding instead of
				// manual lookups.
				MsgTextBinding viewBinding = MsgTextBinding.bind(helper.itemView);
				viewBinding.tvContent.setText(message.getContent());
				Map<String, Object> remoteExtension = message.getRemoteExtension();
				if (remoteExtension != null) {
					String transformContent = (String) remoteExtension.get("transformContent");
					if (!TextUtils.isEmpty(transformContent)) {
						viewBinding.tvContentTranslate.setText(transformContent);
						viewBinding.line.setVisibility(View.VISIBLE);
						viewBinding.tvContentTranslate.setVisibility(View.VISIBLE);
					} else {
						viewBinding.line.setVisibility(View.GONE);
						viewBinding.tvContentTranslate.setVisibility(View.GONE);
					}
				} else {
					viewBinding.line.setVisibility(View.GONE);
					viewBinding.tvContentTranslate.setVisibility(View.GONE);
				}
				break;
			}
			case 3: {
				View itemView = helper.itemView;
				int missingId = R.id.iv_head;
				if (itemView.findViewById(missingId) != null) {
					missingId = R.id.ll_content;
					if (itemView.findViewById(missingId) != null) {
						missingId = R.id.rv_answer;
						if (itemView.findViewById(missingId) != null) {
							missingId = R.id.tv_question;
							if (itemView.findViewById(missingId) != null) {
								missingId = R.id.tv_time;
								if (itemView.findViewById(missingId) != null) {
									// the question row itself stays hidden, the listener shows it elsewhere
									LinearLayout root = (LinearLayout) itemView;
									// Height 0 plus GONE keeps the row from taking space in the
									// list; the WRAP_CONTENT reset at the top of convert() undoes
									// this if the holder is reused for another type.
									ViewGroup.LayoutParams params = root.getLayoutParams();
									params.height = 0;
									root.setLayoutParams(params);
									root.setVisibility(View.GONE);
									// Only the final message in the adapter asks the listener to
									// show its question; each earlier question message reports
									// GONE.
									if (helper.getAdapterPosition() != getItemCount() - 1) {
										if (listener != null) {
											listener.onQuestionMessage(View.GONE, message);
										}
									} else if (listener != null) {
										listener.onQuestionMessage(View.VISIBLE, message);
									}
									break;
								}
							}
						}
					}
				}
				throw new NullPointerException("Missing required view with ID: "
						.concat(itemView.getResources().getResourceName(missingId)));
			}
			case 4: {
				// Type 4 reports the last item only once its send has succeeded or failed. The
				// general last-item call near the end of convert() skips types 3 and 4.
				if (helper.getAdapterPosition() == getItemCount() - 1) {
					MsgStatusEnum msgStatus = message.getStatus();
					// Messages still sending (or in any status other than success and fail) do not
					// trigger the callback here, so the callback waits until the send settles and
					// the row is bound again.
					if (listener != null && msgStatus.getValue() == MsgStatusEnum.success.getValue()) {
						listener.onLastItemBound();
					} else if (listener != null && msgStatus.getValue() == MsgStatusEnum.fail.getValue()) {
						listener.onLastItemBound();
					}
				}

				MsgTextBinding viewBinding = MsgTextBinding.bind(helper.itemView);
				CustomAttachment attachment = (CustomAttachment) message.getAttachment();
				// The custom attachment's value is shown as plain text in the right text layout.
				viewBinding.tvContent.setText(attachment.value);
				break;
			}
			case 5:
			case 6: {
				int itemViewType = helper.getItemViewType();
				// Shared by incoming (5) and outgoing (6) images; the key is passed on so the
				// download callback and updateFileState pick the matching progress views.
				final ImageView ivImage = helper.getView(R.id.iv_image);
				FileAttachment attachment = (FileAttachment) message.getAttachment();
				String path = attachment.getPath();
				String thumbPath = attachment.getThumbPath();
				// A local thumbnail is preferred over the full file; with neither on disk the
				// placeholder is shown and a download is requested.
				if (!TextUtils.isEmpty(thumbPath)) {
					CommonUtils.loadRoundImage(activity, ivImage, thumbPath, DensityUtil.dp2px(7.0F), -1, -1);
				} else if (!TextUtils.isEmpty(path)) {
					CommonUtils.loadRoundImage(activity, ivImage, path, DensityUtil.dp2px(7.0F), -1, -1);
				} else {
					ivImage.setImageResource(R.drawable.no_image);
					// Downloads start only when the attachment status is transferred or def, so a
					// row bound while its attachment is transferring or has failed does not start
					// a new request.
					if (message.getAttachStatus() == AttachStatusEnum.transferred || message.getAttachStatus() == AttachStatusEnum.def) {
						downloadAttachment(message, new ImageDownloadCallback(this, ivImage, attachment, helper, message, itemViewType));
					}
				}

				// The listener reads the attachment at click time, so a path filled in by a
				// finished download is used; if the local path is null it falls back to the remote
				// URL.
				ivImage.setOnClickListener(v -> {
					String path1 = ((ImageAttachment) (message.getAttachment())).getPath();
					String url1 = path1;
					if (path1 == null) {
						url1 = ((ImageAttachment) (message.getAttachment())).getUrl();
					}
					ImageActivity.start(getContext(), url1);
				});
				// Runs before the shared status block near the end of convert(), which sets
				// pb_sending and iv_alert again from the message status when a layout has both
				// views.
				updateFileState(helper, message, itemViewType);

				break;
			}
			case 7:
			case 8: {
				int itemViewType = helper.getItemViewType();
				ImageView ivType = helper.getView(R.id.iv_av_type);
				TextView tvContent = helper.getView(R.id.tv_content);
				NetCallAttachment attachment = (NetCallAttachment) message.getAttachment();
				// ChannelType.AUDIO selects the audio icons; any other channel type gets the video
				// icons, mirrored by direction (7 left, 8 right).
				if (attachment.getType() == ChannelType.AUDIO.getValue()) {
					if (itemViewType == 7) {
						ivType.setImageResource(R.mipmap.icon_av_audio_left);
					} else {
						ivType.setImageResource(R.mipmap.icon_av_audio_right);
					}
				} else {
					if (itemViewType == 7) {
						ivType.setImageResource(R.mipmap.icon_av_video_left);
					} else {
						ivType.setImageResource(R.mipmap.icon_av_video_right);
					}
				}
				// For status 1 the text is the call length from the duration entry whose account
				// matches the session user; if several match, the last one wins, and if none match
				// the text is left untouched.
				if (attachment.getStatus() == 1) {
					if (attachment.getDurations() != null) {
						for (NetCallAttachment.Duration duration : attachment.getDurations()) {
							if (TextUtils.equals(duration.getAccid(), SessionHolder.INSTANCE.user.getAccount())) {
								tvContent.setText(formatDuring(duration.getDuration()));
							}
						}
					}
				} else if (attachment.getStatus() == 2) {
					tvContent.setText(R.string.avcall_cancel);
				} else if (attachment.getStatus() == 3) {
					// Statuses 3 and 5 pick their string by direction; an unknown status clears
					// the text.
					tvContent.setText((message.getDirect() == MsgDirectionEnum.In) ?
							R.string.avcall_is_reject : R.string.avcall_be_rejected);
				} else if (attachment.getStatus() == 4) {
					tvContent.setText(R.string.avcall_no_pick_up);
				} else if (attachment.getStatus() == 5) {
					tvContent.setText((message.getDirect() == MsgDirectionEnum.In) ?
							R.string.avcall_is_busy_self : R.string.avcall_is_busy_opposite);
				} else {
					tvContent.setText("");
				}

				break;
			}
			case 9: {
				MsgAvRobotBinding viewBinding = MsgAvRobotBinding.bind(helper.itemView);
				AvInviteAttachment attachment = (AvInviteAttachment) message.getAttachment();
				viewBinding.tagView.setVisibility(View.GONE);
				// callType 1 selects the audio invitation text; any other value selects the video
				// one. The tag view is always hidden.
				if (attachment.callType == 1) {
					viewBinding.tvInvitation.setText(R.string.send_a_audio_invitation);
				} else {
					viewBinding.tvInvitation.setText(R.string.send_a_video_invitation);
				}

				viewBinding.tvWaitTip.setText(R.string.i_wait_for_you);
				viewBinding.tvCallBack.setText(R.string.click_to_call_back_now);
				break;
			}
			case 10:
			case 11: {
				int itemViewType = helper.getItemViewType();
				ImageView ivVoice = helper.getView(R.id.iv_voice);
				TextView tvLength = helper.getView(R.id.tv_length);
				LinearLayout llVoice = helper.getView(R.id.ll_voice);
				AudioAttachment voiceAttachment = (AudioAttachment) message.getAttachment();
				// Duration is in milliseconds and the integer division truncates: 4500 ms shows as
				// 4".
				tvLength.setText(voiceAttachment.getDuration() / 1000 + "\"");
				AudioAttachment attachment = (AudioAttachment) message.getAttachment();
				// Presence is checked at getPathForSave(), the location downloads are saved to,
				// while playback below uses getPath().
				File file = new File(attachment.getPathForSave());
				if (!file.exists()) {
					//下载语音文件
					downloadAttachment(message, new VoiceDownloadCallback(this));
				}
				// The file object is captured at bind time; playVoice checks it again on click, so
				// a click before the download finishes does nothing.
				llVoice.setOnClickListener(v -> playVoice(file, attachment, v));

				final AudioAttachment audioAttachment = (AudioAttachment) message.getAttachment();
				long duration = audioAttachment.getDuration();
				int minWidth = DensityUtil.dp2px(100.0F);
				int maxWidth = DensityUtil.dp2px(220.0F);
				// Width grows linearly from 100 dp at 0 ms toward 220 dp at 120000 ms: a 60000 ms
				// clip gives 100 + 120 × 0.5 = 160 dp; the factor is not capped at 1.
				int width = (int) ((maxWidth - minWidth) * (duration * 1.0f / (120 * 1000)) + minWidth);
				ViewGroup.LayoutParams params = llVoice.getLayoutParams();
				params.width = width;
				llVoice.setLayoutParams(params);
				BasePlayer player = ShortAudioPlayer.getInstance();
				String playingPath = player.currentPath;
				// Only the row whose path equals the player's current path and whose player
				// reports playing gets the running animation; every other voice row has its icon
				// reset, which stops any animation left on a recycled view.
				if (playingPath != null && playingPath.equals(audioAttachment.getPath())) {
					if (ShortAudioPlayer.getInstance().isPlaying()) {
						if (itemViewType == 10) {
							ivVoice.setBackgroundResource(R.drawable.anim_voice_left);
						} else {
							ivVoice.setBackgroundResource(R.drawable.anim_voice_right);
						}
						AnimationDrawable ad = (AnimationDrawable) ivVoice.getBackground();
						ad.start();
					} else {
						resetVoiceIcon(ivVoice, itemViewType);
					}
				} else {
					resetVoiceIcon(ivVoice, itemViewType);
				}

				FileAttachment fileAttachment = (AudioAttachment) message.getAttachment();
				MsgStatusEnum status = message.getStatus();
				AttachStatusEnum attachStatus = message.getAttachStatus();
				ImageView ivAlert = helper.getViewOrNull(R.id.iv_alert);
				ProgressBar pbSending = helper.getViewOrNull(R.id.pb_sending);
				if (ivAlert != null) {
					// The alert is changed only when the attachment has no local path; a row with
					// a local file keeps whatever visibility the view already had, until the
					// shared status block below.
					if (TextUtils.isEmpty(fileAttachment.getPath())) {
						if (attachStatus == AttachStatusEnum.fail || status == MsgStatusEnum.fail) {
							ivAlert.setVisibility(View.VISIBLE);
						} else {
							ivAlert.setVisibility(View.GONE);
						}
					}
				}
				if (pbSending != null) {
					// The progress bar covers both a send in progress and an attachment still
					// transferring.
					if (status == MsgStatusEnum.sending || attachStatus == AttachStatusEnum.transferring) {
						pbSending.setVisibility(View.VISIBLE);
					} else {
						pbSending.setVisibility(View.GONE);
					}
				}
				break;
			}
			case 12:
			case 13: {
				int itemViewType = helper.getItemViewType();
				ImageView ivImageGift = helper.getView(R.id.iv_image_gift);
				GiftAttachment giftAttachment = (GiftAttachment) message.getAttachment();
				// Corner radius is 1 and the ask-gift placeholder is used for both loading and
				// error.
				CommonUtils.loadRoundImage(activity, ivImageGift, giftAttachment.giftImage, 1, R.drawable.gift_ask_place_holder, R.drawable.gift_ask_place_holder);
				String gaveGift = StringUtil.getString(R.string.gaveGift);
				String receivedGift = StringUtil.getString(R.string.receivedGift);
				if (itemViewType == 13) { //往外
					// Both directions format with selfUser's nickname and the gift name; only the
					// template differs, and the result is parsed as HTML.
					helper.setText(R.id.tv_gaveGift, Html.fromHtml(String.format(gaveGift, selfUser.nickname, giftAttachment.giftName)));
				} else if (itemViewType == 12) { //往内
					helper.setText(R.id.tv_gaveGift, Html.fromHtml(String.format(receivedGift, selfUser.nickname, giftAttachment.giftName)));
				}

				// An empty description leaves tv_des unchanged.
				if (!TextUtils.isEmpty(giftAttachment.description)) {
					helper.setText(R.id.tv_des, giftAttachment.description);
				}
				break;
			}
			case 14: {
				View itemView = helper.itemView;
				int missingId = R.id.fl_robot_image_out;
				FrameLayout flRobotImageOut = itemView.findViewById(missingId);
				if (flRobotImageOut != null) {
					missingId = R.id.iv_head;
					ImageView ivHead = itemView.findViewById(missingId);
					if (ivHead != null) {
						missingId = R.id.iv_image;
						ImageView ivImage = itemView.findViewById(missingId);
						if (ivImage != null) {
							missingId = R.id.iv_lock_image;
							ImageView ivLockImage = itemView.findViewById(missingId);
							if (ivLockImage != null) {
								missingId = R.id.ll_consumeDiamonds;
								LinearLayout llConsumeDiamonds = itemView.findViewById(missingId);
								if (llConsumeDiamonds != null) {
									missingId = R.id.ll_content;
									LinearLayout llContent = itemView.findViewById(missingId);
									if (llContent != null) {
										missingId = R.id.pb_downing;
										ProgressBar pbDowning = itemView.findViewById(missingId);
										if (pbDowning != null) {
											missingId = R.id.tv_diamonds_num;
											TextView tvDiamondsNum = itemView.findViewById(missingId);
											if (tvDiamondsNum != null) {
												missingId = R.id.tv_time;
												TextView tvTime = itemView.findViewById(missingId);
												if (tvTime != null) {
													MsgRobotImageBinding viewBinding = new MsgRobotImageBinding((LinearLayout) itemView,
															flRobotImageOut, ivHead, ivImage, ivLockImage, llConsumeDiamonds, llContent,
															pbDowning, tvDiamondsNum, tvTime);
													PrivateImageAttachment imageBean = (PrivateImageAttachment) message.getAttachment();
													// The image is reset to a 100 dp square with the
													// placeholder before each load, so a recycled row
													// does not show the previous picture while the new
													// one loads.
													ViewGroup.LayoutParams variableImg = viewBinding.ivImage.getLayoutParams();
													variableImg.width = DensityUtil.dp2px(100.0F);
													variableImg.height = DensityUtil.dp2px(100.0F);
													viewBinding.ivImage.setLayoutParams(variableImg);
													viewBinding.pbDowning.setVisibility(View.VISIBLE);
													viewBinding.ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
													viewBinding.ivImage.setImageResource(R.drawable.no_image);

													boolean showPrivateImage = false;
													String imageUrl = imageBean.url;
													// A private image is shown only after a
													// "privatePhotoUrl" entry exists in the local
													// extension; that URL then replaces the attachment's
													// url for loading.
													if (imageBean.isPrivate) {
														Map<String, Object> localExtension = message.getLocalExtension();
														if (localExtension != null && localExtension.containsKey("privatePhotoUrl")) {
															imageUrl = (String) localExtension.get("privatePhotoUrl");
															showPrivateImage = true;
														}
													}

													// While a private image is still locked, the lock
													// icon shows, and the diamond cost row also shows
													// when the static diamondsNum is not -1.
													viewBinding.ivLockImage.setVisibility(imageBean.isPrivate && !showPrivateImage ? View.VISIBLE : View.GONE);
													if (imageBean.isPrivate && !showPrivateImage && PrivateImageAttachment.diamondsNum != -1) {
														viewBinding.llConsumeDiamonds.setVisibility(View.VISIBLE);
														viewBinding.tvDiamondsNum.setText(String.valueOf(PrivateImageAttachment.diamondsNum));
													} else {
														viewBinding.llConsumeDiamonds.setVisibility(View.GONE);
													}

													// The image is loaded as a bitmap into
													// PrivateImageTarget, which receives the layout
													// params and binding so it can resize the view and
													// hide pb_downing once the bitmap arrives.
													RequestBuilder<Bitmap> requestBuilder = Glide.with(activity).asBitmap().load(imageUrl);
													requestBuilder.into(new PrivateImageTarget(this, variableImg, viewBinding));
													break;
												}
											}
										}
									}
								}
							}
						}
					}
				}
				throw new NullPointerException("Missing required view with ID: "
						.concat(itemView.getResources().getResourceName(missingId)));
			}
			case 15: {
				// If the message, its attachment or selfUser is null the row is left unfilled and
				// the switch simply breaks.
				if (message != null &&
						message.getAttachment() != null &&
						selfUser != null) {
					View itemView = helper.itemView;
					int missingId = R.id.ll_content;
					if (itemView.findViewById(missingId) != null) {
						missingId = R.id.rv_gift;
						RecyclerView rvGift = itemView.findViewById(missingId);
						if (rvGift != null) {
							missingId = R.id.tv_hopeGift;
							TextView tvHopeGift = itemView.findViewById(missingId);
							if (tvHopeGift != null) {
								missingId = R.id.tv_time;
								if (itemView.findViewById(missingId) != null) {
									LinearLayout root = (LinearLayout) itemView;
									AskGiftAttachment attachment = (AskGiftAttachment) message.getAttachment();
									Logger.log("convertAskGift=", "" + attachment.gifts);
									tvHopeGift.setText(Html.fromHtml(String.format(StringUtil.getString(R.string.hopeGift), selfUser.nickname)));
									// Each bind builds a fresh three-column grid and a new
									// AskGiftAdapter over the attachment's gift list; the click
									// listener is attached to that new adapter.
									rvGift.setLayoutManager(new GridLayoutManager(activity, 3));
									AskGiftAdapter adapter = new AskGiftAdapter(attachment.gifts, activity);
									rvGift.setAdapter(adapter);
									adapter.giftClickListener = new GiftClickListener(this, adapter);
									break;
								}
							}
						}
					}
					throw new NullPointerException("Missing required view with ID: "
							.concat(itemView.getResources().getResourceName(missingId)));
				}
				break;
			}
			case 16: {
				int itemViewType = helper.getItemViewType();
				final ImageView ivImage = helper.getView(R.id.iv_image);
				FileAttachment attachment = (FileAttachment) message.getAttachment();
				String path = attachment.getPath();
				String thumbPath = attachment.getThumbPath();
				// Thumbnail order for video: the attachment's thumb path, then a frame taken from
				// the local video, then the placeholder plus a download when no local file exists.
				if (!TextUtils.isEmpty(thumbPath)) {
					CommonUtils.loadRoundImage(activity, ivImage, thumbPath, DensityUtil.dp2px(12.0F), -1, -1);
				} else if (!TextUtils.isEmpty(path)) {
					VideoAttachment videoAttachment = (VideoAttachment) message.getAttachment();
					String thumbPath1 = videoAttachment.getThumbPathForSave();
					// A frame is extracted only when no saved thumbnail file exists; kind 1 is
					// MINI_KIND in the Android thumbnail API.
					if ((TextUtils.isEmpty(thumbPath1) || !new File(thumbPath1).exists())) {
						Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, 1);
						if (bitmap != null) {
							// The frame is written to the save path as JPEG at quality 80, and the
							// bitmap is recycled afterwards; write errors are swallowed, so the
							// load below may then find no file.
							if (!TextUtils.isEmpty(thumbPath1)) {
								BufferedOutputStream bos = null;
								try {
									bos = new BufferedOutputStream(new FileOutputStream(thumbPath1));
									bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
								} catch (FileNotFoundException e) {
								} finally {
									try {
										if (bos != null) {
											bos.close();
										}
									} catch (IOException ex) {
									}
									bitmap.recycle();
								}
							}

							CommonUtils.loadRoundImage(activity, ivImage, thumbPath1, DensityUtil.dp2px(12.0F), -1, -1);

						} else {
							CommonUtils.loadRoundImage(activity, ivImage, null, DensityUtil.dp2px(12.0F), -1, -1);
						}
					} else {
						CommonUtils.loadRoundImage(activity, ivImage, null, DensityUtil.dp2px(12.0F), -1, -1);
					}
				} else {
					ivImage.setImageResource(R.drawable.no_image);
					if (message.getAttachStatus() == AttachStatusEnum.transferred || message.getAttachStatus() == AttachStatusEnum.def) {
						downloadAttachment(message, new VideoDownloadCallback(this, ivImage, attachment, helper, message, itemViewType));
					}
				}

				// The player screen receives the whole message rather than a path.
				ivImage.setOnClickListener(v -> VideoActivity.start(getContext(), message));
				// Key 16 is the only video key, so the type-6 alert branch in updateVideoState
				// does not apply here; progress goes to pb_downing and the play icon hides while
				// sending or transferring.
				updateVideoState(helper, message, itemViewType);
				break;
			}
			case 18: {
				View itemView = helper.itemView;
				int missingId = R.id.fl_robot_location;
				if (itemView.findViewById(missingId) != null) {
					missingId = R.id.iv_head;
					if (itemView.findViewById(missingId) != null) {
						missingId = R.id.iv_head_she;
						ImageView ivHeadShe = itemView.findViewById(missingId);
						if (ivHeadShe != null) {
							missingId = R.id.ll_content;
							if (itemView.findViewById(missingId) != null) {
								missingId = R.id.ll_location_novip;
								LinearLayout llLocationNovip = itemView.findViewById(missingId);
								if (llLocationNovip != null) {
									missingId = R.id.rl_location_vip;
									RelativeLayout rlLocationVip = itemView.findViewById(missingId);
									if (rlLocationVip != null) {
										missingId = R.id.tv_time;
										if (itemView.findViewById(missingId) != null) {
											LinearLayout root = (LinearLayout) itemView;
											// With vipFlag set, the VIP layout shows selfUser's
											// avatar, using the gender placeholder; otherwise only
											// the non-VIP layout shows.
											if (vipFlag) {
												int headRes = R.mipmap.header_img_female_registration_act;
												if ("1".equals(selfUser.gender)) {
													headRes = R.mipmap.header_img_male_registration_act;
												}
												CommonUtils.loadImage(activity, ivHeadShe, selfUser.avatarUrl, headRes, headRes);
												rlLocationVip.setVisibility(View.VISIBLE);
												llLocationNovip.setVisibility(View.GONE);
											} else {
												rlLocationVip.setVisibility(View.GONE);
												llLocationNovip.setVisibility(View.VISIBLE);
											}
											break;
										}
									}
								}
							}
						}
					}
				}
				throw new NullPointerException("Missing required view with ID: "
						.concat(itemView.getResources().getResourceName(missingId)));
			}
			case 21: {
				MsgAvRobotBinding viewBinding = MsgAvRobotBinding.bind(helper.itemView);
				viewBinding.tagView.setVisibility(View.GONE);
				// Unlike key 9, this row always shows the video invitation text.
				viewBinding.tvInvitation.setText(R.string.send_a_video_invitation);
				viewBinding.tvWaitTip.setText(R.string.i_wait_for_you);
				viewBinding.tvCallBack.setText(R.string.click_to_call_back_now);
				break;
			}
			default: {

				break;
			}
		}

		// setGone(true) hides the view, so any layout carrying iv_vip always has it hidden.
		if (helper.getViewOrNull(R.id.iv_vip) != null) {
			helper.setGone(R.id.iv_vip, true);
		}

		final ImageView ivHead = helper.getViewOrNull(R.id.iv_head);
		if (ivHead != null) {
			int headRes = R.mipmap.header_img_female_registration_act;
			// Gender "1" selects header_img_male_registration_act; any other value, including
			// null, selects the female resource.
			if ("1".equals(selfUser.gender)) {
				headRes = R.mipmap.header_img_male_registration_act;
			}
			// Rounded with a 45 dp radius; the gender resource is used for both the placeholder
			// and the error image.
			CommonUtils.loadRoundImage(activity, ivHead, selfUser.avatarUrl, DensityUtil.dp2px(45.0F), headRes, headRes);
		}

		final ImageView ivHeadRight = helper.getViewOrNull(R.id.iv_head_right);
		if (ivHeadRight != null) {
			int headRes = "1".equals(otherUser.gender) ? R.mipmap.header_img_male_registration_act : R.mipmap.header_img_female_registration_act;
			CommonUtils.loadRoundImage(activity, ivHeadRight, otherUser.avatarUrl, DensityUtil.dp2px(45.0F), headRes, headRes);
		}

		TextView tvTime = helper.getViewOrNull(R.id.tv_time);
		if (tvTime != null) {
			// The first row always shows its time. Later rows show it only when more than 300000
			// ms (5 minutes) passed since the previous message: a 6-minute gap shows it, a
			// 4-minute gap hides it.
			if (helper.getAdapterPosition() > 0) {
				IMMessage preMessage = this.getItem(helper.getAdapterPosition() - 1);
				long preTime = preMessage.getTime();
				long curTime = message.getTime();
				if ((curTime - preTime) > 5 * 60 * 1000) {
					tvTime.setText(CommonUtils.formatTime(message.getTime(), false));
					tvTime.setVisibility(View.VISIBLE);
				} else {
					tvTime.setVisibility(View.GONE);
				}
			} else {
				tvTime.setText(CommonUtils.formatTime(message.getTime(), false));
				tvTime.setVisibility(View.VISIBLE);
			}
		}

		MsgStatusEnum status = message.getStatus();
		// Drafts are hidden but keep their height; the collapse check further down also sets
		// height 0.
		if (status.getValue() == MsgStatusEnum.draft.getValue()) {
			helper.itemView.setVisibility(View.GONE);
		} else {
			helper.itemView.setVisibility(View.VISIBLE);
		}

		// Runs after the per-type steps and overrides them, but only in layouts that have both
		// pb_sending and iv_alert: sending shows progress, fail shows the alert, any other status
		// hides both.
		if (helper.getViewOrNull(R.id.pb_sending) != null && helper.getViewOrNull(R.id.iv_alert) != null) {
			switch (status) {
				case sending:
					helper.setGone(R.id.pb_sending, false);
					helper.setGone(R.id.iv_alert, true);
					break;
				case fail:
					helper.setGone(R.id.pb_sending, true);
					helper.setGone(R.id.iv_alert, false);
					break;
				default:
					helper.setGone(R.id.pb_sending, true);
					helper.setGone(R.id.iv_alert, true);
					break;
			}
		}

		// Keys 3 and 4 report the last item in their own cases, so they are skipped here to avoid
		// a second callback.
		if ((helper.getItemViewType() != 3 && helper.getItemViewType() != 4) &&
				helper.getAdapterPosition() == getItemCount() - 1) {
			if (listener != null) {
				listener.onLastItemBound();
			}
		}

		Map localExtension = message.getLocalExtension();
		// This runs after the visibility reset above, so it wins. A message is collapsed only when
		// "isShow" is explicitly false and "rAccId" equals selfUser.accountId.
		if (localExtension != null && localExtension.containsKey("isShow") && localExtension.get("isShow") != null) {
			// The cast expects a Boolean under "isShow"; the row collapses only when that value is
			// false and "rAccId" equals selfUser.accountId, and any other combination leaves the
			// row as set above.
			if (!(Boolean) localExtension.get("isShow") &&
					localExtension.containsKey("rAccId") &&
					localExtension.get("rAccId").equals(selfUser.accountId)) {
				ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
				params.height = 0;
				helper.itemView.setLayoutParams(params);
				helper.itemView.setVisibility(View.GONE);
			}
		}

		Map<String, Object> remoteExtension = message.getRemoteExtension();
		if (remoteExtension != null) {
			if (remoteExtension.containsKey("strategyType")) {
				String strategyType = (String) remoteExtension.get("strategyType");
				// Only strategyType "1" takes part. A report is sent when the message is not yet
				// marked read and the remote extension carries both "strategyId" and "userId".
				if (!TextUtils.isEmpty(strategyType) && strategyType.equals("1")) {
					Map<String, Object> localExtension1 = message.getLocalExtension();
					if ((localExtension1 == null
							|| !localExtension1.containsKey("readStatus")
							|| localExtension1.get("readStatus") == null
							|| !(boolean) localExtension1.get("readStatus")
					) && remoteExtension.containsKey("strategyId") && remoteExtension.containsKey("userId")) {
						// Both ids are cast to Integer, so other numeric types stored under these
						// keys would fail the cast.
						Integer strategyId = (Integer) remoteExtension.get("strategyId");
						Integer userId = (Integer) remoteExtension.get("userId");
						ServiceLocator.pointService.reportPoint("read_strategy_message", strategyId, userId);

						if (localExtension1 == null) {
							localExtension1 = new HashMap<>();
						}
						// Marking readStatus and saving the message through MsgService is what
						// keeps later binds of the same message from reporting again.
						localExtension1.put("readStatus", true);
						message.setLocalExtension(localExtension1);

						NIMClient.getService(MsgService.class)
								.updateIMMessage(message);
					}
				}
			}
		}
	}

	/**
	 * Seconds become mm:ss below an hour and hh:mm:ss from an hour on: 125 gives 02:05, 3725 gives
	 * 01:02:05. Zero or less gives 00:00, and above 99 hours the text is fixed at 99:59:59.
	 */
	private String formatDuring(int during) {
		if (during <= 0) {
			return "00:00";
		}
		int min = during / 60;
		if (min < 60) {
			int second = during % 60;
			return padTime(min) + ":" + padTime(second);
		} else {
			int hour = min / 60;
			if (hour > 99) {
				return "99:59:59";
			}
			min = min % 60;
			// The seconds are the remainder after whole hours and minutes: 3725 − 3600 − 120 = 5.
			int second = during - hour * 3600 - min * 60;
			return padTime(hour) + ":" + padTime(min) + ":" + padTime(second);
		}
	}

	/**
	 * Pads 0 to 9 with a leading zero: 7 becomes "07"; 12 stays "12", and negatives are returned
	 * unpadded, so -3 becomes "-3".
	 */
	public String padTime(int time) {
		if (time >= 0 && time < 10) {
			return "0" + time;
		}
		return "" + time;
	}

	/**
	 * Nothing happens when the file is missing or the tap is too quick after the last one.
	 * Otherwise playback starts, the listener is replaced with one bound to this adapter, and
	 * every row is rebound so the voice icons follow the new current path.
	 */
	public void playVoice(File file, AudioAttachment attachment, View v) {
		if (!file.exists()) {
			return;
		}

		if (ClickGuard.INSTANCE.isFastClick()) {
			return;
		}

		ShortAudioPlayer.getInstance().play(attachment.getPath());
		ShortAudioPlayer.getInstance().listener = new VoicePlayListener(this);
		notifyDataSetChanged();
	}

	/**
	 * For outgoing images (6) with neither a path nor a thumb path, the alert follows attachment
	 * or message failure. Progress shows while sending, or for incoming images (5) while
	 * transferring, using pb_downing for key 5 and pb_sending otherwise.
	 */
	public final void updateFileState(final BaseViewHolder helper, final IMMessage message, int itemViewType) {
		FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
		if (itemViewType == 6 &&
				TextUtils.isEmpty(fileAttachment.getPath()) &&
				TextUtils.isEmpty(fileAttachment.getThumbPath())) {
			final ImageView ivAlert = helper.getView(R.id.iv_alert);
			if (message.getAttachStatus() == AttachStatusEnum.fail || message.getStatus() == MsgStatusEnum.fail) {
				ivAlert.setVisibility(View.VISIBLE);
			} else {
				ivAlert.setVisibility(View.GONE);
			}
		}
		if (message.getStatus() == MsgStatusEnum.sending ||
				(itemViewType == 5 && message.getAttachStatus() == AttachStatusEnum.transferring)) {
			if (itemViewType == 5) {//正在下载
				helper.getView(R.id.pb_downing).setVisibility(View.VISIBLE);
			} else {
				helper.getView(R.id.pb_sending).setVisibility(View.VISIBLE);
			}
		} else {
			if (itemViewType == 5) {
				helper.getView(R.id.pb_downing).setVisibility(View.GONE);
			} else {
				helper.getView(R.id.pb_sending).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same alert rule as updateFileState. The play icon is hidden whenever progress is shown and
	 * shown again otherwise, so the two never appear together.
	 */
	public final void updateVideoState(final BaseViewHolder helper, final IMMessage message, int itemViewType) {
		FileAttachment fileAttachment = (FileAttachment) message.getAttachment();
		if (itemViewType == 6 &&
				TextUtils.isEmpty(fileAttachment.getPath()) &&
				TextUtils.isEmpty(fileAttachment.getThumbPath())) {
			final ImageView ivAlert = helper.getView(R.id.iv_alert);
			if (message.getAttachStatus() == AttachStatusEnum.fail || message.getStatus() == MsgStatusEnum.fail) {
				ivAlert.setVisibility(View.VISIBLE);
			} else {
				ivAlert.setVisibility(View.GONE);
			}
		}

		ImageView ivStart = helper.getView(R.id.iv_start);
		if (message.getStatus() == MsgStatusEnum.sending ||
				(itemViewType == 16 && message.getAttachStatus() == AttachStatusEnum.transferring)) {
			ivStart.setVisibility(View.GONE);
			if (itemViewType == 16) {//正在下载
				helper.getView(R.id.pb_downing).setVisibility(View.VISIBLE);
			} else {
				helper.getView(R.id.pb_sending).setVisibility(View.VISIBLE);
			}
		} else {
			ivStart.setVisibility(View.VISIBLE);
			if (itemViewType == 16) {
				helper.getView(R.id.pb_downing).setVisibility(View.GONE);
			} else {
				helper.getView(R.id.pb_sending).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Any running frame animation is stopped before the background is replaced with the static
	 * icon: key 10 gets the left icon, any other key the right one.
	 */
	public final void resetVoiceIcon(ImageView ivVoice, int itemViewType) {
		if (ivVoice.getBackground() instanceof AnimationDrawable) {
			AnimationDrawable ad = (AnimationDrawable) ivVoice.getBackground();
			ad.stop();
		}
		if (itemViewType == 10) {
			ivVoice.setBackgroundResource(R.drawable.ic_record_left3);
		} else {
			ivVoice.setBackgroundResource(R.drawable.ic_record_right3);
		}
	}

	/**
	 * Duplicate uuids are ignored by a linear scan over the current data. A new message is
	 * appended at the end, and the insert notification offsets the position by one when a header
	 * layout exists.
	 */
	public void addMessage(IMMessage data) {
		for (IMMessage message : getData()) {
			if (message.getUuid().equals(data.getUuid())) {
				return;
			}
		}

		getData().add(data);
		int size = getData().size();
		notifyItemInserted((hasHeaderLayout() ? 1 : 0) + size);
		compatibilityDataSizeChanged(1);
	}

	/**
	 * Only messages whose attachment is a FileAttachment are downloaded; the request is made with
	 * the boolean argument set to true, and the given callback receives the outcome.
	 */
	public void downloadAttachment(IMMessage message, RequestCallback<Void> callback) {

		if ((message.getAttachment() == null || !(message.getAttachment() instanceof FileAttachment))) {
			return;
		}
		NIMClient.getService(MsgService.class).downloadAttachment(message, true).setCallback(callback);
	}
}
