package app.chat.core.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps around the rows of a vertical list: horizontal on both sides, vertical below each row,
 * plus head above the first and foot below the last. The gaps below rows are painted in color.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int horizontal, vertical, head, foot;
    public final Paint paint = new Paint();

    public SpaceItemDecoration(int horizontal, int vertical, int color, int head, int foot) {
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.head = head;
        this.foot = foot;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(horizontal, position == 0 ? head : 0, horizontal,
                vertical + (position == state.getItemCount() - 1 ? foot : 0));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + vertical, paint);
        }
    }
}
