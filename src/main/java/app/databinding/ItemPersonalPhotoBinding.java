/*
 * Wraps an already inflated photo row, looking up the photo image and its lock overlay once.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import com.allatix.app.android.R;

/** Binding of item_personal_photo. */
public class ItemPersonalPhotoBinding {
    public final ImageView ivPhoto;
    public final ImageView ivLock;

    ItemPersonalPhotoBinding(View root) {
        ivPhoto = root.findViewById(R.id.iv_photo);
        ivLock = root.findViewById(R.id.iv_lock);
    }

    public static ItemPersonalPhotoBinding bind(View view) {
        return new ItemPersonalPhotoBinding(view);
    }
}
