package app.chat.main.ui;

import android.app.Activity;

/** Base of the robot call screens and the small permission screen. */
public class BaseActivity extends Activity {
}
