/*
 * Once the rank popup's view is created, wires its close icon to dismiss the popup.
 */
package app.home.callback;

import android.view.View;
import android.widget.PopupWindow;

import com.allatix.app.android.R;
import com.allatix.app.android.home.activity.RankActivity;

import app.common.util.popup.PopupHelper;

/**
 * 排行榜弹窗回调
 */
public class RankPopupCallback implements PopupHelper.OnViewCreatedListener {

    public final RankActivity activity;

    public RankPopupCallback(RankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onViewCreated(View v, PopupWindow popupWindow) {
        /*
            弹窗关闭 Icon
         */
        v.findViewById(R.id.iv_rankPopClose).setOnClickListener(v1 -> RankActivity.getRankPopup(activity).dismiss());
    }
}
