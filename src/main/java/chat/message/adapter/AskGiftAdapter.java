/*
 * Binds each GiftAttachment of an ask-gift row to an item_ask_gift cell showing a rounded image
 * and a name. A tap reports the cell's current adapter position to giftClickListener, which reads
 * the same gifts list by that position to send the gift.
 */
package chat.message.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import chat.base.lib.core.util.CommonUtils;
import chat.message.main.R;
import chat.message.main.attachment.GiftAttachment;
import chat.message.main.base.common.util.DensityUtil;

/** The grid of gifts in an ask-gift row; a tap goes to giftClickListener. */
public class AskGiftAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * The caller's list is kept by reference; GiftClickListener indexes into this same list.
     */
    public final List<GiftAttachment> gifts;
    public final FragmentActivity activity;
    /**
     * Set after construction; while it is null, taps do nothing.
     */
    public GiftClickListener giftClickListener;

    public AskGiftAdapter(List<GiftAttachment> gifts, FragmentActivity activity) {
        this.gifts = gifts;
        this.activity = activity;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ask_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        GiftAttachment gift = gifts.get(position);
        // 6 dp corners. The same placeholder drawable also serves as the error image.
        CommonUtils.loadRoundImage(activity, holder.getView(R.id.iv_gift), gift.giftImage, DensityUtil.dp2px(6f),
                R.drawable.gift_ask_place_holder, R.drawable.gift_ask_place_holder);
        holder.setText(R.id.tv_gift_name, gift.giftName);
        holder.itemView.setOnClickListener(v -> {
            if (giftClickListener != null) {
                // The position is read at tap time, not captured at bind time, so it stays correct
                // after rows move.
                giftClickListener.onGiftClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }
}
