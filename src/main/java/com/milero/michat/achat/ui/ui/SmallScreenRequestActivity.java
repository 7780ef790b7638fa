/*
 * Requests the floating-window permission the first time the activity gains window focus. It
 * records a grant on the shared call instance and then finishes, whatever the result.
 */
package com.milero.michat.achat.ui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;
import com.milero.michat.agoras.rtm.AgoraCallInstance;

import app.chat.main.ui.BaseActivity;

public class SmallScreenRequestActivity extends BaseActivity {

    /**
     * Ensures the request is made only once, since focus returns after the permission UI closes.
     */
    public boolean isShow = false;

    public static void start(Context context) {
        Intent starter = new Intent(context, SmallScreenRequestActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isShow) {
            isShow = true;
            PermissionUtils.requestPermission(SmallScreenRequestActivity.this, new OnPermissionResult() {
                @Override
                public void permissionResult(boolean isOpen) {
                    if (isOpen) {
                        // Only a grant sets the flag; a denial leaves it as it was.
                        AgoraCallInstance.Holder.instance.floatWindowEnabled = true;
                    }
                    finish();
                }
            });
        }
    }
}
