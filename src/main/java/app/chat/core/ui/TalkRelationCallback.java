package app.chat.core.ui;

import com.milero.michat.ui.TalkActivity;

import app.chat.core.bean.response.UnlockInfo;
import app.chat.core.repository.UserQueryCallback;

/** Keeps the relation with the peer (whether a photo of theirs was unlocked) on the chat. */
public class TalkRelationCallback implements UserQueryCallback {
    public final TalkActivity activity;

    public TalkRelationCallback(TalkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Object data) {
        activity.unlockInfo = (UnlockInfo) data;
    }

    @Override
    public void onFailed(int errorCode, String msg) {
    }
}
