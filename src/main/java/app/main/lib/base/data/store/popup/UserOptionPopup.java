package app.main.lib.base.data.store.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import org.greenrobot.eventbus.EventBus;

import app.chat.core.R;
import app.chat.core.bean.event.BlockEvent;

/**
 * Options on a user, shown from the bottom: block (posts BlockEvent with the user's server id,
 * which closes the chat with them) or cancel. type tells where it is opened (2: the chat).
 */
public class UserOptionPopup extends PopupWindow {

    public UserOptionPopup(Activity activity, String userId, int type) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_user_option, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        getContentView().findViewById(R.id.tv_block).setOnClickListener(v -> {
            dismiss();
            EventBus.getDefault().post(new BlockEvent(userId));
        });
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
