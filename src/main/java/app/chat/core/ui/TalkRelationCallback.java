package app.chat.core.ui;

import com.milero.michat.ui.TalkActivity;

import app.chat.core.attachment.PrivateImageAttachment;
import app.chat.core.bean.response.UnlockInfo;
import app.chat.core.repository.UserQueryCallback;

/** Keeps the relation with the peer (whether a photo of theirs was unlocked, and its price) on the chat. */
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
        PrivateImageAttachment.diamondsNum = activity.unlockInfo.photoPrice;
        activity.messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed(int errorCode, String msg) {
    }
}
