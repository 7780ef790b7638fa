/*
 * View binding for the chat's input bar. bind wraps a root that is already inflated, the include
 * inside activity_talk, and looks up each control once. This class never inflates anything itself.
 */
package app.chat.core.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewbinding.ViewBinding;

import app.chat.core.R;
import app.chat.core.widget.EmojiView;

/** View binding of layout_talk_msg (the chat's input bar). */
public class LayoutTalkMsgBinding implements ViewBinding {
    public final View root;
    public final EditText etContent;
    public final View llMoreOption;
    public final View llContent;
    public final Button btnVoice;
    public final ImageView ivVoice;
    public final View ivEmoji;
    public final View ivSend;
    public final View ivPicture;
    public final View ivGift;
    /**
     * EmojiView is a custom widget type; if the id holds another view type, the lookup throws
     * ClassCastException.
     */
    public final EmojiView emojiView;

    public LayoutTalkMsgBinding(View root) {
        this.root = root;
        etContent = root.findViewById(R.id.et_content);
        llMoreOption = root.findViewById(R.id.ll_more_option);
        llContent = root.findViewById(R.id.ll_content);
        btnVoice = root.findViewById(R.id.btn_voice);
        ivVoice = root.findViewById(R.id.iv_voice);
        ivEmoji = root.findViewById(R.id.iv_emoji);
        ivSend = root.findViewById(R.id.iv_send);
        ivPicture = root.findViewById(R.id.iv_picture);
        ivGift = root.findViewById(R.id.iv_gift);
        emojiView = root.findViewById(R.id.emoji_view);
    }

    /**
     * Same as the constructor. There is no null check, so a null root throws at the first
     * findViewById.
     */
    public static LayoutTalkMsgBinding bind(View root) {
        return new LayoutTalkMsgBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
