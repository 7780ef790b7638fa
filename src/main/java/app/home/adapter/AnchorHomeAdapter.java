/*
 * Binds AnchorItem rows for a fragment's anchor list into item_rv_anchor_home_fg, and passes the
 * fragment as the owner for every ImageLoader call. A full bind goes through bindAnchor, which
 * sets the online/busy badge, the action buttons, the rounded avatar, the flag and the nickname. A
 * partial refresh with the payload "sayHi" redraws only the action buttons. After a greeting the
 * row can therefore swap its hi button for a message button without reloading any images.
 */
package app.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.allatix.app.android.R;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import app.common.util.DensityUtils;
import app.common.util.image.ImageLoader;
import app.data.remote.bean.AnchorItem;

/**
 * 首页_Fragment 主播列表适配器
 */
public class AnchorHomeAdapter extends BaseQuickAdapter<AnchorItem, BaseViewHolder> {

    /**
     * Owner handed to ImageLoader for the avatar and flag loads in bindAnchor.
     */
    public Fragment fragment;

    public AnchorHomeAdapter(Fragment fragment) {
        super(R.layout.item_rv_anchor_home_fg, null);
        this.fragment = fragment;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, @NotNull AnchorItem anchorItem) {
        bindAnchor(baseViewHolder, anchorItem);
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, @NotNull AnchorItem item, @NotNull List<Object> payloads) {
        // This overload runs when an item is changed with a payload. An empty list means a plain
        // rebind, so it falls back to the full bindAnchor.
        if (payloads.isEmpty()) {
            bindAnchor(holder, item);
        } else {
            // Only the first payload is read, and it is cast to String, so a non-String payload
            // throws ClassCastException. Any string other than "sayHi" leaves the row as it was.
            switch ((String) payloads.get(0)) {
                case "sayHi":
                    // Uses the same button rules as bindAnchor, so a partial refresh and a full
                    // bind leave the row in the same state.
                    if ("3".equals(item.type)) {
                        holder.setGone(R.id.iv_hi, item.saidHi ? true : false);
                        holder.setGone(R.id.iv_msg, item.saidHi ? false : true);
                        holder.setGone(R.id.iv_audio, true);
                        holder.setGone(R.id.iv_video, false);
                    } else {
                        holder.setGone(R.id.iv_video, false);
                        holder.setGone(R.id.iv_hi, item.saidHi ? true : false);
                        holder.setGone(R.id.iv_msg, item.saidHi ? false : true);
                        holder.setGone(R.id.iv_audio, true);
                    }
                    break;
            }
        }
    }

    public void bindAnchor(BaseViewHolder holder, AnchorItem item) {

        /*
           头像
         */
        ImageView ivAnchorImg = holder.getView(R.id.iv_anchorImg);

        /*
            状态
         */
        View viewState = holder.getView(R.id.view_state);
        LinearLayout llState = holder.getView(R.id.ll_state);
        // Offline hides the whole badge. Online shows it, and busy takes precedence over the plain
        // online label and dot.
        if (item.online) {
            llState.setVisibility(View.VISIBLE);
            if (item.busy) {
                String busyText = getContext().getString(R.string.busy);
                holder.setText(R.id.tv_onlineText, busyText);
                viewState.setBackgroundResource(R.drawable.shape_busy_state_icon_bg);
            } else {
                String onLine = getContext().getString(R.string.online);
                holder.setText(R.id.tv_onlineText, onLine);
                viewState.setBackgroundResource(R.drawable.shape_online_state_icon_bg);
            }
        } else {
            // Set explicitly because holders are recycled; a row that was online would otherwise
            // keep its badge.
            llState.setVisibility(View.GONE);
        }
        /*
            切换操作按钮
         */
        if ("3".equals(item.type)) {
            holder.setGone(R.id.iv_hi, item.saidHi ? true : false);
            holder.setGone(R.id.iv_msg, item.saidHi ? false : true);
            holder.setGone(R.id.iv_audio, true);
            holder.setGone(R.id.iv_video, false);
        } else {
            holder.setGone(R.id.iv_video, false);
            holder.setGone(R.id.iv_hi, item.saidHi ? true : false);
            holder.setGone(R.id.iv_msg, item.saidHi ? false : true);
            holder.setGone(R.id.iv_audio, true);
        }


        /*
           加载头像，圆角 17dp
        */
        ImageLoader.loadRounded(
                fragment,
                item.avatar,
                ivAnchorImg,
                R.drawable.milo_anchor_place_holder,
                R.drawable.milo_anchor_place_holder,
                DensityUtils.dp2px(getContext(), 17)
        );

        /*
            国旗
         */
        ImageView ivCountry = holder.getView(R.id.iv_country);
        // The flag loads through the same fragment owner as the avatar.
        ImageLoader.loadFlag(fragment, item.countryFlag, ivCountry);

        /*
            nickname
         */
        holder.setText(R.id.tv_name, item.nickname);
    }
}
