/*
 * Counts how often this activity is created in the "milo_im" preferences and shows a centered
 * rate-us popup once per instance, over a dimmed background. The popup is built the first time the
 * window gains focus, and the isShow flag blocks later focus changes from showing it again. The
 * window field ties the two together: it is set when the popup is shown and dismissed when the
 * activity is destroyed.
 */
package com.milero.michat.achat.ui.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.allatix.app.android.R;
import com.blankj.utilcode.util.SPUtils;

import app.common.core.ui.BaseActivity;
import app.support.core.base.view.popup.util.PopupWindowUtils;

/**
 * 打开一次，评分提醒弹框一次
 */

public class CommentActivity extends BaseActivity {
    public boolean isShow = false;
    public PopupWindow window;

    public static void start(Context context) {
        Intent intent = new Intent(context, CommentActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as 0, so the first launch stores 1 and the third stores 3.
        int firstCall = SPUtils.getInstance("milo_im").getInt("firstCall", 0);
        SPUtils.getInstance("milo_im").put("firstCall", firstCall + 1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The popup is anchored on the decor view, so it waits until the window has focus rather
        // than showing in onCreate.
        if (hasFocus && !isShow) {
            isShow = true;
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.pop_rate_us_setting_act, null);
            window = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAnimationStyle(R.style.pop_anim_alpha);
            window.setFocusable(true);
            // On dismiss the activity is passed to PopupWindowUtils.resetWindowAlpha, which pairs
            // with the 0.7 dim applied below.
            window.setOnDismissListener(() -> PopupWindowUtils.resetWindowAlpha(this));
            window.setFocusable(false);
            window.setOutsideTouchable(false);
            View decorView = getWindow().getDecorView();
            //弹框显示时调暗背景
            WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.alpha = 0.7F;
            getWindow().setAttributes(attributes);
            // Color 0 is fully transparent, so only the inflated layout's own background is drawn.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.showAtLocation(decorView, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onDestroy() {
        // window stays null if focus never arrived, and dismissing before super.onDestroy keeps
        // the popup from outliving its activity window.
        if (window != null) {
            window.dismiss();
        }
        super.onDestroy();
    }


}
