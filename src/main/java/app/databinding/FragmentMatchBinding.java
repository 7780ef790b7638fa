/*
 * Wraps the inflated fragment_match layout: the start, searching, error, empty, guide and
 * like-animation layers, the camera surface, the swipe card stack, buttons and hints, GIF views
 * and the two countdown bars. inflate builds the view tree, optionally adds it to parent, then
 * looks up every view once. The layout root must be a FrameLayout, which getRoot returns with its
 * own type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

import com.allatix.app.android.R;
import com.allatix.app.android.view.swip.SwipeFlingAdapterView;

import pl.droidsonroids.gif.GifImageView;

/** View binding of fragment_match. */
public class FragmentMatchBinding implements ViewBinding {
    public final FrameLayout layoutRoot;
    public final View layoutStart, layoutSearching, layoutError, layoutEmpty, layoutGuide, layoutLikeAnim;
    public final SurfaceView surfaceView;
    public final SwipeFlingAdapterView swipeView;
    public final View btnRetry, btnRefresh, btnStart, ivMore, ivFilter, ivPassHint, ivLikeHint;
    public final GifImageView ivSearching, ivLikeAnim;
    public final ProgressBar progressLeft, progressRight;

    private FragmentMatchBinding(View root) {
        // The cast throws ClassCastException if the root of fragment_match is not a FrameLayout.
        layoutRoot = (FrameLayout) root;
        layoutStart = root.findViewById(R.id.layout_start);
        layoutSearching = root.findViewById(R.id.layout_searching);
        layoutError = root.findViewById(R.id.layout_error);
        layoutEmpty = root.findViewById(R.id.layout_empty);
        layoutGuide = root.findViewById(R.id.layout_guide);
        layoutLikeAnim = root.findViewById(R.id.layout_like_anim);
        surfaceView = root.findViewById(R.id.surface_view);
        swipeView = root.findViewById(R.id.swipe_view);
        btnRetry = root.findViewById(R.id.btn_retry);
        btnRefresh = root.findViewById(R.id.btn_refresh);
        btnStart = root.findViewById(R.id.btn_start);
        ivMore = root.findViewById(R.id.iv_more);
        ivFilter = root.findViewById(R.id.iv_filter);
        ivPassHint = root.findViewById(R.id.iv_pass_hint);
        ivLikeHint = root.findViewById(R.id.iv_like_hint);
        ivSearching = root.findViewById(R.id.iv_searching);
        ivLikeAnim = root.findViewById(R.id.iv_like_anim);
        progressLeft = root.findViewById(R.id.progress_left);
        progressRight = root.findViewById(R.id.progress_right);
    }

    public static FragmentMatchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent but false lets the root's layout_ attributes become LayoutParams suited
        // to parent without attaching it yet; the addView below attaches it only when asked, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_match, parent, false);
        if (attachToParent) parent.addView(root);
        return new FragmentMatchBinding(root);
    }

    @Override
    public FrameLayout getRoot() {
        return layoutRoot;
    }
}
