// Stand-in for Glide's CustomTarget under its obfuscated name: adapts to a real Glide CustomTarget.
package h.c.a.r.j;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public abstract class c {
    /** The Glide target handed to the request. */
    public final CustomTarget<Object> a;

    /** Integer.MIN_VALUE for both asks for the resource at its own size. */
    public c(int width, int height) {
        a = new CustomTarget<Object>(width, height) {
            @Override
            public void onResourceReady(@NonNull Object resource, @Nullable Transition<? super Object> transition) {
                b(resource, null);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                g(placeholder);
            }
        };
    }

    /** The resource is ready. */
    public abstract void b(Object resource, h.c.a.r.k.b transition);

    /** The load was cleared; placeholder may be null. */
    public abstract void g(Drawable placeholder);
}
