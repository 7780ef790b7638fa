/*
 * Glide target for a private-image row. The bitmap is decoded at the width and height of the row's
 * layout params. When the bitmap is ready, the progress bar is hidden and the bitmap shown. When
 * the load is cleared, the placeholder is put back.
 */
package chat.message.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import chat.message.main.databinding.MsgRobotImageBinding;

/** Receives a private-image row's bitmap at the row's image size and shows it. */
public class PrivateImageTarget extends CustomTarget<Bitmap> {
    public final MsgRobotImageBinding binding;

    public PrivateImageTarget(MessageAdapter adapter, ViewGroup.LayoutParams size, MsgRobotImageBinding binding) {
        // The bitmap is decoded to these layout-param dimensions rather than to the source size.
        super(size.width, size.height);
        this.binding = binding;
    }

    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        // The spinner is hidden only on success; nothing here hides it after a failure.
        binding.pbDowning.setVisibility(View.GONE);
        binding.ivImage.setImageBitmap(resource);
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
        // Glide may recycle the bitmap after clearing, so the view must stop showing it.
        binding.ivImage.setImageDrawable(placeholder);
    }
}
