/*
 * Sets up a six-column grid over the EMOJI strings with ArrayAdapter's one-line item and centres
 * each cell's text; the 18 entries fill three rows. setOnEmojiListener maps a tapped cell to its
 * string, except the last position, which is sent as the marker.
 */
package app.chat.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * The emoji panel: a grid of emoji; the last cell is backspace, reported as "/delete".
 */
public class EmojiView extends GridView {
    /**
     * The backspace cell must stay last, because the listener maps position EMOJI.length - 1 to
     * "/delete" by index, not by value.
     */
    public static final String[] EMOJI = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE09",
            "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34",
            "\uD83D\uDC4D", "\uD83D\uDC4B", "\uD83D\uDE4F", "\u2764\uFE0F", "\uD83C\uDF39", "\u232B"};

    public interface OnEmojiListener {
        void onEmoji(String emoji);
    }

    public EmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(6);
        setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, EMOJI) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row view and sets its text; only the
                // gravity changes.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setGravity(Gravity.CENTER);
                return view;
            }
        });
    }

    public void setOnEmojiListener(OnEmojiListener listener) {
        // With 18 entries, a tap at position 17 yields "/delete" and a tap at position 5 yields
        // EMOJI[5].
        setOnItemClickListener((parent, view, position, id) ->
                listener.onEmoji(position == EMOJI.length - 1 ? "/delete" : EMOJI[position]));
    }
}
