package chat.message.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import chat.message.main.databinding.MsgRobotImageBinding;

/** Receives a private-image row's bitmap at the row's image size and shows it. */
public class PrivateImageTarget extends h.c.a.r.j.c {
    public final MsgRobotImageBinding binding;

    public PrivateImageTarget(MessageAdapter adapter, ViewGroup.LayoutParams size, MsgRobotImageBinding binding) {
        super(size.width, size.height);
        this.binding = binding;
    }

    @Override
    public void b(Object resource, h.c.a.r.k.b transition) {
        binding.pbDowning.setVisibility(View.GONE);
        binding.ivImage.setImageBitmap((Bitmap) resource);
    }

    @Override
    public void g(Drawable placeholder) {
        binding.ivImage.setImageDrawable(placeholder);
    }
}
