package app.common.util.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/** Builds popups from a layout; the listener wires the views once they exist. */
public class PopupHelper {

    public interface OnViewCreatedListener {
        void onViewCreated(View v, PopupWindow popupWindow);
    }

    /** A focusable popup (back and outside taps close it) over the given layout. */
    public static PopupWindow create(Context context, int layoutId, OnViewCreatedListener listener) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        listener.onViewCreated(view, popupWindow);
        return popupWindow;
    }
}
