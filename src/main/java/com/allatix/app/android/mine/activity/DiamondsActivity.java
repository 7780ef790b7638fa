/*
 * Opens the store with kind "diamonds", so it lists diamond products and orders them with type
 * "1"; no source extra is set.
 */
package com.allatix.app.android.mine.activity;

import android.content.Context;
import android.content.Intent;

/** The diamonds store. */
public class DiamondsActivity extends VipActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DiamondsActivity.class).putExtra("kind", "diamonds"));
    }
}
