/*
 * Wraps an already inflated video row, looking up the cover image, lock overlay and play icon once
 * so a holder can reuse them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import com.allatix.app.android.R;

/** Binding of item_personal_video. */
public class ItemPersonalVideoBinding {
    public final ImageView ivCover;
    public final ImageView ivLock;
    public final ImageView ivPlay;

    ItemPersonalVideoBinding(View root) {
        ivCover = root.findViewById(R.id.iv_cover);
        ivLock = root.findViewById(R.id.iv_lock);
        ivPlay = root.findViewById(R.id.iv_play);
    }

    public static ItemPersonalVideoBinding bind(View view) {
        return new ItemPersonalVideoBinding(view);
    }
}
