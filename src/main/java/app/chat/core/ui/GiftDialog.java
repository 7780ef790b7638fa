/*
 * Builds a four-column grid, starts the /gift/list request tagged with the fragment's toString(),
 * and fills the adapter when the list arrives. A tap turns that gift into a GiftAttachment custom
 * message for user in sessionType, hands it to callback.sendMessage and dismisses. user,
 * sessionType, callback and type must be set before the dialog is shown, because onCreateView and
 * send read them without checks.
 */
package app.chat.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Collections;
import java.util.List;

import app.chat.core.R;
import app.chat.core.bean.GiftBean;
import app.chat.core.bean.UserBean;
import app.chat.core.util.AppConfig;
import app.common.util.HttpManager;
import chat.message.main.attachment.GiftAttachment;

/**
 * The gifts of the server (/gift/list, by type; 1: in the chat) in a grid; choosing one sends a
 * gift message to user through callback and closes the dialog.
 */
public class GiftDialog extends DialogFragment {
    /**
     * The peer; its accountId is the gift message's recipient.
     */
    public UserBean user;
    public SessionTypeEnum sessionType;
    public AppConfig callback;
    /**
     * Sent as the type filter of /gift/list.
     */
    public int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        callback.requestHideKeyboard();
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.dialog_gift, container, false);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Starts with a null list, meaning no rows, until setList runs in the request callback.
        BaseQuickAdapter<GiftBean, BaseViewHolder> adapter = new BaseQuickAdapter<GiftBean, BaseViewHolder>(R.layout.item_gift, null) {
            @Override
            public void convert(BaseViewHolder holder, GiftBean gift) {
                holder.setText(R.id.tv_gift_name, gift.name);
                holder.setText(R.id.tv_gift_price, String.valueOf(gift.price));
                Glide.with(holder.itemView).load(gift.icon).into(holder.<ImageView>getView(R.id.iv_gift_icon));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> send(adapter.getItem(position)));
        list.setAdapter(adapter);
        HttpManager.getInstance().post(toString(), "/gift/list", Collections.singletonMap("type", type),
                new TypeToken<List<GiftBean>>() {}.getType(), new HttpManager.Callback<List<GiftBean>>() {
                    @Override
                    public void onSuccess(List<GiftBean> gifts) {
                        adapter.setList(gifts);
                    }

                    // Failures are ignored, so the grid just stays empty.
                    @Override
                    public void onError(int code, String msg) {
                    }
                });
        return list;
    }

    public void send(GiftBean gift) {
        GiftAttachment attachment = new GiftAttachment();
        attachment.giftName = gift.name;
        attachment.giftImage = gift.icon;
        attachment.description = gift.description;
        // The attachment carries only the gift's name, icon and description, not its price.
        callback.sendMessage(MessageBuilder.createCustomMessage(user.accountId, sessionType, attachment));
        dismiss();
    }
}
