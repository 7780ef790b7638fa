package app.chat.core.ui;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/** Base of the chat's screens. that is the screen itself, for inner classes. */
public class BaseActivity extends FragmentActivity {
    public final Activity that = this;

    /** The header's back arrow (android:onClick="onNavBack"): closes the screen. */
    public void onNavBack(View v) {
        finish();
    }
}
