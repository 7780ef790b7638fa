package app.match.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.allatix.app.android.R;

import app.common.util.image.ImageUtils;

/**
 * "Connecting" with the matched user's avatar; it closes itself after SHOW_MS and tells
 * dismissListener.
 */
public class MatchConnectDialog extends DialogFragment {
    public static final long SHOW_MS = 2000;

    public String avatarUrl;
    public DialogDismissListener dismissListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_match_connect, container, false);
        ImageUtils.loadAvatar(this, avatarUrl, view.findViewById(R.id.iv_connect_avatar), -1, -1);
        handler.postDelayed(this::dismissAllowingStateLoss, SHOW_MS);
        return view;
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        dismissListener.onDismiss();
    }
}
