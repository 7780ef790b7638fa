// Stand-in for android-gif-drawable's GifImageView (pl.droidsonroids.gif): an ImageView whose
// android:src is shown through the GifDrawable stand-in, so getDrawable() is a GifDrawable, which
// plays while the view is on the window.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() != null) {
            setImageDrawable(new GifDrawable(getDrawable()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getDrawable() instanceof GifDrawable) ((GifDrawable) getDrawable()).setAttached(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getDrawable() instanceof GifDrawable) ((GifDrawable) getDrawable()).setAttached(false);
    }
}
