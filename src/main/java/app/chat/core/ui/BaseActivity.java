package app.chat.core.ui;

import android.app.Activity;
import android.view.View;

/** Base of the chat's screens. that is the screen itself, for inner classes. */
public class BaseActivity extends f.o.a.d {
    public final Activity that = this;

    /** The header's back arrow (android:onClick="onNavBack"): closes the screen. */
    public void onNavBack(View v) {
        finish();
    }
}
