/*
 * Wraps an already inflated gift row, looking up its icon and count views once so a holder can
 * keep them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allatix.app.android.R;

/** Binding of item_personal_gift. */
public class ItemPersonalGiftBinding {
    public final ImageView ivGift;
    public final TextView tvGiftNum;

    ItemPersonalGiftBinding(View root) {
        ivGift = root.findViewById(R.id.iv_gift);
        tvGiftNum = root.findViewById(R.id.tv_gift_num);
    }

    public static ItemPersonalGiftBinding bind(View view) {
        return new ItemPersonalGiftBinding(view);
    }
}
