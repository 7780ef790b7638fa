/*
 * Re-exports string resource ids of the app module as constants, so chat and call code can refer
 * to them without importing that module's R class.
 */
package app.chat.core;

import com.allatix.app.android.R;

public class StringIds {
    public static final int the_other_party = R.string.the_other_party;
    public static final int msg_voice_chat = R.string.msg_voice_chat;
    public static final int invite_4_voice = R.string.invite_4_voice;
    public static final int msg_video_chat = R.string.msg_video_chat;
    public static final int invite_4_video = R.string.invite_4_video;
    public static final int get_vip_failed = R.string.get_vip_failed;
    public static final int avchat_call_finish = R.string.avchat_call_finish;
    public static final int each_min = R.string.each_min;
}
