/*
 * View holder for a text bubble: the message text, a divider line and the translated text. It is
 * built only through bind.
 */
package chat.message.main.databinding;

import android.view.View;
import android.widget.TextView;

import chat.message.main.R;

/** Binding of the text bubble (tv_content, line, tv_content_translate) inside a text row. */
public final class MsgTextBinding {
    public final TextView tvContent;
    public final TextView tvContentTranslate;
    public final View line;

    private MsgTextBinding(TextView tvContent, TextView tvContentTranslate, View line) {
        this.tvContent = tvContent;
        this.tvContentTranslate = tvContentTranslate;
        this.line = line;
    }

    /**
     * Each view is looked up by id; a missing id leaves that field null.
     */
    public static MsgTextBinding bind(View view) {
        return new MsgTextBinding(view.findViewById(R.id.tv_content), view.findViewById(R.id.tv_content_translate),
                view.findViewById(R.id.line));
    }
}
