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
 * "Connecting" with the matched user's avatar; it closes itself after SHOW_MS on screen (a stopped
 * host holds it) and tells dismissListener.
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
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(this::dismiss, SHOW_MS);
    }

    @Override
    public void onPause() {
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Closing with the host is not the end of the dialog: the success dialog must not follow.
        dismissListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) dismissListener.onDismiss();
    }
}
