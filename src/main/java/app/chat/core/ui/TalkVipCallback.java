package app.chat.core.ui;

import android.view.View;

import com.milero.michat.ui.TalkActivity;

import app.chat.core.repository.UserQueryCallback;

/** Applies the VIP answer to the chat: the no-VIP bar and the rows that differ for VIP (location). */
public class TalkVipCallback implements UserQueryCallback {
    public final TalkActivity activity;

    public TalkVipCallback(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object data) {
        boolean vip = Boolean.TRUE.equals(data);
        activity.binding.llNovip.setVisibility(vip ? View.GONE : View.VISIBLE);
        activity.messageAdapter.vipFlag = vip;
        activity.messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(int errorCode, String msg) {
    }
}
