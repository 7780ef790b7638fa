package app.match.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.allatix.app.android.R;

import app.common.util.image.ImageUtils;
import app.data.model.MatchInfo;

/**
 * "It's a match" with the matched user's avatar and name; Continue closes it and tells
 * dismissListener.
 */
public class MatchSuccessDialog extends DialogFragment {

    public interface Callback {
    }

    public MatchInfo matchInfo;
    public Callback callback;
    public DialogDismissListener dismissListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_match_success, container, false);
        ImageUtils.loadAvatar(this, matchInfo.avatar, view.findViewById(R.id.iv_success_avatar), -1, -1);
        ((TextView) view.findViewById(R.id.tv_success_name)).setText(matchInfo.nickname);
        view.findViewById(R.id.btn_success_continue).setOnClickListener(v -> dismiss());
        return view;
    }

    @Override
    public void onDestroyView() {
        // Closing with the host is not a Continue: play must not resume on a closed screen.
        dismissListener = null;
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) dismissListener.onDismiss();
    }
}
