/*
 * Reads the price from the static PrivateImageAttachment.diamondsNum, which TalkRelationCallback
 * sets from the server's photo price. Both buttons dismiss the dialog; only buy also calls
 * listener.
 */
package app.chat.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.chat.core.R;
import app.chat.core.attachment.PrivateImageAttachment;

/** Offers to unlock a private photo for its price in diamonds; buy goes to listener. */
public class BuyPhotoDialog extends DialogFragment {
    /**
     * Must be set before buy is tapped, because the click calls it without a null check.
     */
    public OnBuyListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_buy_photo, container, false);
        TextView price = view.findViewById(R.id.tv_price);
        price.setText(getString(R.string.unlock_photo_price, PrivateImageAttachment.diamondsNum));
        // -1 hides the price line; any other value, including 0, shows it.
        price.setVisibility(PrivateImageAttachment.diamondsNum == -1 ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.btn_buy).setOnClickListener(v -> {
            dismiss();
            listener.onBuy(v);
        });
        view.findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        return view;
    }

    public interface OnBuyListener {
        void onBuy(View view);
    }
}
